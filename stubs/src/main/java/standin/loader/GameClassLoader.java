// Stand-in of Fabric Loader's launch and Mixin service: the game class loader. Game, Fabric API and
// mod classes are loaded child-first and pass through Mixin; everything else comes from the parent.
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends ClassLoader {
    private static final List<String> CHILD_FIRST = List.of("net.minecraft.", "com.mojang.", "net.fabricmc.api.",
            "net.fabricmc.fabric.", "net.fabricmc.loader.api.", "net.rentarex.", "standin.game.");
    private static final String MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    static {
        registerAsParallelCapable();
    }

    private volatile IMixinTransformer transformer;
    private final Set<String> reported = new HashSet<>();

    GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    void setTransformer(IMixinTransformer transformer) { this.transformer = transformer; }

    static boolean isChildFirst(String name) {
        for (String prefix : CHILD_FIRST) if (name.startsWith(prefix)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isChildFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) loaded = findClass(name);
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Class bytes are read as resources of the parent loader, so every child-first class must
        // also be on the parent's class path, though it is defined here rather than by the parent.
        byte[] bytes = readClass(getParent(), name);
        if (bytes == null) throw new ClassNotFoundException(name);
        IMixinTransformer current = transformer;
        if (current != null) {
            byte[] transformed = current.transformClassBytes(name, name, bytes);
            if (transformed != bytes) reportMerged(name, transformed);
            bytes = transformed;
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** The class file of a class (dotted or slashed name) as the loader sees it, or null. */
    static byte[] readClass(ClassLoader loader, String name) {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** Prints each mixin merged into the class, read from Mixin's marker on the methods it added. */
    private void reportMerged(String target, byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        for (MethodNode method : node.methods) {
            if (method.visibleAnnotations == null) continue;
            for (AnnotationNode annotation : method.visibleAnnotations) {
                if (!annotation.desc.equals(MERGED) || annotation.values == null) continue;
                for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                    if (!"mixin".equals(annotation.values.get(i))) continue;
                    String mixin = String.valueOf(annotation.values.get(i + 1));
                    synchronized (reported) {
                        if (reported.add(mixin + " " + target)) System.out.println("[mixin] applied " + mixin + " to " + target);
                    }
                }
            }
        }
    }
}
