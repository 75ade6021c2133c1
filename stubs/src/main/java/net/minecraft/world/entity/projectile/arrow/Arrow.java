// Stand-in for Minecraft 26.1.2's Arrow: the plain arrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * No potion contents, unlike the game's tipped Arrow.
 */
public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity owner) {
        super(EntityType.ARROW, owner, level);
    }
}
