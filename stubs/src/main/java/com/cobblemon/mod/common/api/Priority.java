// Stand-in for Cobblemon 1.7 (com.cobblemon.mod.common): plain working version of what the mod calls.
package com.cobblemon.mod.common.api;

/** Handler order: HIGHEST runs first. */
public enum Priority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
