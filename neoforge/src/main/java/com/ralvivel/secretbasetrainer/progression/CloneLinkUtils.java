package com.ralvivel.secretbasetrainer.progression;

import java.util.List;
import java.util.Locale;

/**
 * Link ids are compared only in normalized form, so every id that reaches storage or a lookup
 * passes through here first.
 */
public final class CloneLinkUtils {
    private CloneLinkUtils() {
    }

    /** Trims, lower-cases and keeps only [a-z0-9_-]; null gives "", and the result is never null. */
    public static String normalizeLinkId(String raw) {
        if (raw == null) {
            return "";
        }
        return raw.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]", "");
    }

    public static String formatIdList(List<String> ids) {
        return String.join(", ", ids);
    }
}
