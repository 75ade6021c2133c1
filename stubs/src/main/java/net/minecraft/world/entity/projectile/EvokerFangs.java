// Stand-in for Minecraft 26.1.2's EvokerFangs: fangs that bite once after a warmup, then vanish.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Unlike the game's fangs, these never bite anything: the tick just counts down the warmup, then
 * the life, and discards them, and no warmup or owner is saved.
 */
public class EvokerFangs extends Entity {
    private static final int LIFE_AFTER_WARMUP = 22;

    private final LivingEntity owner;
    private int warmupDelayTicks;
    private int lifeTicks = LIFE_AFTER_WARMUP;

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        super(EntityType.EVOKER_FANGS, level);
        this.owner = owner;
        this.warmupDelayTicks = warmupDelay;
        snapTo(x, y, z, yRot * (180.0F / (float) Math.PI), 0.0F);
    }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks < 0 && --lifeTicks < 0) {
            discard();
        }
    }

    public LivingEntity getOwner() {
        return owner;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
