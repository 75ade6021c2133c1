// Stand-in for JEI's Fabric client entrypoint: its overlay joins every container screen that opens.
package mezz.jei.fabric.startup;

import mezz.jei.gui.overlay.IngredientListOverlay;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public class JustEnoughItemsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof AbstractContainerScreen<?>) {
                IngredientListOverlay.open(screen);
            }
        });
    }
}
