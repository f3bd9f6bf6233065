/*
 * Rewrites the text that getPlayerName on class_355 returns, passing the entry's name and that
 * original text through TierClient.decorate.
 */
package net.rentarex.tier.compatmixins.v1_21_9;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;
import net.rentarex.tier.versions.v1_21_9.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class TabNameMixin {
	@Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
	private void tierTab(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
		// At RETURN, cir.getReturnValue() already holds the original text; the name comes from
		// method_2966().name() on the entry.
		cir.setReturnValue(TierClient.decorate(entry.method_2966().name(), cir.getReturnValue(), true));
	}
}
