// Stand-in for NeoForge 21.1 (FML): plain working version of what the mod calls.
package net.neoforged.fml.event;

/** Marker: events posted on a mod's own bus. */
public interface IModBusEvent {
}
