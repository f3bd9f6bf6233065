/*
 * Before attackEntity on class_636 runs, stores the target's name, read through
 * method_7334().getName(), in the static lastHit field of this version's TierClient.
 */
package net.rentarex.tier.compatmixins.v1_21_8;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;
import net.rentarex.tier.versions.v1_21_8.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class AttackMixin {
	@Inject(method = "attackEntity", at = @At("HEAD"))
	private void lastOpponent(class_1657 player, class_1297 target, CallbackInfo info) {
		// Only class_1657 targets update lastHit; any other target leaves the earlier name in
		// place.
		if (target instanceof class_1657 p) {
			TierClient.lastHit = p.method_7334().getName();
		}
	}
}
