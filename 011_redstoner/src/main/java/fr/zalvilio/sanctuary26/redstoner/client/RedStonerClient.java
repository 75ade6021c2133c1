/*
 * Registers the client-side parts of the mod once at startup: block entity renderers, the screen
 * for the storage terminal menu, and receivers for three server payloads that each open a screen.
 * Each receiver defers its screen change to the client through execute. The personal computer
 * receiver either refreshes the open screen or replaces it.
 */
package fr.zalvilio.sanctuary26.redstoner.client;

import fr.zalvilio.sanctuary26.redstoner.RedStonerMod;
import fr.zalvilio.sanctuary26.redstoner.client.gui.ComputerScreen;
import fr.zalvilio.sanctuary26.redstoner.client.gui.PersonalComputerScreen;
import fr.zalvilio.sanctuary26.redstoner.client.gui.StorageTerminalScreen;
import fr.zalvilio.sanctuary26.redstoner.client.gui.TrophySignEditorScreen;
import fr.zalvilio.sanctuary26.redstoner.client.renderer.DrawerBlockEntityRenderer;
import fr.zalvilio.sanctuary26.redstoner.client.renderer.TrophyPanelBlockEntityRenderer;
import fr.zalvilio.sanctuary26.redstoner.network.OpenComputerPayload;
import fr.zalvilio.sanctuary26.redstoner.network.OpenPersonalComputerPayload;
import fr.zalvilio.sanctuary26.redstoner.network.OpenTrophySignEditorPayload;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerMenus;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;

public final class RedStonerClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BlockEntityRendererRegistry.register(
                RedStonerRegistries.DRAWER_BLOCK_ENTITY,
                DrawerBlockEntityRenderer::new
        );
        // The legacy drawer block entity type shares the drawer renderer, so both types are drawn
        // the same way.
        BlockEntityRendererRegistry.register(
                RedStonerRegistries.LEGACY_DRAWER_BLOCK_ENTITY,
                DrawerBlockEntityRenderer::new
        );
        BlockEntityRendererRegistry.register(
                RedStonerRegistries.TROPHY_PANEL_BLOCK_ENTITY,
                TrophyPanelBlockEntityRenderer::new
        );
        // Binds the menu type to its screen factory, so a storage terminal menu opened on the
        // client is shown with StorageTerminalScreen.
        MenuScreens.register(RedStonerMenus.STORAGE_TERMINAL, StorageTerminalScreen::new);

        ClientPlayNetworking.registerGlobalReceiver(OpenComputerPayload.TYPE, (payload, context) ->
                context.client().execute(() -> context.client().gui.setScreen(new ComputerScreen(payload)))
        );
        ClientPlayNetworking.registerGlobalReceiver(OpenPersonalComputerPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    Screen current = context.client().gui.screen();
                    // Reuses the open screen when it shows the same computer, so its local boot
                    // countdown, intro timer and acknowledgement flag carry on instead of
                    // restarting. Any other screen, or a screen for a different computer, is
                    // replaced.
                    if (current instanceof PersonalComputerScreen screen && screen.represents(payload)) {
                        screen.acceptSnapshot(payload);
                    } else {
                        context.client().gui.setScreen(new PersonalComputerScreen(payload));
                    }
                })
        );
        // Whatever screen is open when the payload is handled is passed to the editor along with
        // the payload.
        ClientPlayNetworking.registerGlobalReceiver(OpenTrophySignEditorPayload.TYPE, (payload, context) ->
                context.client().execute(() -> context.client().gui.setScreen(
                        new TrophySignEditorScreen(context.client().gui.screen(), payload)
                ))
        );
        RedStonerMod.LOGGER.info("[{}] Client renderers and laboratory screens ready.", "Red-Stoner");
    }
}
