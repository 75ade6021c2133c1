// Stand-in for Minecraft 26.1.2's WorldCreationUiState: the create-world screen's settings (seed text and creation context).
package net.minecraft.client.gui.screens.worldselection;

public class WorldCreationUiState {
    private final WorldCreationContext settings;
    private String seed = "";

    public WorldCreationUiState(WorldCreationContext settings) {
        this.settings = settings;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public WorldCreationContext getSettings() {
        return settings;
    }
}
