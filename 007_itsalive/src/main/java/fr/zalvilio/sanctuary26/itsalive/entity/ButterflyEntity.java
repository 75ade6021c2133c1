package fr.zalvilio.sanctuary26.itsalive.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The papillon: a small flier of flower meadows with one of the ButterflyVariant wing patterns. It
 * flutters about near where it spawned, rests when it lands, and stays ruffled (angry) for a while
 * after being hurt. The variant is synced and saved.
 */
public final class ButterflyEntity extends PathfinderMob {
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(ButterflyEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ANGRY_TICKS = SynchedEntityData.defineId(ButterflyEntity.class, EntityDataSerializers.INT);
    private static final String VARIANT_KEY = "Variant";
    /** How long a hurt butterfly stays ruffled: 5 seconds. */
    private static final int ANGRY_DURATION = 5 * 20;
    /** A new flutter direction is picked about every second. */
    private static final int FLUTTER_INTERVAL = 20;
    private static final double FLUTTER_SPEED = 0.08D;

    /** It flies: gravity does not pull it; its travel carries it along its flutter. */
    public ButterflyEntity(EntityType<? extends ButterflyEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 3.0D)
                .add(Attributes.FLYING_SPEED, 0.6D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    /** By day, on the rules of any mob. */
    public static boolean canSpawn(EntityType<ButterflyEntity> type, ServerLevelAccessor level, EntitySpawnReason reason,
            BlockPos pos, RandomSource random) {
        return level.getLevel().isBrightOutside() && Mob.checkMobSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, ButterflyVariant.MONARCH.id());
        builder.define(ANGRY_TICKS, 0);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData) {
        setVariant(ButterflyVariant.choose(random));
        return super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
    }

    /** Flutters: every second a new gentle drift, mostly level, a little up when low; the ruffled time counts down. */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        int angry = entityData.get(ANGRY_TICKS);
        if (angry > 0) {
            entityData.set(ANGRY_TICKS, angry - 1);
        }
        if (tickCount % FLUTTER_INTERVAL == 0) {
            double rise = onGround() ? 0.6D : random.nextDouble() - 0.45D;
            setDeltaMovement(new Vec3(random.nextDouble() - 0.5D, rise, random.nextDouble() - 0.5D).normalize().scale(FLUTTER_SPEED));
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            entityData.set(ANGRY_TICKS, ANGRY_DURATION);
        }
        return hurt;
    }

    public ButterflyVariant getVariant() {
        return ButterflyVariant.byId(entityData.get(VARIANT));
    }

    public void setVariant(ButterflyVariant variant) {
        entityData.set(VARIANT, variant.id());
    }

    /** Ruffled since it was hurt. */
    public boolean isAngryVisual() {
        return entityData.get(ANGRY_TICKS) > 0;
    }

    public boolean isFlying() {
        return !onGround();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt(VARIANT_KEY, getVariant().id());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setVariant(ButterflyVariant.byId(input.getIntOr(VARIANT_KEY, ButterflyVariant.MONARCH.id())));
    }
}
