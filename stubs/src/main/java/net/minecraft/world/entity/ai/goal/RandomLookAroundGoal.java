// Stand-in for Minecraft 26.1.2's RandomLookAroundGoal: vanilla AI is not rebuilt, so this goal never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
