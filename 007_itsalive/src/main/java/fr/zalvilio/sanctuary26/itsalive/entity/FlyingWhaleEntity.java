/*
 * A large flying mob that cannot be hurt or collided with and drifts in wide loops around the
 * nearest living, non-spectator player within 520 blocks, or wanders slowly when no such player is
 * near. Each server AI step reasserts its floating state, picks a companion, steers velocity
 * toward a target, then either fades away or counts down to a blowhole puff. On both sides, tick
 * turns the body toward its motion, and the client alone adds a trailing cloud wake. The orbit
 * angle and the count of ticks without a player are saved, and they drive the fade rules in
 * shouldFadeNow.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class FlyingWhaleEntity extends Mob {
    private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";
    private static final String ORBIT_ANGLE_KEY = "OrbitAngle";
    private static final String LOST_PLAYER_TICKS_KEY = "LostPlayerTicks";

    /**
     * Squared, this bounds companion search, follow range and render distance alike.
     */
    private static final double COMPANION_RANGE = 520.0D;
    private static final double MIN_WANDER_RADIUS = 68.0D;
    private static final double WANDER_RADIUS_VARIANCE = 72.0D;
    private static final double DESPAWN_RANGE = 620.0D;
    private static final double WORLD_Y_MARGIN = 18.0D;
    private static final double MIN_LOOK_DISTANCE_SQR = 1.0E-4D;
    /**
     * Once the whale comes within 28 blocks of its orbit point, a new point is chosen.
     */
    private static final double WANDER_TARGET_REACHED_DISTANCE_SQR = 28.0D * 28.0D;
    /**
     * At 20 ticks per second, 12000 ticks is ten minutes; after this the whale may fade if it has
     * been alone long enough.
     */
    private static final int MIN_WANDER_TICKS = 20 * 60 * 10;
    /**
     * A hard lifetime of 14400 ticks (twelve minutes), after which the whale fades whether or not
     * a player is near.
     */
    private static final int MAX_WANDER_TICKS = 20 * 60 * 12;
    /**
     * The whale must be without a companion for more than 900 ticks (45 seconds) before the
     * ten-minute fade rule applies.
     */
    private static final int NO_PLAYER_DESPAWN_TICKS = 20 * 45;
    private static final float MAX_TURN_DEGREES = 2.8F;
    private static final float MAX_PITCH_DEGREES = 28.0F;

    /**
     * Current point the whale steers toward; null until the first AI step picks one.
     */
    private Vec3 wanderTarget;
    private double orbitAngle;
    private int lostPlayerTicks;
    private int nextBreathTicks;
    /**
     * Countdown that forces a new orbit point even when the old one is never reached.
     */
    private int wanderTargetTicks;

    public FlyingWhaleEntity(EntityType<? extends FlyingWhaleEntity> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
        this.blocksBuilding = false;
        this.xpReward = 0;
        // The first breath comes 80 to 199 ticks after construction; finalizeSpawn rerolls this
        // for natural spawns.
        this.nextBreathTicks = 80 + this.random.nextInt(120);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 500.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.04D)
                .add(Attributes.FLYING_SPEED, 0.18D)
                .add(Attributes.FOLLOW_RANGE, COMPANION_RANGE)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, 1.0D);
    }

    /**
     * Allows spawning only in the overworld, with the block strictly more than 18 blocks inside
     * both the minimum and maximum build height.
     */
    public static boolean canSpawn(
            EntityType<FlyingWhaleEntity> entityType,
            ServerLevelAccessor level,
            EntitySpawnReason spawnReason,
            BlockPos blockPos,
            RandomSource random
    ) {
        ServerLevel world = level.getLevel();
        return world.dimension() == Level.OVERWORLD
                && blockPos.getY() > world.getMinY() + WORLD_Y_MARGIN
                && blockPos.getY() < world.getMaxY() - WORLD_Y_MARGIN;
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason spawnReason,
            SpawnGroupData spawnGroupData
    ) {
        SpawnGroupData finishedSpawnData = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        // A random start angle spreads whales that spawn together around their player.
        this.orbitAngle = this.random.nextDouble() * Math.PI * 2.0D;
        this.nextBreathTicks = 60 + this.random.nextInt(180);
        this.lostPlayerTicks = 0;
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
        return finishedSpawnData;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt(DATA_VERSION_KEY, 4);
        output.putDouble(ORBIT_ANGLE_KEY, this.orbitAngle);
        output.putInt(LOST_PLAYER_TICKS_KEY, this.lostPlayerTicks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing angle gets a fresh random one, and a missing counter starts at zero.
        this.orbitAngle = input.getDoubleOr(ORBIT_ANGLE_KEY, this.random.nextDouble() * Math.PI * 2.0D);
        this.lostPlayerTicks = input.getIntOr(LOST_PLAYER_TICKS_KEY, 0);
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
    }

    @Override
    protected void customServerAiStep(ServerLevel serverLevel) {
        // The floating rules are applied before any movement, so steering always runs without
        // gravity or block collision.
        super.customServerAiStep(serverLevel);
        this.keepCloudRules();

        ServerPlayer companion = this.findCompanion(serverLevel);
        if (companion != null) {
            this.lostPlayerTicks = 0;
            this.tickAroundPlayer(serverLevel, companion);
        } else {
            this.lostPlayerTicks++;
            this.tickSlowWander(serverLevel);
        }

        // The fade check runs after movement but before breathing, so a discarded whale never
        // puffs on its last tick.
        if (this.shouldFadeNow()) {
            this.fadeAway(serverLevel);
            return;
        }

        this.breatheIfNeeded(serverLevel);
    }

    @Override
    public void tick() {
        super.tick();
        this.keepCloudRules();
        // Rotation runs on both sides and follows velocity, so the client turns the model from
        // synced motion on its own.
        this.updateVisualRotation();

        if (this.level().isClientSide()) {
            this.spawnClientCloudWake();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource damageSource, float amount) {
        // Every hit is absorbed; only hits on ticks divisible by 10 make a puff and sound, which
        // limits effects under rapid attacks.
        if (this.tickCount % 10 == 0) {
            serverLevel.sendParticles(
                    ParticleTypes.CLOUD,
                    this.getX(),
                    this.getY() + 2.6D,
                    this.getZ(),
                    8,
                    2.2D,
                    1.0D,
                    2.2D,
                    0.02D
            );
            serverLevel.playSound(
                    null,
                    this.getX(),
                    this.getY() + 2.0D,
                    this.getZ(),
                    SoundEvents.BREEZE_IDLE_AIR,
                    SoundSource.NEUTRAL,
                    0.25F,
                    0.62F
            );
        }

        // Returning false means no damage is ever applied.
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean skipAttackInteraction(Entity entity) {
        return true;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(Entity entity) {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    public void push(double x, double y, double z) {
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void checkDespawn() {
    }

    @Override
    public boolean shouldBeSaved() {
        // Only named whales are written to disk; unnamed ones are dropped when their chunk
        // unloads.
        return this.hasCustomName();
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0D;
    }

    @Override
    protected void checkFallDamage(double fallDistance, boolean landed, BlockState state, BlockPos pos) {
    }

    @Override
    protected boolean isAffectedByBlocks() {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ELDER_GUARDIAN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.DOLPHIN_AMBIENT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ELDER_GUARDIAN_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return 0.72F;
    }

    @Override
    public float getVoicePitch() {
        return 0.34F + this.random.nextFloat() * 0.08F;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 480;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so it is compared with 520 squared.
        double maxDistance = COMPANION_RANGE;
        return distance < maxDistance * maxDistance;
    }

    public void seedOrbit(double orbitAngle) {
        this.orbitAngle = orbitAngle;
    }

    /**
     * Reasserted every tick from both tick and the server AI step, so no outside change to
     * gravity, invulnerability, fire, fall distance or air outlasts a tick.
     */
    private void keepCloudRules() {
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
        this.blocksBuilding = false;
        this.resetFallDistance();
        this.clearFire();
        this.setAirSupply(this.getMaxAirSupply());
    }

    /**
     * For example, at tickCount 12500 with lostPlayerTicks 901 the whale fades; with
     * lostPlayerTicks 900 it keeps going until tickCount reaches 14400.
     */
    private boolean shouldFadeNow() {
        return this.tickCount >= MAX_WANDER_TICKS
                || (this.tickCount >= MIN_WANDER_TICKS && this.lostPlayerTicks > NO_PLAYER_DESPAWN_TICKS);
    }

    private void tickAroundPlayer(ServerLevel serverLevel, Player player) {
        // The timer drops every tick near a player and can go below zero until
        // needsPlayerWanderTarget resets it.
        this.wanderTargetTicks--;

        if (this.needsPlayerWanderTarget(player)) {
            this.wanderTarget = this.choosePlayerWanderTarget(serverLevel, player);
            // The new point is held for 35 to 90 seconds (700 to 1800 ticks) unless it is reached
            // sooner.
            this.wanderTargetTicks = 20 * (35 + this.random.nextInt(56));
        }

        double distanceSqr = this.position().distanceToSqr(this.wanderTarget);
        // Far targets (beyond 180 blocks) get more than double the cruise speed, and beyond 120
        // blocks the steering blend is stronger, so a whale left behind catches up.
        double maxSpeed = distanceSqr > 180.0D * 180.0D ? 0.30D : 0.14D;
        double turnSpeed = distanceSqr > 120.0D * 120.0D ? 0.022D : 0.010D;
        this.moveToward(this.wanderTarget, turnSpeed, maxSpeed);
    }

    private void tickSlowWander(ServerLevel serverLevel) {
        // Alone, the whale retargets when it has no point, comes within 3 blocks of it, or on a
        // 1-in-140 chance each tick; new points lie within 45 blocks on each horizontal axis.
        if (this.wanderTarget == null || this.position().distanceToSqr(this.wanderTarget) < 9.0D || this.random.nextInt(140) == 0) {
            double targetX = this.getX() + (this.random.nextDouble() - 0.5D) * 90.0D;
            double targetZ = this.getZ() + (this.random.nextDouble() - 0.5D) * 90.0D;
            double targetY = this.randomWorldY(serverLevel);
            this.wanderTarget = new Vec3(targetX, targetY, targetZ);
        }

        this.moveToward(this.wanderTarget, 0.012D, 0.12D);
    }

    private boolean needsPlayerWanderTarget(Player player) {
        return this.wanderTarget == null
                || this.wanderTargetTicks <= 0
                || this.position().distanceToSqr(this.wanderTarget) < WANDER_TARGET_REACHED_DISTANCE_SQR
                || this.wanderTarget.distanceToSqr(player.position()) > 620.0D * 620.0D;
    }

    private Vec3 choosePlayerWanderTarget(ServerLevel serverLevel, Player player) {
        // The angle advances 0.55 to 2.0 radians each time, so successive points sweep around the
        // player rather than jumping back and forth.
        this.orbitAngle += 0.55D + this.random.nextDouble() * 1.45D;

        // For example, a radius of 100 at angle π/2 around a player at x 0, z 0 gives a point near
        // x 0, z 100, at a random height.
        double radius = MIN_WANDER_RADIUS + this.random.nextDouble() * WANDER_RADIUS_VARIANCE;
        double targetX = player.getX() + Mth.cos((float) this.orbitAngle) * radius;
        double targetZ = player.getZ() + Mth.sin((float) this.orbitAngle) * radius;
        double targetY = this.randomWorldY(serverLevel);
        return new Vec3(targetX, targetY, targetZ);
    }

    private double randomWorldY(ServerLevel serverLevel) {
        double minY = serverLevel.getMinY() + WORLD_Y_MARGIN;
        double maxY = serverLevel.getMaxY() - WORLD_Y_MARGIN;
        // If the margins overlap in a very short world, the midpoint is used instead of a negative
        // range.
        if (maxY <= minY) {
            return (minY + maxY) * 0.5D;
        }

        return minY + this.random.nextDouble() * (maxY - minY);
    }

    private void updateVisualRotation() {
        Vec3 movement = this.getDeltaMovement();
        // When almost still, the whale faces its target instead of a direction taken from
        // near-zero noise.
        if (movement.lengthSqr() <= MIN_LOOK_DISTANCE_SQR) {
            if (this.wanderTarget != null && this.position().distanceToSqr(this.wanderTarget) > MIN_LOOK_DISTANCE_SQR) {
                this.facePosition(this.wanderTarget);
            }
            return;
        }

        // It looks 18 ticks' worth of motion ahead, which gives a stable heading from small
        // velocities.
        this.facePosition(this.position().add(movement.scale(18.0D)));
    }

    private void facePosition(Vec3 targetPos) {
        Vec3 from = this.position();
        double deltaX = targetPos.x - from.x;
        double deltaY = targetPos.y - from.y;
        double deltaZ = targetPos.z - from.z;
        double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

        if (horizontalDistance * horizontalDistance + deltaY * deltaY <= MIN_LOOK_DISTANCE_SQR) {
            return;
        }

        // Minecraft yaw 0 faces +Z, hence the 90-degree shift; for example, dx 0 and dz 1 gives
        // atan2 90 degrees and yaw 0.
        float targetYaw = (float) (Mth.atan2(deltaZ, deltaX) * Mth.RAD_TO_DEG) - 90.0F;
        // Yaw turns at most 2.8 degrees per tick, and head, body and entity yaw stay equal.
        float yaw = Mth.approachDegrees(this.getYRot(), targetYaw, MAX_TURN_DEGREES);
        this.setYRot(yaw);
        this.setYHeadRot(yaw);
        this.setYBodyRot(yaw);

        // Pitch is negated because positive pitch looks down; it is clamped to ±28 degrees and
        // moves at most 0.6 degrees per tick.
        float targetPitch = (float) -(Mth.atan2(deltaY, horizontalDistance) * Mth.RAD_TO_DEG);
        this.setXRot(Mth.approachDegrees(this.getXRot(), Mth.clamp(targetPitch, -MAX_PITCH_DEGREES, MAX_PITCH_DEGREES), 0.6F));
    }

    private void moveToward(Vec3 targetPos, double turnSpeed, double maxSpeed) {
        Vec3 toTarget = targetPos.subtract(this.position());
        double distance = toTarget.length();

        // At the target, velocity decays by 12 percent per tick instead of normalizing a near-zero
        // vector.
        if (distance < 0.001D) {
            this.setDeltaMovement(this.getDeltaMovement().scale(0.88D));
            return;
        }

        Vec3 desired = toTarget.normalize().scale(maxSpeed);
        // Velocity moves only a fraction turnSpeed toward the desired one each tick; for example,
        // from rest with turn 0.010 and max 0.14, the first tick gives speed 0.0014, so paths
        // curve gently.
        this.setDeltaMovement(this.getDeltaMovement().lerp(desired, turnSpeed));
    }

    private ServerPlayer findCompanion(ServerLevel serverLevel) {
        ServerPlayer closest = null;
        // Starting at the range squared means only players strictly inside it can win; on equal
        // distances, the earlier player in the list is kept.
        double closestDistance = COMPANION_RANGE * COMPANION_RANGE;

        for (ServerPlayer player : serverLevel.players()) {
            if (!this.isValidCompanion(player)) {
                continue;
            }

            double distance = this.distanceToSqr(player);
            if (distance < closestDistance) {
                closest = player;
                closestDistance = distance;
            }
        }

        return closest;
    }

    private boolean isValidCompanion(Player player) {
        return player.isAlive()
                && !player.isSpectator()
                && this.distanceToSqr(player) <= COMPANION_RANGE * COMPANION_RANGE;
    }

    private void breatheIfNeeded(ServerLevel serverLevel) {
        this.nextBreathTicks--;
        if (this.nextBreathTicks > 0) {
            return;
        }

        // Later breaths come every 180 to 439 ticks.
        this.nextBreathTicks = 180 + this.random.nextInt(260);
        Vec3 movement = this.getDeltaMovement();
        // With no horizontal motion, forward falls back to the facing yaw, so the blowhole still
        // sits 6.2 blocks ahead and 4.4 up.
        Vec3 forward = movement.horizontalDistanceSqr() > MIN_LOOK_DISTANCE_SQR
                ? new Vec3(movement.x, 0.0D, movement.z).normalize()
                : Vec3.directionFromRotation(0.0F, this.getYRot());
        Vec3 blowhole = this.position()
                .add(forward.scale(6.2D))
                .add(0.0D, 4.4D, 0.0D);

        serverLevel.sendParticles(
                ParticleTypes.CLOUD,
                blowhole.x,
                blowhole.y,
                blowhole.z,
                28,
                0.85D,
                0.45D,
                0.85D,
                0.035D
        );
        serverLevel.sendParticles(
                ParticleTypes.SPORE_BLOSSOM_AIR,
                blowhole.x,
                blowhole.y,
                blowhole.z,
                12,
                0.65D,
                0.30D,
                0.65D,
                0.012D
        );
        serverLevel.playSound(
                null,
                blowhole.x,
                blowhole.y,
                blowhole.z,
                SoundEvents.PUFFER_FISH_BLOW_OUT,
                SoundSource.NEUTRAL,
                0.9F,
                0.38F + this.random.nextFloat() * 0.08F
        );
    }

    private void spawnClientCloudWake() {
        // Wake particles are tried only every third tick and are skipped about 32 percent of the
        // time.
        if (this.tickCount % 3 != 0 || this.random.nextFloat() > 0.68F) {
            return;
        }

        Vec3 movement = this.getDeltaMovement();
        // Below a speed of 0.05 blocks per tick (0.0025 squared), no wake is drawn.
        if (movement.lengthSqr() <= 0.0025D) {
            return;
        }

        Vec3 direction = movement.normalize();
        double side = (this.random.nextDouble() - 0.5D) * 8.5D;
        double back = 5.5D + this.random.nextDouble() * 5.5D;
        // The point is 5.5 to 11 blocks behind along the motion and up to 4.25 blocks to either
        // side along the perpendicular (-z, x).
        double x = this.getX() - direction.x * back - direction.z * side;
        double y = this.getY() + 2.2D + (this.random.nextDouble() - 0.5D) * 2.4D;
        double z = this.getZ() - direction.z * back + direction.x * side;
        this.level().addParticle(
                ParticleTypes.CLOUD,
                x,
                y,
                z,
                -direction.x * 0.015D,
                0.006D + this.random.nextDouble() * 0.012D,
                -direction.z * 0.015D
        );
    }

    private void fadeAway(ServerLevel serverLevel) {
        // This guard keeps the burst from playing twice on a whale that is already removed.
        if (this.isRemoved()) {
            return;
        }

        serverLevel.sendParticles(
                ParticleTypes.CLOUD,
                this.getX(),
                this.getY() + 2.6D,
                this.getZ(),
                60,
                5.5D,
                2.3D,
                5.5D,
                0.04D
        );
        serverLevel.sendParticles(
                ParticleTypes.POOF,
                this.getX(),
                this.getY() + 2.4D,
                this.getZ(),
                22,
                3.5D,
                1.5D,
                3.5D,
                0.02D
        );
        serverLevel.playSound(
                null,
                this.getX(),
                this.getY() + 2.0D,
                this.getZ(),
                SoundEvents.BREEZE_WHIRL,
                SoundSource.NEUTRAL,
                0.7F,
                0.48F
        );
        // discard removes the entity without a death, so there are no drops and no death sound.
        this.discard();
    }

    /**
     * True only when every living, non-spectator player is more than 620 blocks away, or there are
     * no players at all.
     */
    public boolean isTooFarFromPlayers(ServerLevel serverLevel) {
        double despawnDistanceSqr = DESPAWN_RANGE * DESPAWN_RANGE;

        for (ServerPlayer player : serverLevel.players()) {
            if (!player.isSpectator() && player.isAlive() && this.distanceToSqr(player) <= despawnDistanceSqr) {
                return false;
            }
        }

        return true;
    }
}
