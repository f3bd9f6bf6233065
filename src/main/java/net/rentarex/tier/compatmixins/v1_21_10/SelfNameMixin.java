/*
 * Forces the result of class_922's two-argument hasLabel for the client's field_1724 by cancelling
 * at the head with a computed boolean; other entities reach the original code untouched, and the
 * extra double argument feeds a distance check.
 */
package net.rentarex.tier.compatmixins.v1_21_10;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;
import net.rentarex.tier.versions.v1_21_10.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class SelfNameMixin {
    @Inject(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;D)Z", at = @At("HEAD"), cancellable = true)
    private void showOwnName(class_1309 entity, double distance, CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // Reference equality, so only that exact entity object is affected.
        if (entity == client.field_1724) {
            // Every condition must hold, checked left to right with short-circuiting; the final
            // comparison is strict, so a distance of exactly 4096.0 gives false.
            cir.setReturnValue(TierClient.enabled
                    && TierClient.showNames
                    && TierClient.showSelf
                    && !client.field_1690.method_31044().method_31034()
                    && class_310.method_1498()
                    && !entity.method_5767()
                    && !entity.method_5782()
                    && distance < 4096.0);
        }
    }
}
