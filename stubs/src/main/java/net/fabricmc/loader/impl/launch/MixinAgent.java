// Stand-in for Fabric Loader's mixin bootstrap: a Java agent that hands every mixin config of the mods on to sponge-mixin.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Started before the host's main ({@code -javaagent:stubs-VERSION-agent.jar}, {@code =server} for a dedicated server):
 * boots sponge-mixin with {@link StandInMixinService}, adds every mixin config that a fabric.mod.json on the class
 * path names (a config with "environment": "client" only on a client), moves the environment on to its default
 * phase, then runs each class as it loads through one mixin transformer.
 */
public final class MixinAgent implements ClassFileTransformer {
    /** Classes that the transformer itself uses, or that no mixin targets: they load as they are. */
    private static final String[] PASS_THROUGH = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/slf4j/", "net/fabricmc/loader/impl/launch/", "org/junit/", "org/apache/"};

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        boolean client = !"server".equals(args);
        if (ClassLoader.getSystemResource("org/spongepowered/asm/launch/MixinBootstrap.class") == null) {
            System.err.println("[Mixin] sponge-mixin is not on the class path: no mixin is applied");
            return;
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        List<String> configs = configs(client);
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot move the mixin environment to its default phase", exception);
        }
        instrumentation.addTransformer(new MixinAgent(StandInMixinService.transformer()));
        System.err.println("[Mixin] Applying the mixin configs " + String.join(", ", configs)
                + (client ? " (client)" : " (dedicated server)"));
    }

    /** The "mixins" entries of every fabric.mod.json on the class path, in class path order. */
    private static List<String> configs(boolean client) {
        List<String> configs = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!mod.has("mixins")) {
                        continue;
                    }
                    for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                        if (entry.isJsonPrimitive()) {
                            configs.add(entry.getAsString());
                        } else if (client || !"client".equals(entry.getAsJsonObject().get("environment").getAsString())) {
                            configs.add(entry.getAsJsonObject().get("config").getAsString());
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return configs;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null) {
            return null;
        }
        for (String prefix : PASS_THROUGH) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        String name = className.replace('/', '.');
        try {
            byte[] transformed = transformer.transformClassBytes(name, name, bytes);
            return transformed == bytes ? null : transformed;
        } catch (RuntimeException | Error failure) {
            // The JVM would load the class untransformed past a thrown exception (or an empty answer): print it, and
            // answer a class file that can't be read, so that the load fails as it does in the game.
            System.err.println("[Mixin] Cannot transform " + name + ":");
            failure.printStackTrace();
            return new byte[1];
        }
    }
}
