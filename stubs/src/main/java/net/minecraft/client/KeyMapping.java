// Stand-in for Minecraft 26.1.2's KeyMapping: a named key binding with a bound key, a category, a held state and a click count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** The window's key (or button) went down or up: every mapping bound to it follows. */
    static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.setDown(down);
            }
        }
    }

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isDown() {
        return down;
    }

    /** The host presses (down = true, one click) or releases the key. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Lets the key go: it is up, and its clicks not yet taken are dropped. */
    public void release() {
        clickCount = 0;
        down = false;
    }

    /** Lets every key mapping go, as opening a screen does. */
    public static void releaseAll() {
        ALL.forEach(KeyMapping::release);
    }

    public boolean matches(KeyEvent event) {
        return key.getType() != InputConstants.Type.MOUSE && key.getValue() == event.key();
    }

    public boolean matchesMouse(MouseButtonEvent event) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == event.button();
    }

    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
