// Stand-in for NeoForge 21.1 (FML): plain working version of what the mod calls.
package net.neoforged.fml;

public interface IExtensionPoint {
}
