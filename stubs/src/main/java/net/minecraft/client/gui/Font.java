// Stand-in for Minecraft 26.1.2's Font: a fixed 6-pixel-wide, 9-pixel-high font for text measuring; draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The text cut into lines of at most maxWidth pixels (at spaces where it can). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        String rest = text.getString();
        while (rest.length() > perLine) {
            int cut = rest.lastIndexOf(' ', perLine);
            cut = cut <= 0 ? perLine : cut;
            String line = rest.substring(0, cut);
            lines.add(() -> line);
            rest = rest.substring(cut).stripLeading();
        }
        String last = rest;
        lines.add(() -> last);
        return lines;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }
}
