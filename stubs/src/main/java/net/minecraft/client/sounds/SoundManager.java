// Stand-in for Minecraft 1.21.1 (net.minecraft.client): plain working version of what the mod calls.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.IoSupplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays nothing audible: resolves a sound event through the sounds.json files of the selected packs
 * (read at each reload; a namespace first asked for later: then) to its file assets/ns/sounds/path.ogg, and keeps the instance
 * active only when that file exists. Every play is logged for the host.
 */
public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SoundManager.class);
    private final PackRepository packs;
    private final Map<String, Map<String, List<Entry>>> events = new HashMap<>();
    private final List<SoundInstance> active = new ArrayList<>();
    private final List<Played> log = new ArrayList<>();

    public SoundManager(PackRepository packs) {
        this.packs = packs;
    }

    /** One play request: the instance and the sound file it resolved to (null: unknown event or missing file). */
    public record Played(SoundInstance sound, ResourceLocation file) {
    }

    public synchronized void play(SoundInstance sound) {
        ResourceLocation file = resolve(sound.getLocation(), 0);
        if (file != null && packs.getResource(file) == null) {
            LOGGER.warn("File {} does not exist, cannot play sound {}", file, sound.getLocation());
            file = null;
        } else if (file == null) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", sound.getLocation());
        }
        log.add(new Played(sound, file));
        if (file != null && !active.contains(sound)) active.add(sound);
    }

    public synchronized void stop(SoundInstance sound) {
        active.remove(sound);
    }

    public synchronized boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Called by Minecraft.reloadResourcePacks: read the sounds.json files again now; playing sounds stop. */
    public synchronized void reload() {
        events.replaceAll((namespace, read) -> readEvents(namespace));
        active.clear();
    }

    /** Host-facing: the sounds playing now. */
    public synchronized List<SoundInstance> getActiveSounds() {
        return List.copyOf(active);
    }

    /** Host-facing: every play request so far, in order. */
    public synchronized List<Played> getPlayLog() {
        return List.copyOf(log);
    }

    private ResourceLocation resolve(ResourceLocation event, int depth) {
        List<Entry> sounds = events.computeIfAbsent(event.getNamespace(), this::readEvents).get(event.getPath());
        if (sounds == null || sounds.isEmpty() || depth > 8) return null;
        Entry first = sounds.get(0);
        if (first.event()) return resolve(first.name(), depth + 1);
        return ResourceLocation.fromNamespaceAndPath(first.name().getNamespace(), "sounds/" + first.name().getPath() + ".ogg");
    }

    /** A sounds.json entry: a file name, or (type "event") another event. */
    private record Entry(ResourceLocation name, boolean event) {
    }

    /** Reads assets/ns/sounds.json of every pack, bottom first; an upper pack's event replaces a lower one's unless "replace" is false. */
    private Map<String, List<Entry>> readEvents(String namespace) {
        Map<String, List<Entry>> out = new HashMap<>();
        for (IoSupplier<InputStream> res : packs.getResourceStack(ResourceLocation.fromNamespaceAndPath(namespace, "sounds.json"))) {
            try (InputStream in = res.get()) {
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    JsonObject def = e.getValue().getAsJsonObject();
                    List<Entry> list = new ArrayList<>();
                    if (def.has("replace") && !def.get("replace").getAsBoolean() && out.containsKey(e.getKey())) list.addAll(out.get(e.getKey()));
                    if (def.has("sounds")) {
                        for (JsonElement s : def.getAsJsonArray("sounds")) {
                            boolean isEvent = s.isJsonObject() && s.getAsJsonObject().has("type") && "event".equals(s.getAsJsonObject().get("type").getAsString());
                            String name = s.isJsonObject() ? s.getAsJsonObject().get("name").getAsString() : s.getAsString();
                            ResourceLocation id = name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.fromNamespaceAndPath(namespace, name);
                            list.add(new Entry(id, isEvent));
                        }
                    }
                    out.put(e.getKey(), list);
                }
            } catch (Exception ex) {
                LOGGER.warn("Invalid sounds.json in namespace {}", namespace, ex);
            }
        }
        return out;
    }
}
