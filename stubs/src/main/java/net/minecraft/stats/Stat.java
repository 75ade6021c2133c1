// Stand-in for Minecraft 26.1.2's Stat: one counted statistic (a stat type and one value).
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
    public StatType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }
}
