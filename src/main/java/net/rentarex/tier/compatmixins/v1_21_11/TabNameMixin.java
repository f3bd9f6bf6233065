/*
 * Decorates tab names: the injection targets class_355's method_1918 by its full descriptor, and
 * at each return passes the entry's profile name, the original text and true to
 * TierClient.decorate, returning its result instead.
 */
package net.rentarex.tier.compatmixins.v1_21_11;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;
import net.rentarex.tier.versions.v1_21_11.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class TabNameMixin {
    @Inject(method = "method_1918(Lnet/minecraft/class_640;)Lnet/minecraft/class_2561;", at = @At("RETURN"), cancellable = true)
    private void tierTab(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        cir.setReturnValue(TierClient.decorate(entry.method_2966().name(), cir.getReturnValue(), true));
    }
}
