// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.battles;

/** Battle type and how many Pokémon each actor has out at once. */
public final class BattleFormat {
    public static final BattleFormat GEN_9_SINGLES = new BattleFormat("singles", 1);
    public static final BattleFormat GEN_9_DOUBLES = new BattleFormat("doubles", 2);
    public static final BattleFormat GEN_9_TRIPLES = new BattleFormat("triples", 3);
    public static final BattleFormat GEN_9_MULTI = new BattleFormat("multi", 1);
    public static final BattleFormat GEN_9_ROYAL = new BattleFormat("freeforall", 1);

    private final String battleType;
    private final int pokemonPerSide;

    public BattleFormat(String battleType, int pokemonPerSide) {
        this.battleType = battleType;
        this.pokemonPerSide = pokemonPerSide;
    }

    public String getBattleType() {
        return battleType;
    }

    public int getPokemonPerSide() {
        return pokemonPerSide;
    }

    @Override
    public String toString() {
        return battleType;
    }
}
