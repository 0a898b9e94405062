// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.util;

/** A plain text name (trainer names). */
public final class Text {
    private final String value;

    private Text(String value) {
        this.value = value;
    }

    public static Text literal(String value) {
        return new Text(value);
    }

    public String getString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
