/*
 * Adds a full-width biome preview button to the world tab of the create-world screen. A click
 * resolves the current seed text and writes the resolved seed back to both the seed box and the
 * screen's UI state. It then opens the preview screen with the world settings, that seed and a
 * callback, so the preview can push a new seed back the same way.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.worldgen.SanctuaryBiomePreviewScreen;

import java.util.OptionalLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen$WorldTab")
abstract class CreateWorldScreenWorldTabMixin {
	@Shadow @Final private EditBox seedEdit;
	@Shadow @Final private CreateWorldScreen this$0;

	@Inject(
		method = "<init>",
		at = @At("RETURN")
	)
	private void sanctuary$addBiomePreview(CreateWorldScreen screen, CallbackInfo callbackInfo) {
		GridLayout layout = (GridLayout) (Object) ((GridLayoutTab) (Object) this).getLayout();
		// The button goes in grid row 3, column 0, spanning one row and two columns.
		layout.addChild(
			Button.builder(Component.translatable("screen.sanctuary.biome_preview.open"), button -> {
				OptionalLong parsed = WorldOptions.parseSeed(screen.getUiState().getSeed());
				// When parsing yields no value, a random seed is drawn and applied at once, so the
				// preview and the created world share one seed.
				long seed = parsed.isPresent() ? parsed.getAsLong() : WorldOptions.randomSeed();
				applySeed(seed);

				Minecraft.getInstance().gui.setScreen(
					new SanctuaryBiomePreviewScreen(
						this.this$0,
						screen.getUiState().getSettings(),
						seed,
						this::applySeed
					)
				);
			}).width(310).build(),
			3,
			0,
			1,
			2
		);
	}

	/**
	 * Updates the edit box and the UI state together so the visible text and the stored seed stay
	 * the same.
	 */
	private void applySeed(long seed) {
		String seedText = Long.toString(seed);
		this.seedEdit.setValue(seedText);
		this.this$0.getUiState().setSeed(seedText);
	}
}
