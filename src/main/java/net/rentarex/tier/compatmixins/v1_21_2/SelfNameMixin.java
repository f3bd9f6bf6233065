/*
 * Replaces the "hasLabel" answer of class_922 when the entity is the same object as field_1724 of
 * the class_310 instance from method_1551, so that one entity's label follows the v1_21_2
 * TierClient toggles; every other entity falls through to the original method.
 */
package net.rentarex.tier.compatmixins.v1_21_2;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;
import net.rentarex.tier.versions.v1_21_2.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class SelfNameMixin {

    @Inject(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;D)Z", at = @At("HEAD"), cancellable = true)
    private void showOwnName(class_1309 entity, double distance, CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        if (entity == client.field_1724) {
            // Every condition must hold, so clearing enabled, showNames or showSelf alone hides
            // the label; the distance cutoff is 64.0 * 64.0 = 4096, so a distance of exactly 4096
            // yields false.
            boolean s = TierClient.enabled && TierClient.showNames && TierClient.showSelf
                    && !client.field_1690.method_31044().method_31034()
                    && class_310.method_1498()
                    && !entity.method_5767()
                    && !entity.method_5782()
                    && distance < 64.0 * 64.0;
            // Setting the return value cancels the original method for this entity only.
            cir.setReturnValue(s);
        }
    }
}
