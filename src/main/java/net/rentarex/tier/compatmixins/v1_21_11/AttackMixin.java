package net.rentarex.tier.compatmixins.v1_21_11;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;
import net.rentarex.tier.versions.v1_21_11.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class AttackMixin {
    /**
     * Matched by intermediary name and full descriptor. At HEAD, lastHit is set before the
     * original body runs, even if that body returns early.
     */
    @Inject(method = "method_2918(Lnet/minecraft/class_1657;Lnet/minecraft/class_1297;)V", at = @At("HEAD"))
    private void lastOpponent(class_1657 player, class_1297 target, CallbackInfo ci) {
        // Targets of any other type leave lastHit unchanged.
        if (target instanceof class_1657 opponent) {
            TierClient.lastHit = opponent.method_7334().name();
        }
    }
}
