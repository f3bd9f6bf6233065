/*
 * Overrides class_922's hasLabel only for the client's field_1724, running at the head and
 * cancelling the original with a computed boolean; for all other entities the injection does
 * nothing and the original method decides.
 */
package net.rentarex.tier.compatmixins.v1_21_1;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;
import net.rentarex.tier.versions.v1_21_1.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class SelfNameMixin {
    @Inject(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;)Z", at = @At("HEAD"), cancellable = true)
    private void showOwnName(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // Identity check: an equal but distinct entity object would not match.
        if (entity == client.field_1724) {
            // True only if every flag and check passes; evaluation short-circuits left to right,
            // so a disabled TierClient skips the client and entity calls.
            cir.setReturnValue(TierClient.enabled
                    && TierClient.showNames
                    && TierClient.showSelf
                    && !client.field_1690.method_31044().method_31034()
                    && class_310.method_1498()
                    && !entity.method_5767()
                    && !entity.method_5782());
        }
    }
}
