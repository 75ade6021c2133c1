// Stand-in for Minecraft 26.1.2's CreateWorldScreen: the new-world screen with its UI state and its World tab (seed field).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private final WorldCreationUiState uiState;
    private WorldTab worldTab;

    public CreateWorldScreen(Screen lastScreen, WorldCreationContext settings) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
        this.uiState = new WorldCreationUiState(settings);
    }

    public WorldCreationUiState getUiState() {
        return uiState;
    }

    @Override
    protected void init() {
        worldTab = new WorldTab();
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
            seedEdit.setResponder(seed -> CreateWorldScreen.this.uiState.setSeed(seed));
        }
    }
}
