// Stand-in for Minecraft 26.1.2's DeltaTracker: the partial tick of the frame; the stand-in draws no frames, so always a whole tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
