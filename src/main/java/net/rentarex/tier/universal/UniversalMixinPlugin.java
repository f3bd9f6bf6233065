/*
 * onLoad stores the running version's name from VersionSelector.current(); getMixins and
 * shouldApplyMixin then use it, so only mixins from that version's compatmixins package are listed
 * and applied.
 */
package net.rentarex.tier.universal;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class UniversalMixinPlugin implements IMixinConfigPlugin {
	private String variant;

	@Override
	public void onLoad(String mixinPackage) {
		variant = VersionSelector.current();
	}

	@Override
	public String getRefMapperConfig() {
		return "rentarex-tier-universal-refmap.json";
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
		// The trailing dot stops one version name from matching a longer one, so a variant of
		// v1_21_1 would not accept mixins under v1_21_10.
		return mixinClassName.startsWith("net.rentarex.tier.compatmixins." + variant + ".");
	}

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
	}

	@Override
	public List<String> getMixins() {
		// Each name listed here still goes through shouldApplyMixin before it is applied.
		return List.of(
				variant + ".PlayerNameMixin",
				variant + ".TabNameMixin",
				variant + ".SelfNameMixin",
				variant + ".AttackMixin");
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName,
			IMixinInfo mixinInfo) {
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName,
			IMixinInfo mixinInfo) {
	}
}
