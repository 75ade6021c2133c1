/*
 * Client startup. It runs the shared client setup and loads the saved reflection setting before
 * any mirror renders. It then registers the boat model layers and renderers, binds the mirror
 * block entity type to its renderer, and binds the safe vault menu type to its screen.
 */
package fr.zalvilio.sanctuary26.anotherworld.client;

import fr.zalvilio.canon.client.CanonClient;
import fr.zalvilio.sanctuary26.anotherworld.client.render.AnotherWorldBoatRendering;
import fr.zalvilio.sanctuary26.anotherworld.client.render.MirrorBlockEntityRenderer;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlockEntities;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldMenus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.screens.MenuScreens;

public final class AnotherWorldClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		CanonClient.initialize();
		// This runs before the renderer registration, so the reflection setting already holds the
		// saved value by the time a mirror is drawn.
		MiroirClientSettings.load();
		AnotherWorldBoatRendering.initialize();
		BlockEntityRendererRegistry.register(AnotherWorldBlockEntities.MIRROR, MirrorBlockEntityRenderer::new);
		MenuScreens.register(AnotherWorldMenus.SAFE_VAULT, SafeVaultScreen::new);
	}
}
