/*
 * Builds a read-only codex book from a CanapliaCodexPayload snapshot, with one page per
 * CanapliaVariantKey in enum order. A variant's position in values() is also the bit it reads in
 * each of the snapshot's four int masks, so page order and mask layout share one index. Each page
 * shows the variant's name or a hidden line, then its origin and condition hints when the variant
 * is known or the matching hint bit is set.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.client;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaVariantKey;
import fr.zalvilio.sanctuary26.itsalive.network.CanapliaCodexPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CanapliaCodexScreen extends BookViewScreen {

    public CanapliaCodexScreen(CanapliaCodexPayload snapshot) {
        super(new BookAccess(pages(snapshot)));
    }

    /**
     * Every variant gets a page, known or not, so entry numbers never shift; the result is an
     * unmodifiable copy handed to BookAccess.
     */
    private static List<Component> pages(CanapliaCodexPayload snapshot) {
        List<Component> pages = new ArrayList<>(CanapliaVariantKey.values().length);
        CanapliaVariantKey[] variants = CanapliaVariantKey.values();
        for (int index = 0; index < variants.length; index++) {
            pages.add(variantPage(snapshot, variants[index], index));
        }
        return List.copyOf(pages);
    }

    /**
     * Reads the variant's four bits, then builds the header, the title and the optional lines.
     * Example: index 2 with personalMask 0b100 gives personal true, a header for entry 3 and the
     * name in dark green; if only sharedMask has bit 2, the name is dark purple instead.
     */
    private static Component variantPage(CanapliaCodexPayload snapshot, CanapliaVariantKey variant, int index) {
        boolean personal = bit(snapshot.personalMask(), index);
        boolean shared = bit(snapshot.sharedMask(), index);
        boolean originHint = bit(snapshot.originHintMask(), index);
        boolean conditionHint = bit(snapshot.conditionHintMask(), index);
        MutableComponent page = Component.translatable(
                        "screen.canaplia.codex.entry_number", index + 1)
                .withStyle(ChatFormatting.DARK_GRAY)
                .append("\n\n");
        // Neither found by the player nor shared: the hidden text, then only the hints earned.
        if (!personal && !shared) {
            page.append(Component.translatable("screen.canaplia.codex.hidden")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            page.append(Component.translatable("variant.canaplia." + variant.key())
                    .withStyle(personal ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_PURPLE));
        }
        if (personal || shared || originHint) {
            page.append("\n\n").append(Component.translatable(
                            "screen.canaplia.codex.origin",
                            Component.translatable("origin.canaplia." + variant.key()))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        if (personal || shared || conditionHint) {
            page.append("\n\n").append(Component.translatable("hint.canaplia." + variant.key())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        return page;
    }

    /**
     * Index 0 is the lowest bit, so a mask of 5 (0b101) reports indices 0 and 2 as set.
     */
    private static boolean bit(int mask, int index) {
        return (mask & (1 << index)) != 0;
    }
}
