// Stand-in for Minecraft 26.1.2's EnderMan: an enderman; teleporting and carried blocks are not modelled.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }
}
