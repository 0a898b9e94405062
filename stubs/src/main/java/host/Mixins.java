// Stand-in host (not a library): the mixin part — HEAD injects of the mods' mixin configs.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reads mixin configs and runs their {@code @Inject(at = @At("HEAD"))} handlers when a stand-in
 * target calls {@link #runHeadInjects}. Each target object gets its own mixin instance, as its
 * {@code @Unique} fields would live on the target.
 */
public final class Mixins {
    private record Handler(Class<?> mixin, Method method) {
    }

    private static final Map<Class<?>, Map<String, List<Handler>>> HEAD = new HashMap<>();
    /**
     * Each target object gets one instance per mixin class, held weakly so it goes away with the
     * target. The Mixin framework instead merges the mixin's fields and methods into the target
     * class itself.
     */
    private static final Map<Object, Map<Class<?>, Object>> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Loads a mixin config (e.g. "x.mixins.json") from the class path: its "mixins" and "client" lists. */
    public static void loadConfig(String resource, ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Mixin config not found: " + resource);
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            for (String list : new String[] {"mixins", "client"}) {
                if (json.has(list)) {
                    for (JsonElement name : json.getAsJsonArray(list)) {
                        register(Class.forName(pkg + "." + name.getAsString(), false, loader));
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Cannot load mixin config " + resource, e);
        }
    }

    /** Registers the HEAD injects of one mixin class for each of its targets. */
    public static synchronized void register(Class<?> mixin) throws ReflectiveOperationException {
        List<Class<?>> targets = targetsOf(mixin);
        if (targets.isEmpty()) {
            throw new IllegalStateException(mixin + " has no @Mixin target");
        }
        for (Method m : mixin.getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            for (At at : inject.at()) {
                // Any injection point other than HEAD throws here, while Mixin also supports
                // points such as RETURN and INVOKE.
                if (!"HEAD".equals(at.value())) {
                    throw new UnsupportedOperationException("Only @At(\"HEAD\") is supported: " + m);
                }
            }
            m.setAccessible(true);
            for (Class<?> target : targets) {
                for (String name : inject.method()) {
                    int paren = name.indexOf('(');
                    // Only the name before any descriptor is kept, so an inject aimed at one
                    // overload is registered for every overload of that name. Mixin matches the
                    // descriptor instead.
                    String plain = paren < 0 ? name : name.substring(0, paren);
                    HEAD.computeIfAbsent(target, t -> new HashMap<>())
                            .computeIfAbsent(plain, n -> new ArrayList<>()).add(new Handler(mixin, m));
                }
            }
        }
    }

    /**
     * Runs every HEAD inject on {@code method} of the target's class (and superclasses), with the
     * call's arguments plus {@code cir}; stops early once a handler cancels.
     */
    public static void runHeadInjects(Object target, String method, Object[] args, CallbackInfoReturnable<?> cir) {
        List<Handler> handlers = new ArrayList<>();
        synchronized (Mixins.class) {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                handlers.addAll(HEAD.getOrDefault(c, Map.of()).getOrDefault(method, List.of()));
            }
        }
        for (Handler h : handlers) {
            // A handler whose parameters are not exactly the call's arguments plus the callback is
            // skipped silently. So a handler that declares only the callback runs only for calls
            // without arguments, though Mixin lets a handler drop the target's arguments.
            if (h.method.getParameterCount() != args.length + 1) {
                continue;
            }
            Object[] full = new Object[args.length + 1];
            System.arraycopy(args, 0, full, 0, args.length);
            full[args.length] = cir;
            try {
                h.method.invoke(Modifier.isStatic(h.method.getModifiers()) ? null : instance(target, h.mixin), full);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException re) {
                    throw re;
                }
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (cir.isCancelled()) {
                return;
            }
        }
    }

    private static Object instance(Object target, Class<?> mixin) {
        return INSTANCES.computeIfAbsent(target, t -> new HashMap<>()).computeIfAbsent(mixin, m -> {
            try {
                var ctor = m.getDeclaredConstructor();
                ctor.setAccessible(true);
                return ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create mixin " + m, e);
            }
        });
    }

    /** @Mixin has CLASS retention, so its targets are read from the class file. */
    private static List<Class<?>> targetsOf(Class<?> mixin) throws ReflectiveOperationException {
        List<String> names = new ArrayList<>();
        String path = mixin.getName().replace('.', '/') + ".class";
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(path)) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                        return null;
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    names.add(value instanceof Type t ? t.getClassName() : ((String) value).replace('/', '.'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        } catch (java.io.IOException | NullPointerException e) {
            throw new ClassNotFoundException("Cannot read " + path, e);
        }
        List<Class<?>> targets = new ArrayList<>();
        for (String n : names) {
            targets.add(Class.forName(n, false, mixin.getClassLoader()));
        }
        return targets;
    }
}
