/*
 * Stores the name of the last class_1657 attacked: injected at the head of class_636's
 * attackEntity, it writes the target's profile name into the static TierClient.lastHit before the
 * original method runs.
 */
package net.rentarex.tier.compatmixins.v1_21_10;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;
import net.rentarex.tier.versions.v1_21_10.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class AttackMixin {
    @Inject(method = "attackEntity", at = @At("HEAD"))
    private void lastOpponent(class_1657 player, class_1297 target, CallbackInfo ci) {
        if (target instanceof class_1657 opponent) {
            // The profile name is read with name() here, and non-class_1657 targets leave lastHit
            // unchanged.
            TierClient.lastHit = opponent.method_7334().name();
        }
    }
}
