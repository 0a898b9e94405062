// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType { WILD, PLAYER, NPC }
