/*
 * Overrides class_922's method_4055, selected by its full descriptor with a class_1309 and a
 * double, for the client's field_1724 only, cancelling at the head with a computed boolean; other
 * entities run the original method.
 */
package net.rentarex.tier.compatmixins.v1_21_11;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;
import net.rentarex.tier.versions.v1_21_11.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class SelfNameMixin {
    @Inject(method = "method_4055(Lnet/minecraft/class_1309;D)Z", at = @At("HEAD"), cancellable = true)
    private void showOwnName(class_1309 entity, double distance, CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // Reference comparison; any other entity leaves the original decision alone.
        if (entity == client.field_1724) {
            // The conditions short-circuit left to right, so TierClient flags are checked first;
            // distance must be strictly below 4096.0, so exactly 4096.0 yields false.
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
