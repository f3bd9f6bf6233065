package net.rentarex.tier.versions;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Reaches one version's copy of a mod class by name, since the twelve copies share no type, and
 * runs a small site on this machine whose answers each test sets. Tests that use it hold the
 * "mod" lock: the mod's state is static and the site's address a system property.
 */
final class Mod {
    static final String LOCK = "mod";
    /** Request paths with their queries, as the site received them. */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /** The site's answer to a path with its query: {status, body}. */
    static volatile Function<String, Object[]> answer = path -> new Object[]{500, "{}"};
    private static HttpServer site;

    private Mod() {
    }

    /** Points the mod at the test's site, which forgets earlier requests. */
    static synchronized void useSite() throws IOException {
        if (site == null) {
            site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            site.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
                requests.add(path);
                Object[] reply = answer.apply(path);
                byte[] body = reply[1] instanceof byte[] bytes ? bytes : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders((Integer) reply[0], body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            site.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task);
                thread.setDaemon(true);
                return thread;
            }));
            site.start();
        }
        String base = "http://127.0.0.1:" + site.getAddress().getPort();
        System.setProperty("rentarex.tier.api", base);
        System.setProperty("rentarex.tier.heads", base + "/avatar/");
        requests.clear();
    }

    static Class<?> type(String version, String name) throws ClassNotFoundException {
        return Class.forName("net.rentarex.tier.versions.v" + version.replace('.', '_') + "." + name);
    }

    /** A new instance through its no-argument constructor, whatever its access. */
    static Object create(String version, String name) throws Exception {
        Constructor<?> constructor = type(version, name).getDeclaredConstructor();
        return open(constructor).newInstance();
    }

    /** Calls the method of that name and argument count; target is a class for a static method. */
    static Object call(Object target, String name, Object... args) throws Throwable {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getDeclaredMethods())
            if (method.getName().equals(name) && method.getParameterCount() == args.length && Modifier.isStatic(method.getModifiers()) == target instanceof Class) {
                try { return open(method).invoke(target instanceof Class ? null : target, args); }
                catch (InvocationTargetException e) { throw e.getCause(); }
            }
        throw new NoSuchMethodException(type.getName() + "." + name + "/" + args.length);
    }

    static Object get(Object target, String name) throws Exception { return field(target, name).get(target instanceof Class ? null : target); }

    static void set(Object target, String name, Object value) throws Exception { field(target, name).set(target instanceof Class ? null : target, value); }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        return open((target instanceof Class<?> c ? c : target.getClass()).getDeclaredField(name));
    }

    private static <T extends AccessibleObject> T open(T member) {
        member.setAccessible(true);
        return member;
    }
}
