/*
 * Draws the current in-game calendar date as one centered line just above the player's topmost
 * vitals bar, but only while the local player carries a clock and no screen is open. `register`
 * attaches `render` to the HUD right after the vanilla health bar. `render` reads the date from
 * `ClientCalendarState`, builds a translated label, and places it using `topPlayerBarY`.
 */
package fr.zalvilio.realtime.client;

import fr.zalvilio.realtime.MinecraftChronology;
import fr.zalvilio.realtime.RealtimeMod;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public final class CalendarHud
{
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int HEARTS_BASE_Y_OFFSET = 39;
    /**
     * Vertical step between stacked bars, used both for heart rows and for the armor bar above
     * them.
     */
    private static final int BAR_SPACING = 10;

    private CalendarHud()
    {

    }

    public static void register()
    {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.HEALTH_BAR,
                RealtimeMod.id("calendar"),
                CalendarHud::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker)
    {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        // Returns early when there is no player, when any screen is open, or when no clock is in
        // the inventory.
        if (player == null || minecraft.gui.screen() != null || !hasClock(player))
        {
            return;
        }

        MinecraftChronology.Snapshot date = ClientCalendarState.current();
        Component text = Component.translatable(
                "hud.realtime.calendar",
                date.dayOfMonth(),
                Component.translatable(date.month().translationKey()),
                date.year()
        );

        Font font = minecraft.font;
        int x = (graphics.guiWidth() - font.width(text)) / 2;
        // Sits the text's bottom edge 2 pixels above the top bar, so the text's top is a line
        // height plus 2 higher.
        int y = topPlayerBarY(graphics, player) - font.lineHeight - 2;

        graphics.text(font, text, x, y, TEXT_COLOR, true);
    }

    private static boolean hasClock(Player player)
    {
        // Any inventory stack that is a clock counts, not only one held in hand.
        return player.getInventory().contains(stack -> stack.is(Items.CLOCK));
    }

    // Follows the vanilla health and armor bar layout to find the topmost bar.
    private static int topPlayerBarY(GuiGraphicsExtractor graphics, Player player)
    {
        // Counts one heart row per 20 points of max health plus absorption, with at least 1: 20
        // gives 1 row, 21 to 40 give 2, 41 gives 3.
        int healthRows = Math.max(1, (int) Math.ceil((player.getMaxHealth() + player.getAbsorptionAmount()) / 20.0f));
        // Rows squeeze together as they multiply, with a floor of 3 pixels: 2 rows are 10 apart, 3
        // rows 9 apart, 9 or more rows 3 apart.
        int rowSpacing = Math.max(BAR_SPACING - (healthRows - 2), 3);
        // Worked example with a GUI height of 240, 40 health and armor: 240 − 39 − 1×10 = 191,
        // then minus 10 for armor gives 181.
        int top = graphics.guiHeight() - HEARTS_BASE_Y_OFFSET - (healthRows - 1) * rowSpacing;

        if (player.getArmorValue() > 0)
        {
            top -= BAR_SPACING;
        }
        return top;
    }
}
