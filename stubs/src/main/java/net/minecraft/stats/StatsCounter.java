// Stand-in for Minecraft 26.1.2's StatsCounter: the values of a player's statistics.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    protected final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public <T> int getValue(StatType<T> type, T value) {
        return getValue(type.get(value));
    }

    public void setValue(Stat<?> stat, int value) {
        values.put(stat, value);
    }

    /**
     * The sum here can wrap past Integer.MAX_VALUE, unlike Minecraft, which caps it there and also
     * takes the player.
     */
    public void increment(Stat<?> stat, int amount) {
        setValue(stat, getValue(stat) + amount);
    }
}
