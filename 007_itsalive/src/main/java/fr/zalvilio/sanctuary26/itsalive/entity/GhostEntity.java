/*
 * Defines a hostile floating mob that ignores gravity and block collisions, spawns only in the
 * Overworld at night, and vanishes in daylight. Each server AI step checks whether the current
 * target is still a valid player. If it is, the ghost either circles that player (haunt) or dives
 * at them (charge); if not, it drops the target, rescans for the nearest player every 20 ticks and
 * wanders in between. The synced CHARGING flag selects the phase, hauntTicks and chargeTicks time
 * it, and a hit or a charge timeout ends in vanish. tick() turns the body toward whatever it is
 * chasing or drifting to.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class GhostEntity extends Monster {
    /**
     * Synced so clients can read the look; holds GhostVariant.id(), which is the enum ordinal.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(GhostEntity.class, EntityDataSerializers.INT);
    /**
     * True only during the dive; it also switches the ambient sound and the aggressive flag.
     */
    private static final EntityDataAccessor<Boolean> CHARGING =
            SynchedEntityData.defineId(GhostEntity.class, EntityDataSerializers.BOOLEAN);

    private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";
    private static final String VARIANT_KEY = "GhostVariant";
    /**
     * Haunting lasts this many ticks before a charge, about five seconds at 20 ticks per second.
     */
    private static final int HAUNT_TICKS = 100;
    /**
     * A charge that runs past this many ticks ends in vanish even without a hit.
     */
    private static final int MAX_CHARGE_TICKS = 60;
    private static final int TARGET_SCAN_INTERVAL = 20;
    /**
     * Serves as the follow range attribute and, squared to 676, as the limit for picking and
     * keeping a target.
     */
    private static final double TARGET_RANGE = 26.0;
    private static final double HAUNT_RADIUS = 2.35;
    private static final double ATTACK_REACH = 1.35;
    private static final float ATTACK_DAMAGE = 5.0f;
    private static final int SPAWN_ROLL_BOUND = 3;
    /**
     * Squared distance below which no facing change is made, so points that nearly coincide never
     * produce an arbitrary angle.
     */
    private static final double MIN_LOOK_DISTANCE_SQR = 0.0001;
    private static final float TARGET_TURN_DEGREES = 30.0f;
    private static final float WANDER_TURN_DEGREES = 12.0f;
    private static final float MAX_LOOK_PITCH = 35.0f;

    /**
     * Drift point set only by tickWander; it stays null until the first wander step.
     */
    private Vec3 wanderTarget;
    private int hauntTicks;
    private int chargeTicks;
    /**
     * Counts down each haunt tick; a whisper plays when it reaches zero.
     */
    private int nextWhisperTicks;

    public GhostEntity(EntityType<? extends GhostEntity> entityType, Level level) {
        super(entityType, level);
        // Gravity and physics are switched off here, on load, in every AI step and in every tick,
        // so the ghost always flies and passes through blocks.
        this.setNoGravity(true);
        this.noPhysics = true;
        this.xpReward = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.FOLLOW_RANGE, TARGET_RANGE)
                .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE);
    }

    public static boolean canSpawn(EntityType<GhostEntity> entityType, ServerLevelAccessor level,
                                   EntitySpawnReason spawnReason, BlockPos blockPos, RandomSource random) {
        // The conditions short-circuit, so the one-in-three roll is drawn only in the Overworld at
        // night, and the standard monster checks run last.
        return level.getLevel().dimension() == Level.OVERWORLD
                && isNight(level.getLevel())
                && random.nextInt(SPAWN_ROLL_BOUND) == 0
                && Monster.checkMonsterSpawnRules(entityType, level, spawnReason, blockPos, random);
    }

    public static boolean isNight(Level level) {
        // floorMod keeps the value in 0..23999 even for a negative clock; e.g. 37000 maps to
        // 13000, which counts as night, and night runs from 13000 to 23000 inclusive.
        long timeOfDay = Math.floorMod(level.getDefaultClockTime(), 24_000L);
        return timeOfDay >= 13_000L && timeOfDay <= 23_000L;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, GhostVariant.SPOOK.id());
        builder.define(CHARGING, false);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        SpawnGroupData finalizedSpawn = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        setVariant(GhostVariant.choose(random));
        setCharging(false);
        // Starts the haunt count at 0 to 24 and schedules the first whisper 12 to 37 ticks away.
        hauntTicks = random.nextInt(25);
        nextWhisperTicks = 12 + random.nextInt(26);
        return finalizedSpawn;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt(DATA_VERSION_KEY, 4);
        // Saving by ordinal id means reordering the GhostVariant constants changes which look an
        // older save loads as.
        output.putInt(VARIANT_KEY, getVariant().id());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing or out-of-range id loads as SPOOK, and charging is reset, so a reloaded ghost
        // never resumes mid-dive.
        setVariant(GhostVariant.byId(input.getIntOr(VARIANT_KEY, GhostVariant.SPOOK.id())));
        setCharging(false);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    @Override
    protected void customServerAiStep(ServerLevel serverLevel) {
        super.customServerAiStep(serverLevel);
        this.setNoGravity(true);
        this.noPhysics = true;

        // Ghosts only exist at night
        if (tickCount > TARGET_SCAN_INTERVAL && !isNight(serverLevel)) {
            vanish(serverLevel);
            return;
        }

        LivingEntity target = getTarget();
        // A target that died, turned spectator or creative, or moved beyond 26 blocks fails this
        // test and falls through to clearHaunt.
        if (target instanceof Player player && isValidHauntTarget(player)) {
            if (isCharging()) {
                tickCharge(serverLevel, player);
            } else {
                tickHaunt(serverLevel, player);
            }
            return;
        }

        clearHaunt();

        // Scanning on every 20th tick limits the player loop to once per second.
        if (tickCount % TARGET_SCAN_INTERVAL == 0) {
            ServerPlayer nearestPlayer = findTarget(serverLevel);
            if (nearestPlayer != null) {
                setTarget(nearestPlayer);
                // A new target restarts the haunt count and schedules the first whisper 6 to 23
                // ticks away.
                hauntTicks = 0;
                nextWhisperTicks = 6 + random.nextInt(18);
                playSound(SoundEvents.PHANTOM_AMBIENT, 0.35f, 1.45f + random.nextFloat() * 0.25f);
                return;
            }
        }

        tickWander();
    }

    @Override
    public void tick() {
        super.tick();
        this.setNoGravity(true);
        this.noPhysics = true;
        // Facing is refreshed after super.tick() on every tick, separately from the AI phase.
        updateVisualRotation();
    }

    /**
     * Together with canBeCollidedWith, this stops other entities from pushing or bumping into the
     * ghost.
     */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(Entity entity) {
        return false;
    }

    /**
     * Left empty, so drops never build up fall damage.
     */
    @Override
    protected void checkFallDamage(double fallDistance, boolean landed, BlockState state, BlockPos pos) {
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return isCharging() ? SoundEvents.VEX_CHARGE : SoundEvents.PHANTOM_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.VEX_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PHANTOM_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return 0.45f;
    }

    public float getVoicePitch() {
        // Gives a pitch between 1.25 and 1.60.
        return 1.25f + random.nextFloat() * 0.35f;
    }

    public GhostVariant getVariant() {
        return GhostVariant.byId(entityData.get(VARIANT));
    }

    public void setVariant(GhostVariant variant) {
        entityData.set(VARIANT, variant.id());
    }

    public boolean isCharging() {
        return entityData.get(CHARGING);
    }

    private void setCharging(boolean charging) {
        entityData.set(CHARGING, charging);
        // The aggressive flag follows the charging flag, so the mob counts as aggressive only
        // while diving.
        setAggressive(charging);
    }

    // Circles the target for a while before switching to a charge
    private void tickHaunt(ServerLevel serverLevel, Player target) {
        // Resetting chargeTicks on every haunt tick makes each charge count from zero.
        hauntTicks++;
        chargeTicks = 0;
        // The angle advances 0.18 radians per tick, so one lap takes about 35 ticks; the entity id
        // term shifts the phase so several ghosts around one player spread out.
        double angle = tickCount * 0.18 + getId() * 0.45;
        // The bob swings ±0.35 around 1.25 blocks above the player's feet, so the orbit height
        // ranges from 0.9 to 1.6.
        double bob = Mth.sin(tickCount * 0.18) * 0.35;
        Vec3 hauntPosition = target.position().add(
                Mth.cos(angle) * HAUNT_RADIUS,
                1.25 + bob,
                Mth.sin(angle) * HAUNT_RADIUS
        );

        // With a turn factor of 0.18 and a top speed of 0.62, a ghost at rest reaches 0.18 × 0.62
        // ≈ 0.11 blocks per tick toward the orbit point on the first step.
        moveToward(hauntPosition, 0.18, 0.62);
        lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        whisperIfNeeded(serverLevel, target, angle);

        // Once the count reaches 100, the next AI step runs tickCharge instead.
        if (hauntTicks >= HAUNT_TICKS) {
            setCharging(true);
            chargeTicks = 0;
            playSound(SoundEvents.PHANTOM_SWOOP, 0.8f, 1.15f);
        }
    }

    private void tickCharge(ServerLevel serverLevel, Player target) {
        chargeTicks++;
        Vec3 chargeTarget = target.getEyePosition().add(0.0, -0.2, 0.0);
        // A higher turn factor and top speed than haunting make the dive close in fast.
        moveToward(chargeTarget, 0.38, 1.35);
        lookAt(EntityAnchorArgument.Anchor.EYES, chargeTarget);

        // Reach is compared squared: 1.35² ≈ 1.82.
        if (distanceToSqr(target) <= ATTACK_REACH * ATTACK_REACH) {
            // Damage comes from the attribute, which createAttributes sets to 5.0.
            float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
            target.hurtServer(serverLevel, serverLevel.damageSources().mobAttack(this), damage);
            serverLevel.playSound(null, target.getX(), target.getEyeY(), target.getZ(),
                    SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 0.9f, 0.85f);
            // The ghost lands at most one bite, then disappears.
            vanish(serverLevel);
            return;
        }

        // Because the test is strictly greater, the ghost vanishes on the 61st charge tick.
        if (chargeTicks > MAX_CHARGE_TICKS) {
            vanish(serverLevel);
        }
    }

    private void tickWander() {
        // A new point is picked when none exists, when the ghost is within one block (squared
        // distance below 1), or on a 1-in-90 chance each step.
        if (wanderTarget == null || position().distanceToSqr(wanderTarget) < 1.0 || random.nextInt(90) == 0) {
            // The offsets span -6 to 6 horizontally and -1.05 to 1.95 vertically, so the drift
            // leans slightly upward.
            wanderTarget = position().add(
                    (random.nextDouble() - 0.5) * 12.0,
                    (random.nextDouble() - 0.35) * 3.0,
                    (random.nextDouble() - 0.5) * 12.0
            );
        }

        moveToward(wanderTarget, 0.08, 0.32);
    }

    private void updateVisualRotation() {
        LivingEntity target = getTarget();
        // Facing priority is a living target (with pitch), then the wander point, then the
        // horizontal direction of motion; if none applies, rotation is left unchanged.
        if (target != null && target.isAlive()) {
            facePosition(target.getEyePosition(), TARGET_TURN_DEGREES, true);
            return;
        }

        if (wanderTarget != null && position().distanceToSqr(wanderTarget) > MIN_LOOK_DISTANCE_SQR) {
            facePosition(wanderTarget, WANDER_TURN_DEGREES, false);
            return;
        }

        Vec3 movement = getDeltaMovement();
        if (movement.horizontalDistanceSqr() > MIN_LOOK_DISTANCE_SQR) {
            facePosition(position().add(movement), WANDER_TURN_DEGREES, false);
        }
    }

    private void facePosition(Vec3 targetPos, float maxTurnDegrees, boolean pitchToTarget) {
        Vec3 from = getEyePosition();
        double deltaX = targetPos.x - from.x;
        double deltaY = targetPos.y - from.y;
        double deltaZ = targetPos.z - from.z;
        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

        if (horizontalDistance * horizontalDistance + deltaY * deltaY <= MIN_LOOK_DISTANCE_SQR) {
            return;
        }

        // The factor converts radians to degrees, and subtracting 90 matches Minecraft's yaw,
        // where 0 faces +Z; e.g. a target straight along +Z gives atan2(1, 0) = 90°, so yaw 0.
        float targetYaw = (float) (Mth.atan2(deltaZ, deltaX) * 57.2957763671875) - 90.0f;
        // approachDegrees caps each change at maxTurnDegrees, so at 30° a full about-face takes up
        // to six ticks.
        float yaw = Mth.approachDegrees(getYRot(), targetYaw, maxTurnDegrees);
        setYRot(yaw);
        setYHeadRot(yaw);
        setYBodyRot(yaw);

        // A target above the eyes gives a negative pitch, which means looking up; without
        // pitchToTarget the head eases back to level.
        float targetPitch = pitchToTarget
                ? (float) -(Mth.atan2(deltaY, horizontalDistance) * 57.2957763671875)
                : 0.0f;
        setXRot(Mth.approachDegrees(getXRot(), Mth.clamp(targetPitch, -MAX_LOOK_PITCH, MAX_LOOK_PITCH), maxTurnDegrees));
    }

    // Plays a faint sound next to one of the target's ears
    private void whisperIfNeeded(ServerLevel serverLevel, Player target, double angle) {
        nextWhisperTicks--;
        if (nextWhisperTicks > 0) {
            return;
        }

        // Later whispers come 24 to 57 ticks apart.
        nextWhisperTicks = 24 + random.nextInt(34);
        double side = random.nextBoolean() ? 1.0 : -1.0;
        // Adding or subtracting a quarter turn (1.5708 rad) to the orbit angle puts the sound 0.42
        // blocks to one side of the eyes, at a right angle to the ghost's bearing.
        Vec3 ear = target.getEyePosition().add(
                Mth.cos(angle + side * 1.5708) * 0.42,
                -0.05,
                Mth.sin(angle + side * 1.5708) * 0.42
        );
        SoundEvent whisper = random.nextBoolean() ? SoundEvents.BREEZE_INHALE : SoundEvents.BREEZE_IDLE_AIR;
        serverLevel.playSound(null, ear.x, ear.y, ear.z, whisper, SoundSource.HOSTILE, 0.22f, 1.65f + random.nextFloat() * 0.4f);
        serverLevel.sendParticles(ParticleTypes.WHITE_SMOKE, ear.x, ear.y, ear.z, 2, 0.035, 0.02, 0.035, 0.002);
    }

    private void moveToward(Vec3 targetPos, double turnSpeed, double maxSpeed) {
        Vec3 toTarget = targetPos.subtract(position());
        double distance = toTarget.length();

        // Within 0.001 blocks of the point, steering stops and velocity loses 28 % per step.
        if (distance < 0.001) {
            setDeltaMovement(getDeltaMovement().scale(0.72));
            return;
        }

        Vec3 desired = toTarget.normalize().scale(maxSpeed);
        // lerp shifts the current velocity toward the desired one by turnSpeed, e.g. 8 % per step
        // while wandering, so paths curve instead of snapping.
        setDeltaMovement(getDeltaMovement().lerp(desired, turnSpeed));
    }

    private ServerPlayer findTarget(ServerLevel serverLevel) {
        ServerPlayer closest = null;
        // The search starts at the squared range limit, so only nearer players replace it, and
        // ties keep the earlier player in list order.
        double closestDistance = TARGET_RANGE * TARGET_RANGE;

        for (ServerPlayer player : serverLevel.players()) {
            if (!isValidHauntTarget(player)) {
                continue;
            }

            double distance = distanceToSqr(player);
            if (distance < closestDistance) {
                closest = player;
                closestDistance = distance;
            }
        }

        // Returns null when no player qualifies.
        return closest;
    }

    private boolean isValidHauntTarget(Player player) {
        return player.isAlive()
                && !player.isSpectator()
                && !player.isCreative()
                && distanceToSqr(player) <= TARGET_RANGE * TARGET_RANGE;
    }

    private void clearHaunt() {
        // Target, phase and both counters are cleared together, so the next target starts a fresh
        // haunt.
        setTarget(null);
        setCharging(false);
        hauntTicks = 0;
        chargeTicks = 0;
    }

    private void vanish(ServerLevel serverLevel) {
        // The guard keeps a repeated call, after the entity is already removed, from replaying the
        // effects.
        if (isRemoved()) {
            return;
        }

        serverLevel.sendParticles(ParticleTypes.SOUL, getX(), getY() + 0.85, getZ(), 14, 0.35, 0.55, 0.35, 0.02);
        serverLevel.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.65, getZ(), 8, 0.25, 0.25, 0.25, 0.01);
        serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.SOUL_ESCAPE, SoundSource.HOSTILE, 0.55f, 1.25f);
        // discard removes the entity without a death, so nothing drops and no experience is given.
        discard();
    }
}
