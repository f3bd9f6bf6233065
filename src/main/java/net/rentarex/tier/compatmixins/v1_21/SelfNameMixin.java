/*
 * Replaces the answer of class_922's hasLabel for one entity, the client's field_1724, by
 * injecting at the method head and cancelling with a computed value; every other entity falls
 * through to the unmodified method.
 */
package net.rentarex.tier.compatmixins.v1_21;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;
import net.rentarex.tier.versions.v1_21.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class SelfNameMixin {
    @Inject(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;)Z", at = @At("HEAD"), cancellable = true)
    private void showOwnName(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // Reference comparison, so only that exact object gets the override.
        if (entity == client.field_1724) {
            // All seven conditions must be true; && stops at the first false one, so the three
            // TierClient flags are read before any client or entity method runs.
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
