// Stand-in for Fabric (loader / API): plain working version of what the mod calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
