// Stand-in for Minecraft 26.1.2's OptionInstance: one option value that can be read and set; a set value outside the option's range is refused, and a change is handed to the option's listener.
package net.minecraft.client;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    private final String key;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String key, T initialValue) {
        this(key, value -> null, (caption, value) -> caption, value -> Optional.of(value), initialValue, value -> {
        });
    }

    public OptionInstance(String key, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values,
            T initialValue, Consumer<T> onValueUpdate) {
        this.key = key;
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    /** The same tooltip whatever the value. */
    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component tooltip) {
        return value -> tooltip;
    }

    public String key() {
        return key;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        Optional<T> valid = values.validateValue(value);
        if (valid.isPresent() && !Objects.equals(this.value, valid.get())) {
            this.value = valid.get();
            onValueUpdate.accept(this.value);
        }
    }

    /** The option's widget in an options list: a slider over an IntRange, moving it sets the value. */
    @SuppressWarnings("unchecked")
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        if (!(values instanceof IntRange range)) {
            throw new UnsupportedOperationException("Only IntRange options have a widget in the stand-in: " + key);
        }
        int span = range.maxInclusive() - range.minInclusive();
        OptionInstance<Integer> option = (OptionInstance<Integer>) this;
        AbstractSliderButton slider = new AbstractSliderButton(x, y, width, 20, Component.empty(),
                (option.get() - range.minInclusive()) / (double) span) {
            @Override
            protected void updateMessage() {
                setMessage(caption());
            }

            @Override
            protected void applyValue() {
                option.set(range.minInclusive() + (int) Math.round(value * span));
            }
        };
        slider.setMessage(caption());
        return slider;
    }

    private Component caption() {
        return toString.toString(Component.translatable(key), value);
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    @FunctionalInterface
    public interface ValueSet<T> {
        /** The value if the option takes it, else empty. */
        Optional<T> validateValue(T value);
    }

    /** The whole numbers from min to max. */
    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public Optional<Integer> validateValue(Integer value) {
            return value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }
    }
}
