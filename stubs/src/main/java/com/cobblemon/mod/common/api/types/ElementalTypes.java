// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.types;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

/**
 * Each type here holds only its name, while Cobblemon's types also carry display names and texture
 * data.
 */
public final class ElementalTypes {
    public static final ElementalTypes INSTANCE = new ElementalTypes();
    private static final Map<String, ElementalType> ALL = new LinkedHashMap<>();

    public static final ElementalType NORMAL = add("normal");
    public static final ElementalType FIRE = add("fire");
    public static final ElementalType WATER = add("water");
    public static final ElementalType GRASS = add("grass");
    public static final ElementalType ELECTRIC = add("electric");
    public static final ElementalType ICE = add("ice");
    public static final ElementalType FIGHTING = add("fighting");
    public static final ElementalType POISON = add("poison");
    public static final ElementalType GROUND = add("ground");
    public static final ElementalType FLYING = add("flying");
    public static final ElementalType PSYCHIC = add("psychic");
    public static final ElementalType BUG = add("bug");
    public static final ElementalType ROCK = add("rock");
    public static final ElementalType GHOST = add("ghost");
    public static final ElementalType DRAGON = add("dragon");
    public static final ElementalType DARK = add("dark");
    public static final ElementalType STEEL = add("steel");
    public static final ElementalType FAIRY = add("fairy");

    private ElementalTypes() {
    }

    private static ElementalType add(String name) {
        ElementalType type = new ElementalType(name);
        ALL.put(name, type);
        return type;
    }

    public @Nullable ElementalType get(String name) {
        return ALL.get(name.toLowerCase(Locale.ROOT));
    }
}
