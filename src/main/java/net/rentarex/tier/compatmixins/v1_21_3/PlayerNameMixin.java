package net.rentarex.tier.compatmixins.v1_21_3;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.rentarex.tier.versions.v1_21_3.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerNameMixin {

    /**
     * Runs at RETURN, so decorate (two-argument form, for nametags) wraps method_5476's text.
     */
    @Inject(method = "method_5476()Lnet/minecraft/class_2561;", at = @At("RETURN"), cancellable = true)
    private void tierName(CallbackInfoReturnable<class_2561> cir) {
        // The cast through Object is needed: this mixin class is not a class_1657 at compile time.
        class_1657 player = (class_1657) (Object) this;
        cir.setReturnValue(TierClient.decorate(player.method_7334().getName(), cir.getReturnValue()));
    }
}
