/*
 * Rebuilds the pause menu from scratch and cancels the vanilla layout. It has a full-width return
 * button, then a progression button. A block of unlock-gated feature buttons follows, laid out two
 * per row. Below come options and open-to-LAN side by side, then save-and-quit. The menu's total
 * height is worked out first, so the block is placed vertically to fit.
 */
package fr.zalvilio.sanctuary26.sanctuary.mixin.client;

import fr.zalvilio.sanctuary26.sanctuary.client.MenuEntry;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryAtlasScreen;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryClientProgress;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryProgressionScreen;
import fr.zalvilio.sanctuary26.sanctuary.client.SanctuaryShopScreen;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MultiplayerOptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {

    /**
     * Two half-width buttons plus a 4-unit gap fill exactly FULL_WIDTH (100 + 4 + 100 = 204).
     */
    private static final int FULL_WIDTH = 204;
    private static final int HALF_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Vertical distance between rows: a 20-unit button plus a 4-unit gap.
     */
    private static final int ROW_STEP = 24;

    protected PauseScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "createPauseMenu", at = @At("HEAD"), cancellable = true)
    private void sanctuary$createPauseMenu(CallbackInfo callback) {
        // Cast through Object so the lambdas can pass this screen on as the parent to return to.
        Screen self = (Screen) (Object) this;
        int x = width / 2 - FULL_WIDTH / 2;
        List<MenuEntry> unlockedEntries = new ArrayList<>();
        if (unlocked(SanctuaryUnlock.GLOBAL_ATLAS)) {
            unlockedEntries.add(new MenuEntry(Component.translatable("screen.sanctuary.pause.map"),
                    () -> minecraft.gui.setScreen(new SanctuaryAtlasScreen())));
        }
        if (unlocked(SanctuaryUnlock.SHOP)) {
            unlockedEntries.add(new MenuEntry(Component.translatable("screen.sanctuary.pause.shop"),
                    () -> minecraft.gui.setScreen(new SanctuaryShopScreen(self))));
        }
        if (unlocked(SanctuaryUnlock.ADVANCEMENTS)) {
            unlockedEntries.add(new MenuEntry(Component.translatable("gui.advancements"),
                    () -> minecraft.gui.setScreen(new AdvancementsScreen(
                            minecraft.player.connection.getAdvancements(), self))));
        }
        if (unlocked(SanctuaryUnlock.STATISTICS)) {
            unlockedEntries.add(new MenuEntry(Component.translatable("gui.stats"),
                    () -> minecraft.gui.setScreen(new StatsScreen(self, minecraft.player.getStats()))));
        }
        // Rounds up. For example, 3 entries take 2 rows and 0 entries take none.
        int featureRows = (unlockedEntries.size() + 1) / 2;
        // The four fixed rows are return, progression, options/LAN and save-and-quit.
        int totalRows = 4 + featureRows;
        // For 2 feature rows this gives 20 + 5 × 24 = 140.
        int menuHeight = BUTTON_HEIGHT + (totalRows - 1) * ROW_STEP;
        // Prefers a quarter of the screen height plus 12, but is pulled up so the menu keeps a
        // 12-unit bottom margin. It is never placed above y = 12.
        int y = Math.max(12, Math.min(height - menuHeight - 12, height / 4 + 12));

        this.addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"),
                button -> {
                    // Clearing the screen and grabbing the mouse returns control to the game.
                    minecraft.gui.setScreen(null);
                    minecraft.mouseHandler.grabMouse();
                }).bounds(x, y, FULL_WIDTH, BUTTON_HEIGHT).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.sanctuary.progression.options_button"),
                button -> minecraft.gui.setScreen(new SanctuaryProgressionScreen(self)))
                .bounds(x, y + ROW_STEP, FULL_WIDTH, BUTTON_HEIGHT)
                .build());

        int featureStartY = y + ROW_STEP * 2;
        for (int index = 0; index < unlockedEntries.size(); index++) {
            MenuEntry entry = unlockedEntries.get(index);
            // With an odd count, the last entry has no partner and spans the full width.
            boolean loneLastEntry = unlockedEntries.size() % 2 != 0 && index == unlockedEntries.size() - 1;
            // Even indices take the left column and odd indices the right column, offset by
            // HALF_WIDTH + 4.
            int buttonX = loneLastEntry ? x : x + (index % 2) * (HALF_WIDTH + 4);
            int buttonWidth = loneLastEntry ? FULL_WIDTH : HALF_WIDTH;
            int buttonY = featureStartY + (index / 2) * ROW_STEP;
            Button feature = this.addRenderableWidget(Button.builder(entry.label(),
                    button -> entry.action().run()).bounds(buttonX, buttonY, buttonWidth, BUTTON_HEIGHT).build());
            // MenuEntry supplies its own active flag, which the button copies once when built.
            feature.active = entry.active();
        }

        // Starts right after the fixed two rows and the feature rows.
        int optionsY = y + ROW_STEP * (2 + featureRows);
        this.addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                button -> minecraft.gui.setScreen(new OptionsScreen(self, minecraft.options, true)))
                .bounds(x, optionsY, HALF_WIDTH, BUTTON_HEIGHT)
                .build());

        Button openToLan = this.addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.pause.open_to_lan"),
                button -> minecraft.gui.setScreen(new MultiplayerOptionsScreen(self)))
                .bounds(x + HALF_WIDTH + 4, optionsY, HALF_WIDTH, BUTTON_HEIGHT)
                .build());
        // Open-to-LAN is disabled unless an integrated singleplayer server is running.
        openToLan.active = minecraft.hasSingleplayerServer();

        this.addRenderableWidget(Button.builder(Component.translatable("screen.sanctuary.pause.save_and_quit"),
                button -> minecraft.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE))
                .bounds(x, optionsY + ROW_STEP, FULL_WIDTH, BUTTON_HEIGHT)
                .build());
        // Cancelling skips the vanilla createPauseMenu, so only the buttons above exist.
        callback.cancel();
    }

    /**
     * Also requires a player, since some feature actions read minecraft.player when clicked.
     */
    private boolean unlocked(SanctuaryUnlock unlock) {
        return minecraft.player != null && SanctuaryClientProgress.hasUnlock(unlock);
    }

}
