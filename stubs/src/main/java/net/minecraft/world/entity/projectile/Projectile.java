// Stand-in for Minecraft 26.1.2's Projectile: an entity thrown or shot by another.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Who shot it; null for none. */
    public Entity getOwner() {
        return null;
    }

    /** Whether it may change the block there: a player owner only where it may build; others anywhere. */
    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        return !(getOwner() instanceof Player player) || level.mayInteract(player, pos);
    }

    /** Sends it along the direction at the speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize().add(
                random.triangle(0.0D, 0.0172275D * inaccuracy),
                random.triangle(0.0D, 0.0172275D * inaccuracy),
                random.triangle(0.0D, 0.0172275D * inaccuracy)).scale(velocity);
        setDeltaMovement(direction);
        setYRot((float) (Mth.atan2(direction.x, direction.z) * Mth.RAD_TO_DEG));
    }
}
