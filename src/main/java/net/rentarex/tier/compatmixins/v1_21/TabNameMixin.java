/*
 * Rewrites the text returned by class_355's getPlayerName: at each return the entry's profile name
 * and the original result are passed to TierClient.decorate with true as the third argument, and
 * its output becomes the value callers receive.
 */
package net.rentarex.tier.compatmixins.v1_21;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;
import net.rentarex.tier.versions.v1_21.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class TabNameMixin {
    @Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
    private void tierTab(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        cir.setReturnValue(TierClient.decorate(entry.method_2966().getName(), cir.getReturnValue(), true));
    }
}
