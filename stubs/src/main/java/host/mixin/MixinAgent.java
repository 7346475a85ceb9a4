// Part of the stand-in host: a java agent that applies the mod's mixins as the mod loader would.
// It starts the mixin library, adds each configuration fabric.mod.json names (the game runs as the
// client), creates the transformer, starts MixinExtras, moves the library to its DEFAULT phase and
// passes every class that loads afterwards through the transformer. Classes the mixins bring along
// (their anonymous classes, renamed into the target) are generated and defined with their target,
// as a loader's own class loader would on request.
package host.mixin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try (InputStream in = MixinAgent.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins"))
                Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
        }
        IMixinTransformer transformer = HostMixinService.transformerFactory().createTransformer();
        MixinExtrasBootstrap.init();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        define.setAccessible(true);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (className == null || redefined != null) return null;
                String name = className.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    if (out == bytes) return null;
                    for (String synthetic : referencedMissing(loader, out)) {
                        byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), synthetic);
                        if (generated != null) define.invoke(loader, synthetic, generated, 0, generated.length);
                    }
                    return out;
                } catch (Throwable error) {
                    // The JVM would drop this silently and load the class unchanged; a mixin that
                    // cannot apply must be seen.
                    System.err.println("mixin: cannot transform " + name + ": " + error);
                    error.printStackTrace();
                    throw new IllegalStateException(error);
                }
            }
        });
    }

    /** Classes the transformed class names (as its inner classes or in a `new`) that the loader cannot find. */
    private static Set<String> referencedMissing(ClassLoader loader, byte[] bytes) {
        Set<String> names = new HashSet<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override public void visitInnerClass(String name, String outer, String inner, int access) { names.add(name); }

            @Override public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override public void visitTypeInsn(int opcode, String type) { if (opcode == Opcodes.NEW) names.add(type); }
                };
            }
        }, ClassReader.SKIP_FRAMES);
        Set<String> missing = new HashSet<>();
        for (String name : names) if (loader != null && loader.getResource(name + ".class") == null) missing.add(name.replace('/', '.'));
        return missing;
    }

    private MixinAgent() {}
}
