/*
 * Makes a happy Creeper walk after the player it remembers, on the server only. canUse resolves
 * the remembered player id in the server level and keeps the result in player. tick then turns the
 * Creeper to face that player and paths toward them until it is within 2.5 blocks. stop clears the
 * player and halts navigation.
 */
package fr.zalvilio.sanctuary26.itsalive.creeper;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;

public final class HappyCreeperFollowPlayerGoal extends Goal {
    private static final double SPEED = 1.1D;
    /**
     * 2.5 blocks squared, so the check can use squared distance.
     */
    private static final double STOP_DISTANCE_SQUARED = 6.25D;

    private final Creeper creeper;
    private Player player;
    private int recalculatePathTicks;

    public HappyCreeperFollowPlayerGoal(Creeper creeper) {
        this.creeper = creeper;
        // Claiming MOVE and LOOK keeps other goals that use those controls from running at the
        // same time.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // A client level has no player lookup by id here, so the goal only starts on a server
        // level.
        if (!ItsAliveCreepers.isHappy(this.creeper) || !(this.creeper.level() instanceof ServerLevel level)) {
            return false;
        }

        this.player = ItsAliveCreepers.data(this.creeper)
                .itsalive$getRememberedPlayer()
                .map(level::getPlayerByUUID)
                .orElse(null);

        // Fails when no player is remembered, or when that player is offline in this level, dead
        // or spectating.
        return this.player != null && this.player.isAlive() && !this.player.isSpectator();
    }

    @Override
    public boolean canContinueToUse() {
        // Only the same player is re-checked each tick; a newly remembered player is not picked up
        // until the goal restarts.
        return ItsAliveCreepers.isHappy(this.creeper)
                && this.player != null
                && this.player.isAlive()
                && !this.player.isSpectator();
    }

    @Override
    public void start() {
        // Zero makes the first tick issue a path request at once.
        this.recalculatePathTicks = 0;
    }

    @Override
    public void stop() {
        this.player = null;
        this.creeper.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (this.player == null) {
            return;
        }

        this.creeper.getLookControl().setLookAt(this.player, 10.0F, this.creeper.getMaxHeadXRot());

        if (this.creeper.distanceToSqr(this.player) <= STOP_DISTANCE_SQUARED) {
            this.creeper.getNavigation().stop();
            return;
        }

        // Postfix decrement: the counter is tested before it drops, so after a reset to 10 the
        // path is requested again 11 ticks later. Ticks spent inside stop range skip this step and
        // do not count down.
        if (this.recalculatePathTicks-- <= 0) {
            this.recalculatePathTicks = 10;
            this.creeper.getNavigation().moveTo(this.player, SPEED);
        }
    }
}
