// Stand-in of Fabric Loader's launch and Mixin service: the Mixin service, which hands Mixin the
// game's class loader, class files and resources.
package standin.loader;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class StandinMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private final IContainerHandle primaryContainer = new ContainerHandleVirtual("rentarex-standin-loader");

    /** Mixin's transformer factory, which Mixin offers to its service while it boots. */
    static IMixinTransformerFactory transformerFactory() {
        return ((StandinMixinService) MixinService.getService()).getInternal(IMixinTransformerFactory.class);
    }

    private static ClassLoader parent() { return StandinMixinService.class.getClassLoader(); }

    @Override public String getName() { return "Rentarex stand-in loader"; }
    /** Valid only inside a launch of this stand-in, so Mixin's other services never get picked over it. */
    @Override public boolean isValid() { return Launcher.gameLoader() != null; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(StandinPlatformAgent.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return primaryContainer; }
    @Override public InputStream getResourceAsStream(String name) { return parent().getResourceAsStream(name); }
    /** The default logger discards everything; this one prints INFO and above. */
    @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    // IClassProvider
    @Override
    public URL[] getClassPath() {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try { urls.add(new File(entry).toURI().toURL()); } catch (MalformedURLException ignored) { }
        }
        return urls.toArray(URL[]::new);
    }

    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Launcher.gameLoader().loadClass(name); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, Launcher.gameLoader());
    }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, parent());
    }

    // IClassBytecodeProvider: the untransformed class files from the class path.
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
        return getClassNode(name, runTransformers, 0);
    }
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
        // runTransformers is ignored in this stub. Fabric Loader's Mixin service passes that flag
        // on when it fetches the class bytes.
        byte[] bytes = GameClassLoader.readClass(parent(), name);
        if (bytes == null) throw new ClassNotFoundException(name.replace('/', '.'));
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }
}
