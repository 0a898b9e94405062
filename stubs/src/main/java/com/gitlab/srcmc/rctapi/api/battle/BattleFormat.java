// Stand-in for the RCT API (com.gitlab.srcmc.rctapi): plain working version of what the mod calls.
package com.gitlab.srcmc.rctapi.api.battle;

/** Order matters: the mod sends ordinal(). */
public enum BattleFormat { GEN_9_SINGLES, GEN_9_DOUBLES, GEN_9_TRIPLES, GEN_9_MULTI, GEN_9_ROYAL }
