// Stand-in for Minecraft 26.1.2's MultiLineEditBox: a text area that holds its text and its character and line limits.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private int lineLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = text -> { };

    private MultiLineEditBox(int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.placeholder = placeholder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getValue() {
        return value;
    }

    /** Keeps the text cut to the character limit and to the line limit. */
    public void setValue(String text) {
        String[] lines = text.split("\n", -1);
        String kept = lines.length > lineLimit ? String.join("\n", java.util.Arrays.copyOf(lines, lineLimit)) : text;
        value = kept.length() > characterLimit ? kept.substring(0, characterLimit) : kept;
        valueListener.accept(value);
    }

    public void setCharacterLimit(int limit) {
        this.characterLimit = limit;
        setValue(value);
    }

    public void setLineLimit(int limit) {
        this.lineLimit = limit;
        setValue(value);
    }

    public Component placeholder() {
        return placeholder;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        // Appends at the end; the real box inserts at its cursor, which this stub does not track.
        setValue(value + event.codepointAsString());
        return true;
    }

    public static class Builder {
        private int x;
        private int y;
        private Component placeholder = Component.empty();

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setPlaceholder(Component placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /** Colours and shadow are drawing only: accepted and kept nowhere. */
        public Builder setTextColor(int textColor) {
            return this;
        }

        public Builder setCursorColor(int cursorColor) {
            return this;
        }

        public Builder setTextShadow(boolean textShadow) {
            return this;
        }

        public Builder setShowBackground(boolean showBackground) {
            return this;
        }

        public Builder setShowDecorations(boolean showDecorations) {
            return this;
        }

        /**
         * The font is ignored; the real box uses it to wrap and measure lines.
         */
        public MultiLineEditBox build(Font font, int width, int height, Component message) {
            return new MultiLineEditBox(x, y, width, height, placeholder, message);
        }
    }
}
