/*
 * Adds the mirror reflection option to the video settings screen by injecting at the end of
 * addOptions, after the screen has listed its own options, so the reflection option comes last.
 * The class extends OptionsSubScreen only to reach its list field.
 */
package fr.zalvilio.sanctuary26.anotherworld.mixin.client;

import fr.zalvilio.sanctuary26.anotherworld.client.MiroirClientSettings;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lists the mirror reflection among the video settings, so a player can set it there.
 */
@Mixin(VideoSettingsScreen.class)
abstract class VideoSettingsScreenMixin extends OptionsSubScreen {
	/**
	 * Exists only so the class compiles against its parent; a mixin's constructor is never called.
	 */
	private VideoSettingsScreenMixin(Screen lastScreen, Options options, Component title) {
		super(lastScreen, options, title);
	}

	@Inject(method = "addOptions", at = @At("TAIL"))
	private void anotherworld$addReflection(CallbackInfo callback) {
		// addSmall places the option in the list's compact layout next to the others.
		this.list.addSmall(MiroirClientSettings.REFLECTION);
	}
}
