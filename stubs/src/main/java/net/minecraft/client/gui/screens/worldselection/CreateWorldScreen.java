// Stand-in for Minecraft 26.1.2's CreateWorldScreen: the new-world screen with its UI state and its World tab (seed field), whose widgets it shows.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.WorldDimensions;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private final WorldCreationUiState uiState;
    private WorldTab worldTab;

    public CreateWorldScreen(Screen lastScreen, WorldCreationContext settings) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
        this.uiState = new WorldCreationUiState(settings);
    }

    /** Opens the screen for a new world of the default kind (the stand-in's overworld: plains over the overworld noise). */
    public static void openFresh(Minecraft minecraft, Screen lastScreen) {
        WorldDimensions dimensions = new WorldDimensions(new NoiseBasedChunkGenerator(new FixedBiomeSource(Biome.PLAINS),
                ServerLevel.noiseSettings(Identifier.withDefaultNamespace("overworld"))));
        minecraft.gui.setScreen(new CreateWorldScreen(lastScreen, new WorldCreationContext(dimensions, RegistryAccess.BUILT_IN)));
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }

    @Override
    protected void init() {
        worldTab = new WorldTab();
        // The tab's grid, one row of 24 pixels per cell row, two 154-wide columns, under the tab bar.
        for (GridLayout.Cell cell : ((GridLayout) worldTab.getLayout()).cells()) {
            if (cell.child() instanceof AbstractWidget widget) {
                widget.setPosition(width / 2 - 154 + cell.column() * 158, 24 + cell.row() * 24);
                addRenderableWidget(widget);
            }
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    class WorldTab extends GridLayoutTab {
        private final EditBox seedEdit;

        WorldTab() {
            super(Component.translatable("createWorld.tab.world.title"));
            seedEdit = layout.addChild(new EditBox(font, 0, 0, 308, 20, Component.translatable("selectWorld.enterSeed")), 2, 0, 1, 2);
            seedEdit.setValue(CreateWorldScreen.this.uiState.getSeed());
            seedEdit.setResponder(this::setSeed);
        }

        /** Each edit of the seed field reaches the screen's state (the tab keeps its screen, as the game's does). */
        private void setSeed(String seed) {
            CreateWorldScreen.this.uiState.setSeed(seed);
        }
    }
}
