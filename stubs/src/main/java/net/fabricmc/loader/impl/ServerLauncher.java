// Stand-in for Fabric Loader's server launcher and Fabric's gametest server: reads every fabric.mod.json, applies the
// mixins through a child-first class loader, calls the `main` entrypoints and starts the server; then runs the
// gametests (-Dfabric-api.gametest) or the commands read from standard input. Run directory: -Dlanverix.runDir (run/).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class ServerLauncher {
    private static final String[] PARENT_FIRST = {"java.", "jdk.", "sun.", "javax.", "org.spongepowered.", "org.objectweb.",
            "com.google.", "io.netty.", "org.apache.", "org.junit.", "org.opentest4j.", "net.fabricmc.loader.", "net.fabricmc.api."};
    static ClassLoader gameLoader;
    private static final List<JsonObject> MODS = new ArrayList<>();
    private static IMixinTransformer transformer;

    public record Result(String name, boolean passed, String message) {
    }

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of(System.getProperty("lanverix.runDir", "run"));
        if (System.getProperty("fabric-api.gametest") != null) {
            List<Result> results = runGameTests(runDir);
            long failed = results.stream().filter(result -> !result.passed()).count();
            System.out.println((results.size() - failed) + " passed, " + failed + " failed");
            if (failed > 0) System.exit(1);
            return;
        }
        Object server = start(runDir);
        Object commands = call(server, "method_3734");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) call(commands, "method_44252", call(server, "method_3739"), line.strip());
            // The server ticks once per input line here, not on its own at 20 ticks a second as
            // Minecraft's dedicated server does.
            call(server, "tick");
        }
        call(server, "stop");
    }

    // Runs every @class_6302 method of each fabric-gametest entrypoint, printing a line per test; stops the server.
    public static List<Result> runGameTests(Path runDir) throws Exception {
        Object server = start(runDir);
        Class<? extends Annotation> gameTest = gameLoader.loadClass("net.minecraft.class_6302").asSubclass(Annotation.class);
        Constructor<?> contextConstructor = gameLoader.loadClass("net.minecraft.class_4516")
                .getConstructor(gameLoader.loadClass("net.minecraft.class_3218"));
        Object world = call(server, "method_30002");
        List<Result> results = new ArrayList<>();
        for (String name : entrypoints("fabric-gametest")) {
            Class<?> type = Class.forName(name, true, gameLoader);
            Object instance = type.getDeclaredConstructor().newInstance();
            Method[] methods = type.getMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                if (!method.isAnnotationPresent(gameTest)) continue;
                String message = null;
                try {
                    Object helper = contextConstructor.newInstance(world);
                    method.invoke(Modifier.isStatic(method.getModifiers()) ? null : instance, helper);
                    // Completion is checked right after the call, so a test must finish within it,
                    // whereas Minecraft's gametest framework runs each test over many ticks up to
                    // its timeout.
                    if (!(Boolean) call(helper, "isComplete")) message = "the test did not complete";
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    boolean gameTestException = cause.getClass().getName().equals("net.minecraft.class_4512");
                    if (!gameTestException) cause.printStackTrace();
                    message = gameTestException ? cause.getMessage() : cause.toString();
                }
                Result result = new Result(type.getSimpleName() + "." + method.getName(), message == null, message);
                System.out.println(result.passed() ? "PASS " + result.name() : "FAIL " + result.name() + ": " + message);
                results.add(result);
            }
        }
        call(server, "stop");
        return results;
    }

    // Boots Mixin and the game class loader once, calls the main entrypoints and starts a new server.
    private static synchronized Object start(Path runDir) throws Exception {
        FabricLoader.setGameDir(runDir);
        if (gameLoader == null) {
            ClassLoader parent = ServerLauncher.class.getClassLoader();
            // Mods are taken in class path order with no dependency checks, unlike Fabric Loader,
            // which resolves and validates dependencies before loading.
            for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    MODS.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            MixinBootstrap.init();
            for (JsonObject mod : MODS) {
                // Each mixins entry must be a string; Fabric Loader also accepts objects naming a
                // config and an environment, which make getAsString throw here.
                if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = MixinService.transformerFactory.createTransformer();
            gameLoader = new GameClassLoader(parent);
            Thread.currentThread().setContextClassLoader(gameLoader);
            for (String name : entrypoints("main")) {
                ((ModInitializer) Class.forName(name, true, gameLoader).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        Object server = Class.forName("net.minecraft.server.MinecraftServer", true, gameLoader).getConstructor(Path.class).newInstance(runDir);
        call(server, "start");
        return server;
    }

    private static List<String> entrypoints(String key) {
        List<String> names = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has(key)) {
                // Each entrypoint must be a plain class name; the object form with an adapter and
                // a value, or a Class::member reference, both of which Fabric Loader accepts,
                // fails here.
                for (JsonElement name : entrypoints.getAsJsonArray(key)) names.add(name.getAsString());
            }
        }
        return names;
    }

    // Calls the public method of that name and argument count.
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) return method.invoke(target, args);
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    // Defines the game's and the mods' classes itself, from the class path bytes as Mixin transforms them.
    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (String prefix : PARENT_FIRST) {
                if (name.startsWith(prefix)) return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> type = findLoadedClass(name);
                if (type == null) {
                    byte[] bytes;
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) return super.loadClass(name, resolve);
                        bytes = in.readAllBytes();
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    type = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) resolveClass(type);
                return type;
            }
        }
    }
}
