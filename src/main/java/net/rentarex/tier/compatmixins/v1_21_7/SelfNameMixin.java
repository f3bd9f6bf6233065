/*
 * Decides hasLabel for the entity held in client.field_1724 from TierClient's enabled, showNames
 * and showSelf flags plus several client and entity checks; every other entity keeps the original
 * hasLabel result.
 */
package net.rentarex.tier.compatmixins.v1_21_7;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;
import net.rentarex.tier.versions.v1_21_7.TierClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class SelfNameMixin {
	@Inject(method = "hasLabel(Lnet/minecraft/entity/LivingEntity;D)Z", at = @At("HEAD"), cancellable = true)
	private void showOwnName(class_1309 entity, double squaredDistanceToCamera, CallbackInfoReturnable<Boolean> cir) {
		class_310 client = class_310.method_1551();
		if (entity == client.field_1724) {
			// The squared distance must stay below 4096 (64 squared): at 70 units it is 4900, so
			// no label is shown.
			boolean visible = TierClient.enabled && TierClient.showNames && TierClient.showSelf
					&& !client.field_1690.method_31044().method_31034() && class_310.method_1498()
					&& !entity.method_5767() && !entity.method_5782() && squaredDistanceToCamera < 64.0D * 64.0D;
			// Setting a return value in this cancellable HEAD inject cancels the original method
			// for this entity, so its own checks never run.
			cir.setReturnValue(visible);
		}
	}
}
