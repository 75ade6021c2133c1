// Stand-in for Minecraft 26.1.2's ServerClockManager: the server's clocks, each advanced by its rate once per server tick.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class ServerClockManager {
    private final Map<WorldClock, double[]> ticks = new HashMap<>();
    private final Map<WorldClock, Float> rates = new HashMap<>();

    public void setRate(Holder<WorldClock> clock, float rate) {
        rates.put(clock.value(), rate);
    }

    public float getRate(Holder<WorldClock> clock) {
        return rates.getOrDefault(clock.value(), 1.0F);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long totalTicks) {
        ticks.computeIfAbsent(clock.value(), key -> new double[1])[0] = totalTicks;
    }

    public long getTotalTicks(Holder<WorldClock> clock) {
        double[] value = ticks.get(clock.value());
        return value == null ? 0L : (long) Math.floor(value[0]);
    }

    /** One server tick: each clock moves on by its rate (1 unless set), keeping the fraction. */
    public void tick() {
        for (WorldClock clock : ticks.keySet()) {
            ticks.get(clock)[0] += rates.getOrDefault(clock, 1.0F);
        }
    }
}
