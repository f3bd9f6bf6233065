// Stand-in of Fabric Loader's launch and Mixin service: the platform agent, which names the side
// (CLIENT) and keeps Mixin's phase setter so the launch can move on to the DEFAULT phase.
package standin.loader;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.util.IConsumer;

public final class StandinPlatformAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    private static IConsumer<MixinEnvironment.Phase> phaseSetter;

    @Override public void init() { }
    @Override public String getSideName() { return "CLIENT"; }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> setter) {
        super.wire(phase, setter);
        phaseSetter = setter;
    }

    static void gotoPhase(MixinEnvironment.Phase phase) {
        if (phaseSetter == null) throw new IllegalStateException("Mixin did not wire the phase setter");
        phaseSetter.accept(phase);
    }
}
