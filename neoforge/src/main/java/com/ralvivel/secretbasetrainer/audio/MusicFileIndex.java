package com.ralvivel.secretbasetrainer.audio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The files of a music folder, sorted by name and keyed by sound path. The sound path is derived
 * the same way on server and client, so a stored sound id maps back to one file.
 */
public class MusicFileIndex {

    public record Entry(String fileName, String soundPath, String extension) {
    }

    private final Path musicDir;
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    public MusicFileIndex(Path musicDir) {
        this.musicDir = musicDir;
    }

    public void rebuild() throws IOException {
        entries.clear();
        if (!Files.isDirectory(musicDir)) {
            return;
        }
        List<String> names;
        try (Stream<Path> files = Files.list(musicDir)) {
            names = files.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().toList();
        }
        for (String name : names) {
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String extension = dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
            String soundPath = "music/" + base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
            // Names that give the same sound path: the first in sorted order keeps it.
            entries.putIfAbsent(soundPath, new Entry(name, soundPath, extension));
        }
    }

    public Map<String, Entry> getEntries() {
        return entries;
    }
}
