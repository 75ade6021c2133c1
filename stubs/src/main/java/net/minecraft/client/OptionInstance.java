// Stand-in for Minecraft 26.1.2's OptionInstance: one option value that can be read and set.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initialValue) {
        this.key = key;
        this.value = initialValue;
    }

    public String key() {
        return key;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
