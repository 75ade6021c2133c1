// Stand-in for Minecraft 26.1.2's FormattedCharSequence: text laid out for drawing; the stand-in keeps its plain characters.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    /** The plain characters of the sequence (the stand-in draws nothing, so only measuring reads them). */
    String text();
}
