// Stand-in for Minecraft 26.1.2's EditBox: a one-line text field that holds its text, a length limit and a responder; the hint is not kept.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Keeps the text (cut to the length limit) if the filter accepts it, and tells the responder. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (!filter.test(cut)) {
            return;
        }
        value = cut;
        cursor = value.length();
        if (responder != null) {
            responder.accept(value);
        }
    }

    public void insertText(String text) {
        setValue(value.substring(0, cursor) + text + value.substring(cursor));
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value.substring(0, maxLength));
        }
    }

    public void setHint(Component hint) {
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void moveCursorToEnd(boolean selecting) {
        cursor = value.length();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isActive() || !isFocused() || !editable) {
            return false;
        }
        insertText(event.codepointAsString());
        return true;
    }

    /** Backspace removes the character before the cursor. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused() || !editable || event.key() != 259 || cursor == 0) {
            return false;
        }
        int at = cursor;
        setValue(value.substring(0, at - 1) + value.substring(at));
        cursor = at - 1;
        return true;
    }
}
