/*
 * Replaces the title screen's buttons, logo and text. init is cancelled at its head and builds its
 * own column of buttons instead: singleplayer, multiplayer and friends, then options and quit side
 * by side. The render pass swaps the vanilla logo for a scaled Sanctuary texture and blanks the
 * vanilla version string. Its tail then draws a pack version label at the top left and a footer
 * along the bottom edge.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import com.mojang.realmsclient.gui.screens.RealmsNotificationsScreen;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.friends.FriendsOverlayScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OnlineOptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * This is the button height of 20 plus a 4 pixel gap between rows.
     */
    private static final int ROW_STEP = 24;
    private static final int SECTION_GAP = 36;
    private static final int LOGO_MAX_WIDTH = 320;
    private static final int LOGO_TEXTURE_WIDTH = 1024;
    private static final int LOGO_TEXTURE_HEIGHT = 256;
    private static final int LOGO_Y = 18;
    private static final Identifier SANCTUARY_LOGO = Identifier.fromNamespaceAndPath(
            "sanctuary",
            "textures/gui/title/sanctuary_logo.png"
    );
    private static final String SIGNATURE = "Sanctuary \u00A9 Alex Sample";
    private static final String LICENSE = "GPL-3.0-or-later";
    /**
     * Computed once when the class loads. It reads pack_version from the mod metadata's custom
     * sanctuary26 object and falls back to "unknown" when no mod container is found.
     */
    private static final String PACK_VERSION = FabricLoader.getInstance()
            .getModContainer("sanctuary")
            .map(ModContainer::getMetadata)
            .map(metadata -> metadata.getCustomValue("sanctuary26").getAsObject().get("pack_version").getAsString())
            .orElse("unknown");
    private static final String PACK_VERSION_LABEL = "Sanctuary " + PACK_VERSION;
    private static final int SIGNATURE_COLOR = 0xFFFFFFFF;

    @Shadow
    private SplashRenderer splash;

    @Shadow
    private RealmsNotificationsScreen realmsNotificationsScreen;

    protected TitleScreenMixin(Component title) {
        super(title);
    }

    /**
     * Replaces the vanilla title menu buttons with Sanctuary's own layout.
     */
    @Inject(
            method = "init",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sanctuary$createTitleMenu(CallbackInfo callback) {
        // Realms notifications are disabled on this title screen.
        this.realmsNotificationsScreen = null;
        // The vanilla init body is cancelled, so the splash text is fetched here.
        this.splash = this.minecraft.gui.splashManager().getSplash();

        Screen self = (Screen) (Object) this;
        // This centres the 200 pixel column. For example, a width of 427 gives 213 - 100 = 113.
        int x = this.width / 2 - BUTTON_WIDTH / 2;
        int y = this.height / 4 + 48;

        this.addRenderableWidget(Button.builder(
                Component.translatable("menu.singleplayer"),
                button -> this.minecraft.gui.setScreen(new SelectWorldScreen(self))
        ).bounds(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        Button multiplayer = this.addRenderableWidget(Button.builder(
                Component.translatable("menu.multiplayer"),
                button -> this.minecraft.gui.setScreen(new JoinMultiplayerScreen(self))
        ).bounds(x, y + ROW_STEP, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        Button friends = this.addRenderableWidget(Button.builder(
                Component.translatable("gui.friends.open"),
                button -> OnlineOptionsScreen.confirmFriendsListEnabled(
                        this.minecraft,
                        () -> this.minecraft.gui.setScreen(new FriendsOverlayScreen(self)),
                        self
                )
        ).bounds(x, y + ROW_STEP * 2, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Multiplayer and friends share one switch, so both are disabled when multiplayer is not
        // allowed.
        boolean multiplayerAllowed = this.minecraft.allowsMultiplayer();
        multiplayer.active = multiplayerAllowed;
        friends.active = multiplayerAllowed;

        // The second row starts 84 pixels below the first button. The third button ends at y + 68,
        // which leaves a 16 pixel gap.
        int secondaryY = y + ROW_STEP * 2 + SECTION_GAP;
        // Options and quit are each 98 pixels wide with a 4 pixel gap between them, which fills
        // the same 200 pixel width (98 + 4 + 98).
        this.addRenderableWidget(Button.builder(
                Component.translatable("menu.options"),
                button -> this.minecraft.gui.setScreen(new OptionsScreen(self, this.minecraft.options, false))
        ).bounds(x, secondaryY, 98, BUTTON_HEIGHT).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("menu.quit"),
                button -> this.minecraft.stop()
        ).bounds(x + 102, secondaryY, 98, BUTTON_HEIGHT).build());

        // Cancelling stops the rest of vanilla init, so its own widgets are never added.
        callback.cancel();
    }

    /**
     * This replaces the string argument of the text call in extractRenderState with an empty
     * string. No ordinal is given, so every matching text call in that method is affected.
     */
    @ModifyArg(
            method = "extractRenderState",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Ljava/lang/String;III)V"
            ),
            index = 1
    )
    private String sanctuary$hideVanillaVersion(String vanillaVersion) {
        return "";
    }

    @Redirect(
            method = "extractRenderState",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/LogoRenderer;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IF)V"
            )
    )
    private void sanctuary$renderLogo(LogoRenderer vanillaLogo, GuiGraphicsExtractor graphics, int screenWidth, float opacity) {
        // The logo is three quarters of the screen width, capped at 320 and at least 1. A width of
        // 427 gives 320 × 80. A width of 300 gives 225, and a height of 225 × 256 / 1024 = 56.
        int renderWidth = Math.min(LOGO_MAX_WIDTH, Math.max(1, screenWidth * 3 / 4));
        int renderHeight = Math.max(1, renderWidth * LOGO_TEXTURE_HEIGHT / LOGO_TEXTURE_WIDTH);
        int x = (screenWidth - renderWidth) / 2;

        // The whole 1024×256 texture is scaled into the render rectangle and tinted white at the
        // opacity vanilla passed in, so the vanilla fade still applies.
        graphics.blit(RenderPipelines.GUI_TEXTURED, SANCTUARY_LOGO, x, LOGO_Y, 0.0F, 0.0F, renderWidth, renderHeight,
                LOGO_TEXTURE_WIDTH, LOGO_TEXTURE_HEIGHT, LOGO_TEXTURE_WIDTH, LOGO_TEXTURE_HEIGHT, ARGB.white(opacity));
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void sanctuary$renderSignature(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta, CallbackInfo callback) {
        // The footer sits 10 pixels above the bottom but never higher than y = 2 on very small
        // screens.
        int footerY = Math.max(2, this.height - 10);
        graphics.text(this.font, PACK_VERSION_LABEL, 2, 2, SIGNATURE_COLOR);
        graphics.text(this.font, SIGNATURE, 2, footerY, SIGNATURE_COLOR);
        // The licence is right-aligned with a 2 pixel margin and clamped so it never starts left
        // of x = 2.
        graphics.text(this.font, LICENSE, Math.max(2, this.width - this.font.width(LICENSE) - 2), footerY, SIGNATURE_COLOR);
    }
}
