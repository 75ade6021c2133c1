// Stand-in for Minecraft 26.1.2's FloatGoal: vanilla AI is not rebuilt, so this goal never starts.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
