/*
 * Runs a boss mob with three synced phases: human, titan and defeated. A player hitting the human
 * form starts a fight. The fight enrols nearby players as participants, sizes titan health to
 * their count, transforms the mob, and lets TitanCombatGoal drive movement plus melee and
 * telegraphed ranged attacks through NotchCombatApi. Each server AI step keeps the mob leashed to
 * its home and updates the boss bar. It also returns a titan to human form after 300 ticks with no
 * reachable participant. A titan's death is turned into the defeated phase and a recorded victory
 * instead of the normal death path; phase, health, participants and home survive saving.
 */
package fr.zalvilio.sanctuary26.itsalive.entity.notch;

import fr.zalvilio.sanctuary26.itsalive.api.notch.NotchCombatApi;
import fr.zalvilio.sanctuary26.sanctuary.api.notch.SanctuaryNotchMilestone;
import fr.zalvilio.sanctuary26.sanctuary.api.world.SanctuaryAlphaWorld;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class NotchEntity extends PathfinderMob {
    /**
     * Holds Phase.id() as a byte so clients see the phase; onSyncedDataUpdated refreshes the
     * hitbox whenever it changes.
     */
    private static final EntityDataAccessor<Byte> PHASE =
        SynchedEntityData.defineId(NotchEntity.class, EntityDataSerializers.BYTE);
    /**
     * Game time, truncated to int, at which the current phase was set; titanTransformationProgress
     * measures from it.
     */
    private static final EntityDataAccessor<Integer> PHASE_STARTED_TICK =
        SynchedEntityData.defineId(NotchEntity.class, EntityDataSerializers.INT);

    /**
     * Render multiplier for the titan form; the hitbox scales by the smaller TITAN_HITBOX_SCALE
     * instead.
     */
    public static final float TITAN_RENDER_SCALE = 8.0F;

    private static final float TITAN_HITBOX_SCALE = 5.0F;

    /**
     * Leash radius around home outside the titan phase; it is used with 4 added, so the mob is
     * snapped back beyond 13 blocks.
     */
    private static final double HUMAN_HOME_RADIUS = 9.0D;

    /**
     * Titan leash radius: beyond 54 blocks from the home centre (2916 squared) the titan is
     * teleported home.
     */
    static final double TITAN_HOME_RADIUS = 54.0D;

    /**
     * Players count as eligible within 64 blocks, compared squared against 4096.
     */
    private static final double PARTICIPANT_RADIUS = 64.0D;

    private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";

    private static final String PARTICIPANTS_KEY = "NotchParticipants";

    private static final String LEGACY_REWARD_KEY = "NotchRewardGranted";

    /**
     * Starts hidden; visibility follows the titan phase, and viewers are added and removed as
     * players start or stop tracking the entity.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
        UUID.randomUUID(),
        Component.translatable("boss.itsalive.notch_titan"),
        BossEvent.BossBarColor.RED,
        BossEvent.BossBarOverlay.NOTCHED_20
    );

    /**
     * Insertion-ordered and capped at MAX_PARTICIPANTS by addParticipant, so once eight are
     * enrolled later players are refused even if eligible.
     */
    private final LinkedHashSet<UUID> participants = new LinkedHashSet<>();

    /**
     * Null until initializeAtHome, a save carrying all three home coordinates, or ensureHome on
     * the first AI step.
     */
    private BlockPos home;

    /**
     * Consecutive titan ticks with no online, eligible participant; zeroed whenever one is found.
     */
    private int ticksWithoutParticipant;

    /**
     * Chosen in beginFight before the phase switch, because applyPhaseAttributes reads it; saved
     * so a reloaded titan keeps the same maximum.
     */
    private float titanMaximumHealth = NotchFightRules.MIN_TITAN_HEALTH;

    private boolean legacyRewardGranted;

    /**
     * The phase defaults to HUMAN here, so applyPhaseAttributes(true) sets human attributes and
     * heals to 20.
     */
    public NotchEntity(EntityType<? extends NotchEntity> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 0;
        this.setCustomName(Component.translatable("entity.itsalive.notch"));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
        this.bossEvent.setDarkenScreen(true);
        this.bossEvent.setCreateWorldFog(true);
        this.bossEvent.setVisible(false);
        this.applyPhaseAttributes(true);
    }

    /**
     * Base values match the human branch of applyPhaseAttributes, which overwrites them on every
     * phase change.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, NotchFightRules.HUMAN_HEALTH)
            .add(Attributes.ATTACK_DAMAGE, 1.0D)
            .add(Attributes.FOLLOW_RANGE, 96.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.16D)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
            .add(Attributes.ARMOR, 0.0D)
            .add(Attributes.ARMOR_TOUGHNESS, 0.0D)
            .add(Attributes.STEP_HEIGHT, 2.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, (byte) NotchFightRules.Phase.HUMAN.id());
        builder.define(PHASE_STARTED_TICK, 0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new TitanCombatGoal());
        this.goalSelector.addGoal(5, new BoundedStrollGoal());
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 24.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(
            this,
            Player.class,
            10,
            true,
            false,
            (entity, level) -> this.isTitan() && entity instanceof Player player && this.canParticipate(player)
        ));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        this.ensureHome(level);
        this.bossEvent.setVisible(this.isTitan());

        if (this.isTitan()) {
            this.collectParticipants(level);
            // For example, 180 health of a 360 maximum shows a half-full bar.
            this.bossEvent.setProgress(Mth.clamp(this.getHealth() / this.getMaxHealth(), 0.0F, 1.0F));
            if (this.hasActiveParticipant(level)) {
                this.ticksWithoutParticipant = 0;
            } else if (NotchFightRules.shouldReset(++this.ticksWithoutParticipant)) {
                this.resetInterruptedFight(level);
                return;
            }
            this.returnInsideBoundary(TITAN_HOME_RADIUS);
        } else {
            // Human and defeated forms drop any target and stay within 13 blocks of home.
            this.bossEvent.setProgress(1.0F);
            this.ticksWithoutParticipant = 0;
            if (this.getTarget() != null) {
                this.setTarget(null);
            }
            this.returnInsideBoundary(HUMAN_HOME_RADIUS + 4.0D);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (this.isDefeated()) {
            return false;
        }

        Entity attacker = source.getEntity();
        if (this.isHuman()) {
            if (attacker instanceof ServerPlayer player) {
                this.beginFight(level, player);
                return true;
            }
            return false;
        }

        if (attacker == this) {
            return false;
        }

        if (source.getDirectEntity() instanceof Projectile projectile && projectile.getOwner() == this) {
            return false;
        }

        if (attacker instanceof ServerPlayer player) {
            this.addParticipant(player);
        }

        boolean hurt = super.hurtServer(level, source, Math.max(0.0F, damage));
        // Retargets only after damage landed and only if canAttack allows it, which requires titan
        // phase.
        if (hurt && attacker instanceof LivingEntity living && this.canAttack(living)) {
            this.setTarget(living);
        }
        return hurt;
    }

    @Override
    public void die(DamageSource source) {
        if (this.isTitan() && this.level() instanceof ServerLevel level) {
            this.completeFight(level);
            return;
        }
        super.die(source);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return this.isTitan() && super.canAttack(target);
    }

    @Override
    protected void checkFallDamage(double yMovement, boolean onGround, BlockState state, BlockPos position) {
    }

    /**
     * Snaps to the block centre facing yaw 180 and heals through the phase change; home must not
     * be null.
     */
    public void initializeAtHome(BlockPos home, boolean defeated) {
        this.home = home.immutable();
        this.snapTo(home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D, 180.0F, 0.0F);
        this.setYHeadRot(180.0F);
        this.setPhase(defeated ? NotchFightRules.Phase.DEFEATED : NotchFightRules.Phase.HUMAN, true);
    }

    /**
     * Clears fight state, targeting and motion before placing the mob, so a restored titan cannot
     * carry old participants into the new phase.
     */
    public void restoreAtHome(BlockPos home, boolean defeated) {
        this.participants.clear();
        this.ticksWithoutParticipant = 0;
        this.setTarget(null);
        this.getNavigation().stop();
        this.setDeltaMovement(Vec3.ZERO);
        this.initializeAtHome(home, defeated);
    }

    public NotchFightRules.Phase phase() {
        // Unknown stored ids fall back to HUMAN through byId.
        return NotchFightRules.Phase.byId(this.entityData.get(PHASE));
    }

    public boolean isHuman() {
        return this.phase() == NotchFightRules.Phase.HUMAN;
    }

    public boolean isTitan() {
        return this.phase() == NotchFightRules.Phase.TITAN;
    }

    public boolean isDefeated() {
        return this.phase() == NotchFightRules.Phase.DEFEATED;
    }

    /**
     * Grows from 0 to 1 over 30 ticks after the titan phase began; for example, 15 ticks plus a
     * partial tick of 0.5 gives about 0.52.
     */
    public float titanTransformationProgress(float partialTick) {
        if (!this.isTitan()) {
            return 0.0F;
        }
        return Mth.clamp(((int) this.level().getGameTime() - this.entityData.get(PHASE_STARTED_TICK) + partialTick) / 30.0F, 0.0F, 1.0F);
    }

    public boolean legacyRewardGranted() {
        return this.legacyRewardGranted;
    }

    /**
     * Returns an unmodifiable copy, so callers cannot change enrolment; insertion order is not
     * kept.
     */
    public Set<UUID> participantIds() {
        return Set.copyOf(this.participants);
    }

    /**
     * The attacker is enrolled first, provided they are eligible, so they get a slot ahead of
     * others. Remaining slots go nearest-first, and the set ignores repeats. For example, three
     * enrolled players give 360 + 2 * 40 = 440 titan health. The explosion of power 4 can break
     * blocks.
     */
    private void beginFight(ServerLevel level, ServerPlayer attacker) {
        this.participants.clear();
        this.addParticipant(attacker);
        level.players().stream()
            .filter(this::canParticipate)
            .sorted(Comparator.comparingDouble(this::distanceToSqr))
            .forEach(this::addParticipant);

        this.titanMaximumHealth = NotchFightRules.titanHealth(this.participants.size());
        this.setPhase(NotchFightRules.Phase.TITAN, true);
        this.setTarget(attacker);
        this.bossEvent.setVisible(true);
        this.spawnLightningRing(level, 4);
        level.explode(this, this.getX(), this.getY() + 1.0D, this.getZ(), 4.0F, Level.ExplosionInteraction.BLOCK);
        this.playSound(SoundEvents.WITHER_SPAWN, 1.4F, 0.72F);
    }

    private void completeFight(ServerLevel level) {
        // Gathers any eligible players who arrived late into free slots before the victory is
        // recorded with the full set.
        this.collectParticipants(level);
        this.setPhase(NotchFightRules.Phase.DEFEATED, true);
        this.setTarget(null);
        this.getNavigation().stop();
        this.setDeltaMovement(Vec3.ZERO);
        // Resets the death animation counter, which started when health hit zero.
        this.deathTime = 0;
        this.bossEvent.setVisible(false);
        this.spawnLightningRing(level, 3);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.getX(), this.getY() + 1.0D, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        this.playSound(SoundEvents.WITHER_DEATH, 1.25F, 1.15F);
        SanctuaryNotchMilestone.recordVictory(level, this.participants);
    }

    private void resetInterruptedFight(ServerLevel level) {
        // The phase changes first so the heal uses human health, 20, rather than the titan
        // maximum.
        this.setPhase(NotchFightRules.Phase.HUMAN, true);
        this.participants.clear();
        this.setTarget(null);
        this.getNavigation().stop();
        this.setDeltaMovement(Vec3.ZERO);
        this.bossEvent.setVisible(false);
        if (this.home != null) {
            this.snapTo(this.home.getX() + 0.5D, this.home.getY(), this.home.getZ() + 0.5D, 180.0F, 0.0F);
        }
        level.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 1.0D, this.getZ(), 18, 0.8D, 1.0D, 0.8D, 0.04D);
    }

    /**
     * Attributes are applied after PHASE is stored because applyPhaseAttributes reads isTitan; the
     * hitbox is then recomputed for the new phase.
     */
    private void setPhase(NotchFightRules.Phase phase, boolean heal) {
        this.entityData.set(PHASE, (byte) phase.id());
        this.entityData.set(PHASE_STARTED_TICK, (int) this.level().getGameTime());
        this.applyPhaseAttributes(heal);
        this.refreshDimensions();
    }

    /**
     * Loading passes heal=false because readAdditionalSaveData restores the stored health itself
     * afterwards.
     */
    private void applyPhaseAttributes(boolean heal) {
        boolean titan = this.isTitan();
        this.setBaseValue(Attributes.MAX_HEALTH, titan ? this.titanMaximumHealth : NotchFightRules.HUMAN_HEALTH);
        this.setBaseValue(Attributes.ATTACK_DAMAGE, titan ? 18.0D : 1.0D);
        this.setBaseValue(Attributes.MOVEMENT_SPEED, titan ? 0.235D : 0.16D);
        this.setBaseValue(Attributes.ARMOR, titan ? 10.0D : 0.0D);
        this.setBaseValue(Attributes.ARMOR_TOUGHNESS, titan ? 8.0D : 0.0D);
        if (heal) {
            this.setHealth(this.getMaxHealth());
        }
    }

    /**
     * Attributes the mob lacks are skipped silently.
     */
    private void setBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = this.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    private void ensureHome(ServerLevel level) {
        if (this.home == null) {
            // Falls back to a position derived from the world seed by
            // SanctuaryAlphaWorld.residence.
            this.home = SanctuaryAlphaWorld.residence(level.getSeed());
        }
    }

    /**
     * Compares squared distances and, when outside, teleports to the home block centre, keeping
     * the current rotation.
     */
    private void returnInsideBoundary(double radius) {
        if (this.home == null) {
            return;
        }
        if (this.distanceToSqr(Vec3.atCenterOf(this.home)) <= radius * radius) {
            return;
        }
        this.getNavigation().stop();
        this.snapTo(this.home.getX() + 0.5D, this.home.getY(), this.home.getZ() + 0.5D, this.getYRot(), this.getXRot());
    }

    private boolean canParticipate(Player player) {
        return player.isAlive()
            && !player.isSpectator()
            && player.level() == this.level()
            && this.distanceToSqr(player) <= PARTICIPANT_RADIUS * PARTICIPANT_RADIUS;
    }

    /**
     * The size check runs before the add, so a full set refuses even a player already listed;
     * adding an existing UUID changes nothing.
     */
    private void addParticipant(Player player) {
        if (this.participants.size() < NotchFightRules.MAX_PARTICIPANTS && this.canParticipate(player)) {
            this.participants.add(player.getUUID());
        }
    }

    /**
     * Runs every titan tick and fills only free slots, nearest first; it never removes anyone.
     */
    private void collectParticipants(ServerLevel level) {
        level.players().stream()
            .filter(this::canParticipate)
            .sorted(Comparator.comparingDouble(this::distanceToSqr))
            .forEach(this::addParticipant);
    }

    private boolean hasActiveParticipant(ServerLevel level) {
        // Offline players resolve to null; the fight stays active while any enrolled player is
        // online and eligible.
        return this.participants.stream()
            .map(level.getServer().getPlayerList()::getPlayer)
            .anyMatch(player -> player != null && this.canParticipate(player));
    }

    /**
     * Strikes are spaced evenly on a 2.4-block circle; for example, 4 strikes land at 0, 90, 180
     * and 270 degrees. They are visual only, so they cause no damage or fire.
     */
    private void spawnLightningRing(ServerLevel level, int strikes) {
        for (int index = 0; index < strikes; index++) {
            double angle = Math.PI * 2.0D * index / Math.max(1, strikes);
            LightningBolt lightning = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (lightning != null) {
                lightning.setVisualOnly(true);
                lightning.setPos(
                    this.getX() + Math.cos(angle) * 2.4D,
                    this.getY(),
                    this.getZ() + Math.sin(angle) * 2.4D
                );
                level.addFreshEntity(lightning);
            }
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        EntityDimensions dimensions = super.getDefaultDimensions(pose);
        // The titan hitbox is five times the base size in each dimension.
        return this.isTitan() ? dimensions.scale(TITAN_HITBOX_SCALE) : dimensions;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Also runs on clients, so their bounding box follows the synced phase.
        if (PHASE.equals(key)) {
            this.refreshDimensions();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt(DATA_VERSION_KEY, 4);
        output.putByte("NotchPhase", this.entityData.get(PHASE));
        output.putInt("NotchPhaseStartedTick", this.entityData.get(PHASE_STARTED_TICK));
        output.putFloat("NotchStoredHealth", this.getHealth());
        output.putFloat("NotchTitanMaximumHealth", this.titanMaximumHealth);
        output.putString(PARTICIPANTS_KEY, this.participants.stream()
            .map(UUID::toString)
            .collect(Collectors.joining(",")));
        output.putBoolean(LEGACY_REWARD_KEY, this.legacyRewardGranted);
        if (this.home != null) {
            output.putInt("NotchHomeX", this.home.getX());
            output.putInt("NotchHomeY", this.home.getY());
            output.putInt("NotchHomeZ", this.home.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        NotchFightRules.Phase phase = NotchFightRules.Phase.byId(input.getByteOr("NotchPhase", (byte) 0));
        this.entityData.set(PHASE, (byte) phase.id());
        this.entityData.set(PHASE_STARTED_TICK, input.getIntOr("NotchPhaseStartedTick", 0));
        this.titanMaximumHealth = Mth.clamp(
            input.getFloatOr("NotchTitanMaximumHealth", NotchFightRules.MIN_TITAN_HEALTH),
            NotchFightRules.MIN_TITAN_HEALTH,
            NotchFightRules.MAX_TITAN_HEALTH
        );
        this.participants.clear();
        input.getString(PARTICIPANTS_KEY).ifPresent(value -> {
            for (String token : value.split(",")) {
                if (this.participants.size() >= NotchFightRules.MAX_PARTICIPANTS) {
                    break;
                }
                try {
                    this.participants.add(UUID.fromString(token));
                } catch (IllegalArgumentException ignored) {
                    // Malformed entries are skipped.
                }
            }
        });
        this.legacyRewardGranted = input.getBooleanOr(LEGACY_REWARD_KEY, false);
        // Home is restored only when all three coordinates exist; otherwise ensureHome recomputes
        // it.
        if (input.getInt("NotchHomeX").isPresent()
            && input.getInt("NotchHomeY").isPresent()
            && input.getInt("NotchHomeZ").isPresent()) {
            this.home = new BlockPos(
                input.getIntOr("NotchHomeX", 0),
                input.getIntOr("NotchHomeY", 0),
                input.getIntOr("NotchHomeZ", 0)
            );
        }
        this.applyPhaseAttributes(false);
        // Clamped to at least 1, so a saved entity never loads at zero health; a missing value
        // becomes full health.
        this.setHealth(Mth.clamp(input.getFloatOr("NotchStoredHealth", this.getMaxHealth()), 1.0F, this.getMaxHealth()));
        this.refreshDimensions();
        this.bossEvent.setVisible(this.isTitan());
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The boss bar audience follows whoever is tracking the entity.
        this.bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossEvent.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Distance never despawns the mob.
        return false;
    }

    @Override
    public int getMaxSpawnClusterSize() {
        return 1;
    }

    private final class BoundedStrollGoal extends WaterAvoidingRandomStrollGoal {
        private BoundedStrollGoal() {
            // Stroll speed 0.72 with a 0.008 chance per check to pick a new spot; the goal runs
            // only outside the titan phase.
            super(NotchEntity.this, 0.72D, 0.008F);
        }

        @Override
        public boolean canUse() {
            return !NotchEntity.this.isTitan() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return !NotchEntity.this.isTitan() && super.canContinueToUse();
        }
    }

    private final class TitanCombatGoal extends Goal {
        /**
         * 18 blocks squared is 324.
         */
        private static final double STRAFE_DISTANCE_SQUARED = 18.0D * 18.0D;

        /**
         * Ticks left before the next ranged attack can be telegraphed.
         */
        private int rangedCooldown;
        private int meleeCooldown;
        private int attackIndex;
        /**
         * Ticks left before pendingAttack fires after its telegraph.
         */
        private int windup;
        private NotchCombatApi.Attack pendingAttack;
        private boolean clockwise;
        private int strafeTicks;

        private TitanCombatGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = NotchEntity.this.getTarget();
            return NotchEntity.this.isTitan() && target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return this.canUse();
        }

        @Override
        public void start() {
            // The first ranged attack waits at least 45 ticks after the goal starts.
            this.rangedCooldown = 45;
            this.meleeCooldown = 0;
            this.attackIndex = 0;
            this.windup = 0;
            this.pendingAttack = null;
            this.clockwise = NotchEntity.this.getRandom().nextBoolean();
        }

        @Override
        public void stop() {
            NotchEntity.this.getNavigation().stop();
            this.pendingAttack = null;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = NotchEntity.this.getTarget();
            if (target == null || !(NotchEntity.this.level() instanceof ServerLevel level)) {
                return;
            }

            double distanceSquared = NotchEntity.this.distanceToSqr(target);
            boolean canSee = NotchEntity.this.getSensing().hasLineOfSight(target);
            NotchEntity.this.getLookControl().setLookAt(target, 30.0F, 30.0F);
            if (canSee && distanceSquared <= STRAFE_DISTANCE_SQUARED) {
                NotchEntity.this.getNavigation().stop();
                if (++this.strafeTicks >= 45) {
                    this.strafeTicks = 0;
                    this.clockwise = !this.clockwise;
                }
                NotchEntity.this.getMoveControl().strafe(
                    distanceSquared < 100.0D ? -0.45F : 0.28F,
                    this.clockwise ? 0.7F : -0.7F
                );
            } else {
                NotchEntity.this.getNavigation().moveTo(target, 1.12D);
            }

            if (this.meleeCooldown > 0) {
                this.meleeCooldown--;
            }
            // Melee runs on its own 24-tick cooldown within 8 blocks, including during a ranged
            // windup.
            if (distanceSquared <= 8.0D * 8.0D && this.meleeCooldown == 0) {
                NotchCombatApi.execute(level, NotchEntity.this, target, NotchCombatApi.Attack.MELEE);
                this.meleeCooldown = 24;
            }

            // While an attack is winding up, the ranged cooldown does not count down. The attack
            // fires even if sight was lost, then sets a cooldown of 65 to 96 ticks.
            if (this.pendingAttack != null) {
                if (--this.windup <= 0) {
                    NotchCombatApi.execute(level, NotchEntity.this, target, this.pendingAttack);
                    this.pendingAttack = null;
                    this.rangedCooldown = 65 + NotchEntity.this.getRandom().nextInt(32);
                }
                return;
            }

            if (this.rangedCooldown > 0) {
                this.rangedCooldown--;
            }
            if (canSee && this.rangedCooldown == 0) {
                // Indexes 0–3 give fireballs and index 4 gives lightning, so every fifth ranged
                // attack is lightning, with a longer windup of 24 ticks against 14.
                this.pendingAttack = this.attackIndex++ % 5 == 4
                    ? NotchCombatApi.Attack.LIGHTNING
                    : NotchCombatApi.Attack.FIREBALL;
                this.windup = this.pendingAttack == NotchCombatApi.Attack.LIGHTNING ? 24 : 14;
                NotchCombatApi.telegraph(level, NotchEntity.this, target, this.pendingAttack);
            }
        }
    }
}
