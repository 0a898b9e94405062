// Stand-in for NeoForge 21.1 (FML): plain working version of what the mod calls.
package net.neoforged.fml;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        if (active == null) {
            throw new IllegalStateException("No mod is being constructed");
        }
        return active;
    }

    /** Host: the container whose mod is being constructed (null after). */
    public void setActiveContainer(ModContainer container) {
        this.active = container;
    }
}
