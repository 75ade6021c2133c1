// Stand-in for Minecraft 26.1.2's WaterAvoidingRandomStrollGoal: vanilla AI is not rebuilt, so this goal never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
