// Stand-in for Minecraft 1.21.1 (net.minecraft.server.packs): plain working version of what the mod calls.
package net.minecraft.server.packs.repository;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * The packs found by the sources and the selected ones, bottom first. On reload, packs no longer found
 * are dropped; a newly found pack is selected when it is required or its source adds it automatically.
 */
public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private Map<String, Pack> available = Map.of();
    private final List<Pack> selected = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();

    public PackRepository(RepositorySource... sources) {
        this.sources.addAll(List.of(sources));
    }

    /** NeoForge: add a source (AddPackFindersEvent). Found on the next reload. */
    public synchronized void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    public synchronized void reload() {
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) source.loadPacks(pack -> found.put(pack.getId(), pack));
        available = found;
        List<String> keep = new ArrayList<>();
        for (Pack p : selected) if (found.containsKey(p.getId())) keep.add(p.getId());
        selected.clear();
        for (String id : keep) selected.add(found.get(id));
        for (Pack p : found.values()) {
            if (seen.add(p.getId()) && !selected.contains(p) && (p.isRequired() || p.getPackSource().shouldAddAutomatically())) {
                insert(p);
            }
        }
    }

    private void insert(Pack pack) {
        if (pack.getDefaultPosition() == Pack.Position.BOTTOM) selected.add(0, pack);
        else selected.add(pack);
    }

    /** Host-facing: the client resource from the topmost selected pack that has it, or null. */
    public synchronized IoSupplier<InputStream> getResource(ResourceLocation location) {
        for (int i = selected.size() - 1; i >= 0; i--) {
            try (PackResources pack = selected.get(i).open()) {
                IoSupplier<InputStream> res = pack.getResource(PackType.CLIENT_RESOURCES, location);
                if (res != null) return res;
            }
        }
        return null;
    }

    /** Host-facing: the client resource from every selected pack that has it, bottom first (e.g. each sounds.json). */
    public synchronized List<IoSupplier<InputStream>> getResourceStack(ResourceLocation location) {
        List<IoSupplier<InputStream>> out = new ArrayList<>();
        for (Pack p : selected) {
            try (PackResources pack = p.open()) {
                IoSupplier<InputStream> res = pack.getResource(PackType.CLIENT_RESOURCES, location);
                if (res != null) out.add(res);
            }
        }
        return out;
    }
}
