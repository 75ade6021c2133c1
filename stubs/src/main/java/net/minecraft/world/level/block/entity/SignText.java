// Stand-in for Minecraft 26.1.2's SignText: the four lines on one side of a sign (immutable).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public final class SignText {
    public static final int LINES = 4;

    private final Component[] messages;
    private final DyeColor color;
    private final boolean hasGlowingText;

    public SignText() {
        this(emptyMessages(), DyeColor.BLACK, false);
    }

    public SignText(Component[] messages, DyeColor color, boolean hasGlowingText) {
        this.messages = messages.clone();
        this.color = color;
        this.hasGlowingText = hasGlowingText;
    }

    private static Component[] emptyMessages() {
        Component[] messages = new Component[LINES];
        Arrays.fill(messages, Component.empty());
        return messages;
    }

    /**
     * The filtered flag is ignored here: both calls give the same lines, while the game keeps a
     * separate filtered copy of each line.
     */
    public Component getMessage(int line, boolean filtered) {
        return messages[line];
    }

    public Component[] getMessages(boolean filtered) {
        return messages.clone();
    }

    public SignText setMessage(int line, Component message) {
        Component[] changed = messages.clone();
        changed[line] = message;
        return new SignText(changed, color, hasGlowingText);
    }

    public DyeColor getColor() {
        return color;
    }

    public SignText setColor(DyeColor color) {
        return new SignText(messages, color, hasGlowingText);
    }
}
