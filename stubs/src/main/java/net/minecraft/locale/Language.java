// Stand-in for Minecraft 1.21.1 (net.minecraft).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** en_us only: every assets/<ns>/lang/en_us.json on the class path (directories and jars), loaded on first use. */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger("Language");
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    /**
     * English strings put into the table before any file is read, so a loaded en_us.json can
     * override any of them; Minecraft keeps no such built-in list.
     */
    private static final String[] BUILT_IN = {"gui.done", "Done", "gui.cancel", "Cancel", "gui.back", "Back", "gui.yes", "Yes",
        "gui.no", "No", "chat.square_brackets", "[%s]", "chat.type.admin", "[%s: %s]", "command.context.here", "<--[HERE]",
        "command.failed", "An unexpected error occurred trying to execute that command", "container.inventory", "Inventory",
        "item.minecraft.air", "Air", "block.minecraft.air", "Air", "item.minecraft.diamond", "Diamond", "item.minecraft.emerald", "Emerald",
        "item.minecraft.apple", "Apple", "item.minecraft.gold_ingot", "Gold Ingot", "item.minecraft.iron_ingot", "Iron Ingot",
        "item.minecraft.stick", "Stick", "item.minecraft.potion", "Potion", "entity.minecraft.zombie", "Zombie",
        "entity.minecraft.item", "Item", "entity.minecraft.player", "Player"};
    private static volatile Language instance;
    private final Map<String, String> table;

    protected Language(Map<String, String> table) { this.table = table; }

    /**
     * Built lazily on the first call in this stub, whereas Minecraft sets its default instance
     * when the class loads and lets it be replaced by injection.
     */
    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    /**
     * Unlike Minecraft, which reads only assets/minecraft/lang/en_us.json from its own jar, this
     * merges every matching en_us.json found on the class path and in parent URL class loaders,
     * and a later file overwrites keys from an earlier one.
     */
    public static Language loadDefault() {
        Map<String, String> t = new HashMap<>();
        for (int i = 0; i < BUILT_IN.length; i += 2) t.put(BUILT_IN[i], BUILT_IN[i + 1]);
        Set<String> seen = new HashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) scan(new File(entry).getAbsoluteFile(), t, seen);
        }
        // A launcher such as "mvn exec:java" puts the game on a class loader of its own.
        for (ClassLoader cl = Thread.currentThread().getContextClassLoader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof java.net.URLClassLoader loader) {
                for (java.net.URL url : loader.getURLs()) {
                    if ("file".equals(url.getProtocol())) scan(new File(url.getPath()).getAbsoluteFile(), t, seen);
                }
            }
        }
        return new Language(t);
    }

    private static void scan(File file, Map<String, String> table, Set<String> seen) {
        if (!seen.add(file.getPath()) || !file.exists()) return;
        try {
            if (file.isDirectory()) {
                Path root = file.toPath();
                try (Stream<Path> files = Files.walk(root.resolve("assets"), 3)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        if (LANG_FILE.matcher(root.relativize(p).toString().replace(File.separatorChar, '/')).matches()) {
                            try (InputStream in = Files.newInputStream(p)) {
                                load(in, table);
                            }
                        }
                    }
                } catch (java.nio.file.NoSuchFileException ignored) {
                    // no assets here
                }
                return;
            }
            try (JarFile jar = new JarFile(file)) {
                for (var e : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                    if (LANG_FILE.matcher(e.getName()).matches()) {
                        try (InputStream in = jar.getInputStream(e)) {
                            load(in, table);
                        }
                    }
                }
                // Surefire and "java -jar" may hand over the real class path in the manifest.
                Manifest mf = jar.getManifest();
                String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                if (cp != null) {
                    for (String s : cp.trim().split("\\s+")) {
                        try {
                            scan(new File(file.toURI().resolve(s)), table, seen);
                        } catch (IllegalArgumentException ignored) {
                            // not a file URI
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Couldn't read translations from {}: {}", file, e.toString());
        }
    }

    private static void load(InputStream in, Map<String, String> table) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // Values are stored exactly as read, whereas Minecraft rewrites %d and %f style format
        // specifiers to %s while loading.
        for (Map.Entry<String, JsonElement> e : o.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
    }
}
