// Stand-in for Minecraft 26.1.2's Component: chat text (literal or translatable) with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /** The text, with translatable parts shown as their key (and arguments); no language file is loaded. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** The text laid out for drawing. */
    default FormattedCharSequence getVisualOrderText() {
        String text = getString();
        return () -> text;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
