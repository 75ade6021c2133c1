// Stand-in for Minecraft 26.1.2's HappyGhast: a flying animal (no gravity pulls it) that a player riding it steers by
// its input; harness, leash and growth are not modelled.
package net.minecraft.world.entity.animal.happyghast;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HappyGhast extends Animal {
    public HappyGhast(EntityType<? extends HappyGhast> type, Level level) {
        super(type, level);
    }

    /** It flies: gravity does not pull it. */
    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    /** A player riding it steers it. */
    @Override
    public LivingEntity getControllingPassenger() {
        return !getPassengers().isEmpty() && getPassengers().getFirst() instanceof Player rider ? rider : null;
    }

    /** The rider's strafe and forward input, as the ghast's own. */
    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 travelVector) {
        return new Vec3(player.xxa, 0.0D, player.zza);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        return (float) getAttributeValue(Attributes.FLYING_SPEED);
    }
}
