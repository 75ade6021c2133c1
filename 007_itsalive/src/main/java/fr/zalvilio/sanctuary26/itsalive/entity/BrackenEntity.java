/*
 * Drives a hostile overworld mob that spawns in darkness, burns under open daytime sky and hunts
 * one player at a time. Each server AI step counts down timers and applies sunlight, then either
 * runs the hunt for a valid player target or clears all hunt state, scans for the nearest player
 * every 20 ticks and otherwise wanders. The hunt takes one branch per step by priority: retreat,
 * rage, being watched, stalking from behind; 58 watched steps start a rage, and every strike leads
 * into a retreat. Mood lives in synced entity data for clients, while the counters stay on the
 * server.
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
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public final class BrackenEntity extends Monster {
    /**
     * Holds one of the four MOOD_ constants; being synced data it reaches clients, unlike the
     * counters below.
     */
    private static final EntityDataAccessor<Integer> MOOD = SynchedEntityData.defineId(BrackenEntity.class, EntityDataSerializers.INT);
    private static final int MOOD_STALKING = 0;
    private static final int MOOD_WATCHED = 1;
    private static final int MOOD_RAGING = 2;
    private static final int MOOD_RETREATING = 3;
    private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";
    private static final String WATCHED_TICKS_KEY = "WatchedTicks";
    private static final String RAGE_TICKS_KEY = "RageTicks";
    private static final String ATTACK_COOLDOWN_KEY = "AttackCooldown";
    private static final double TARGET_RANGE = 34.0D;
    private static final double WATCH_RANGE = 24.0D;
    private static final double STALK_DISTANCE = 5.5D;
    private static final double ATTACK_REACH = 2.05D;
    private static final double BACKSTAB_REACH = 2.55D;
    private static final float ATTACK_DAMAGE = 8.0F;
    private static final int TARGET_SCAN_INTERVAL = 20;
    private static final int STARE_WARNING_TICKS = 24;
    private static final int STARE_RAGE_TICKS = 58;
    private static final int RAGE_DURATION_TICKS = 100;
    private static final int ATTACK_COOLDOWN_TICKS = 60;
    private static final int POST_ATTACK_RETREAT_TICKS = 40;
    private static final int SPAWN_ROLL_BOUND = 5;
    private static final int MAX_SUNLIGHT_TICKS = 80;

    /**
     * watchedTicks rises while the target looks at the bracken, rageTicks counts the rest of a
     * rage, attackCooldown and retreatTicks count down after a strike, sunlightTicks measures sun
     * exposure and nextRustleTicks delays the next rustle.
     */
    private int watchedTicks;
    private int rageTicks;
    private int attackCooldown;
    private int retreatTicks;
    private int sunlightTicks;
    private int nextRustleTicks;

    public BrackenEntity(EntityType<? extends BrackenEntity> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 36.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.34D)
            .add(Attributes.FOLLOW_RANGE, TARGET_RANGE)
            .add(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.35D);
    }

    public static boolean canSpawn(EntityType<BrackenEntity> entityType, ServerLevelAccessor level, EntitySpawnReason spawnReason, BlockPos blockPos, RandomSource random) {
        Level world = level.getLevel();
        // Needs the overworld, a 1-in-5 roll, darkness by clock or light, and the normal monster
        // spawn rules; the && chain stops at the first failing check.
        return world.dimension() == Level.OVERWORLD
            && random.nextInt(SPAWN_ROLL_BOUND) == 0
            && isDarkEnough(world, blockPos)
            && Monster.checkMonsterSpawnRules(entityType, level, spawnReason, blockPos, random);
    }

    private static boolean isDarkEnough(Level level, BlockPos blockPos) {
        // floorMod folds the clock into one day, so 24500 becomes 500 and counts as dark; a light
        // level of 7 or less passes at any time of day.
        long time = Math.floorMod(level.getDefaultClockTime(), 24000L);
        return time >= 13000L || time <= 1000L || level.getMaxLocalRawBrightness(blockPos) <= 7;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData) {
        SpawnGroupData finalizedSpawn = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
        // The first rustle comes 28 to 77 ticks after spawning; a bracken loaded from a save skips
        // this and starts at 0.
        this.nextRustleTicks = 28 + this.random.nextInt(50);
        this.setMood(MOOD_STALKING);
        return finalizedSpawn;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(MOOD, MOOD_STALKING);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Version 4 is written beside the counters; retreatTicks, sunlightTicks and
        // nextRustleTicks are not saved and restart at 0 after loading.
        output.putInt(DATA_VERSION_KEY, 4);
        output.putInt(WATCHED_TICKS_KEY, this.watchedTicks);
        output.putInt(RAGE_TICKS_KEY, this.rageTicks);
        output.putInt(ATTACK_COOLDOWN_KEY, this.attackCooldown);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.watchedTicks = input.getIntOr(WATCHED_TICKS_KEY, 0);
        this.rageTicks = input.getIntOr(RAGE_TICKS_KEY, 0);
        this.attackCooldown = input.getIntOr(ATTACK_COOLDOWN_KEY, 0);
        // Missing keys read as 0; a saved rage resumes as MOOD_RAGING, and any other state comes
        // back as stalking.
        this.setMood(this.rageTicks > 0 ? MOOD_RAGING : MOOD_STALKING);
    }

    @Override
    protected void customServerAiStep(ServerLevel serverLevel) {
        super.customServerAiStep(serverLevel);
        // Counters tick down before the hunt logic reads them, so a cooldown of 60 set during one
        // step allows the next strike exactly 60 steps later.
        this.tickCooldowns();
        this.tickSunlight(serverLevel);

        LivingEntity target = this.getTarget();
        // Only a Player target is hunted; any other target, such as a mob set by hurtServer, fails
        // this check and is cleared below.
        if (target instanceof Player player && this.isValidTarget(player)) {
            this.tickHunt(serverLevel, player);
            return;
        }

        // Runs on every step without a valid target, so rage, stare and retreat progress are lost
        // as soon as the target dies, moves beyond 34 blocks or becomes spectator or creative.
        this.clearHuntState();
        // Scanning only when tickCount is a multiple of 20 limits the search to once a second;
        // between scans, and when no player qualifies, the bracken wanders.
        if (this.tickCount % TARGET_SCAN_INTERVAL == 0) {
            ServerPlayer player = this.findTarget(serverLevel);
            if (player != null) {
                this.setTarget(player);
                this.playRustle(serverLevel, 0.6F, 0.7F);
                return;
            }
        }

        this.tickDarkWander(serverLevel);
    }

    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource damageSource, float amount) {
        float adjustedAmount = amount;
        // Fire damage is raised by 40%, so the 2.0 sunlight burn from tickSunlight lands as 2.8 if
        // its source carries the fire tag.
        if (damageSource.is(DamageTypeTags.IS_FIRE)) {
            adjustedAmount *= 1.4F;
        }

        Entity directEntity = damageSource.getDirectEntity();
        // Only the direct entity counts: a player with an axe in the main hand deals 25% more (8
        // becomes 10) and forces at least 35 rage ticks, while projectiles do neither. Rage is set
        // before super.hurtServer, so it applies even if the hit is then rejected.
        if (directEntity instanceof Player player && player.getMainHandItem().is(ItemTags.AXES)) {
            adjustedAmount *= 1.25F;
            this.rageTicks = Math.max(this.rageTicks, 35);
            this.setMood(MOOD_RAGING);
        }

        boolean hurt = super.hurtServer(serverLevel, damageSource, adjustedAmount);
        // Retargeting also uses the direct entity, so projectile hits never retarget; a non-player
        // attacker becomes the target, but customServerAiStep clears it on the next step.
        if (hurt && directEntity instanceof LivingEntity attacker) {
            this.setTarget(attacker);
        }
        return hurt;
    }

    /**
     * The empty body replaces the inherited fall handling, so landings go through none of it.
     */
    @Override
    protected void checkFallDamage(double fallDistance, boolean landed, BlockState state, BlockPos pos) {
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return this.isRaging() ? SoundEvents.ENDERMAN_SCREAM : SoundEvents.ENDERMAN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.ENDERMAN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ENDERMAN_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return 0.55F;
    }

    @Override
    public float getVoicePitch() {
        // Raging pitch is 0.55 to 0.67 and otherwise 0.72 to 0.90, so raging sounds lower.
        return this.isRaging() ? 0.55F + this.random.nextFloat() * 0.12F : 0.72F + this.random.nextFloat() * 0.18F;
    }

    public int getMood() {
        return this.entityData.get(MOOD);
    }

    public boolean isWatchedMood() {
        return this.getMood() == MOOD_WATCHED;
    }

    public boolean isRaging() {
        return this.getMood() == MOOD_RAGING;
    }

    /**
     * The aggressive and sprinting flags follow the mood and are on only while raging; mood
     * changes go through here to keep them in step.
     */
    private void setMood(int mood) {
        this.entityData.set(MOOD, mood);
        this.setAggressive(mood == MOOD_RAGING);
        this.setSprinting(mood == MOOD_RAGING);
    }

    private void tickCooldowns() {
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
        if (this.retreatTicks > 0) {
            this.retreatTicks--;
        }
        if (this.nextRustleTicks > 0) {
            this.nextRustleTicks--;
        }
    }

    private void tickSunlight(ServerLevel serverLevel) {
        // Sun time plus open sky raises exposure by one per step, with a smoke puff on every 20th
        // step of exposure.
        if (isSunTime(serverLevel) && serverLevel.canSeeSky(this.blockPosition())) {
            this.sunlightTicks++;
            if (this.sunlightTicks % 20 == 0) {
                serverLevel.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 1.5D, this.getZ(), 4, 0.35D, 0.45D, 0.35D, 0.01D);
            }
            // Once exposure passes 80, each step whose tickCount is a multiple of 20 sets 60 fire
            // ticks and deals 2.0 through the overridden hurtServer above.
            if (this.sunlightTicks > MAX_SUNLIGHT_TICKS && this.tickCount % 20 == 0) {
                this.setRemainingFireTicks(60);
                this.hurtServer(serverLevel, serverLevel.damageSources().onFire(), 2.0F);
            }
            return;
        }

        // Out of the sun, exposure falls by 2 per step, so 100 exposed steps need 50 shaded steps
        // to clear.
        this.sunlightTicks = Math.max(0, this.sunlightTicks - 2);
    }

    private void tickHunt(ServerLevel serverLevel, Player target) {
        // The bracken faces the player's eyes on every hunt step, whichever branch follows.
        this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());

        // The branches exclude each other and are checked in priority order, so while retreating
        // or raging the bracken ignores being stared at.
        if (this.retreatTicks > 0) {
            this.tickRetreat(serverLevel, target);
            return;
        }

        if (this.rageTicks > 0) {
            this.tickRage(serverLevel, target);
            return;
        }

        boolean watched = this.isWatchedBy(target);
        if (watched) {
            this.watchedTicks++;
            this.tickWatched(serverLevel, target);
            return;
        }

        // Looking away drains progress three times faster than staring builds it: 30 stared steps
        // are erased by 10 unwatched ones.
        this.watchedTicks = Math.max(0, this.watchedTicks - 3);
        this.tickStalk(serverLevel, target);
    }

    private static boolean isSunTime(Level level) {
        long time = Math.floorMod(level.getDefaultClockTime(), 24000L);
        // floorMod keeps the time in 0 to 23999, so only the 12500 bound decides.
        return time >= 0L && time < 12500L;
    }

    private void tickWatched(ServerLevel serverLevel, Player target) {
        this.setMood(MOOD_WATCHED);
        // Fires when the count equals 24, which is 34 watched steps before the rage at 58.
        if (this.watchedTicks == STARE_WARNING_TICKS) {
            serverLevel.playSound(null, this.getX(), this.getEyeY(), this.getZ(), SoundEvents.ENDERMAN_STARE, SoundSource.HOSTILE, 0.85F, 0.42F);
            serverLevel.sendParticles(ParticleTypes.SCRAPE, this.getX(), this.getY() + 1.6D, this.getZ(), 7, 0.35D, 0.35D, 0.35D, 0.015D);
        }

        // At 58 the rage is armed for 100 steps and the stare count starts over.
        if (this.watchedTicks >= STARE_RAGE_TICKS) {
            this.rageTicks = RAGE_DURATION_TICKS;
            this.watchedTicks = 0;
            this.setMood(MOOD_RAGING);
            this.playScream(serverLevel, target);
            return;
        }

        // Below the rage threshold the bracken backs away while watched; rageTicks is 0 on this
        // path, so tickRetreat sets MOOD_RETREATING and the mood is put back to watched
        // afterwards.
        this.tickRetreat(serverLevel, target);
        this.setMood(MOOD_WATCHED);
    }

    private void tickStalk(ServerLevel serverLevel, Player target) {
        this.setMood(MOOD_STALKING);
        // Stalking strikes within 2.55 blocks, wider than the 2.05 reach used in rage, and only
        // once the cooldown is over.
        if (this.distanceToSqr(target) <= BACKSTAB_REACH * BACKSTAB_REACH && this.attackCooldown <= 0) {
            this.backstab(serverLevel, target);
            return;
        }

        Vec3 look = target.getViewVector(1.0F);
        Vec3 flatLook = new Vec3(look.x, 0.0D, look.z);
        // A player looking straight up or down has almost no horizontal view, so the yaw alone
        // supplies the direction.
        if (flatLook.lengthSqr() < 0.001D) {
            flatLook = Vec3.directionFromRotation(0.0F, target.getYRot());
        }
        flatLook = flatLook.normalize();
        // The perpendicular offset swings up to 1.8 blocks either side as the sine advances, and
        // adding the entity id shifts the phase between brackens.
        Vec3 side = new Vec3(-flatLook.z, 0.0D, flatLook.x).scale(Mth.sin(this.tickCount * 0.08F + this.getId()) * 1.8D);
        // The goal is 5.5 blocks behind the way the player faces, plus the sway.
        Vec3 behind = target.position().subtract(flatLook.scale(STALK_DISTANCE)).add(side);

        // 144 is 12 squared: beyond 12 blocks the bracken closes in at 1.22, otherwise at 0.94.
        double speed = this.distanceToSqr(target) > 144.0D ? 1.22D : 0.94D;
        this.getNavigation().moveTo(behind.x, behind.y, behind.z, speed);
        this.rustleIfNeeded(serverLevel, target);
    }

    private void tickRage(ServerLevel serverLevel, Player target) {
        // A rage lasts 100 steps from a stare unless a strike ends it early; an axe hit raises it
        // to at least 35.
        this.rageTicks--;
        this.setMood(MOOD_RAGING);
        this.getNavigation().moveTo(target, 1.45D);

        // In rage the bracken charges at speed 1.45 but needs to be within 2.05 blocks to strike.
        if (this.distanceToSqr(target) <= ATTACK_REACH * ATTACK_REACH && this.attackCooldown <= 0) {
            this.backstab(serverLevel, target);
            return;
        }

        // A rage that runs out without a strike still ends in a 40-step retreat.
        if (this.rageTicks <= 0) {
            this.retreatTicks = POST_ATTACK_RETREAT_TICKS;
            this.setMood(MOOD_RETREATING);
        }
    }

    private void tickRetreat(ServerLevel serverLevel, Player target) {
        // The raging mood is kept if an axe hit set rage during the retreat; the rage then resumes
        // once retreatTicks reaches 0.
        this.setMood(this.rageTicks > 0 ? MOOD_RAGING : MOOD_RETREATING);
        Vec3 away = this.position().subtract(target.position());
        // When the bracken stands on the player's position, its own yaw gives the direction
        // instead.
        if (away.horizontalDistanceSqr() < 0.001D) {
            away = Vec3.directionFromRotation(0.0F, this.getYRot());
        }
        away = new Vec3(away.x, 0.0D, away.z).normalize();
        // The destination is 7 blocks straight away from the player and is re-aimed every step.
        Vec3 retreat = this.position().add(away.scale(7.0D));
        this.getNavigation().moveTo(retreat.x, retreat.y, retreat.z, 1.18D);

        // 324 is 18 squared: beyond 18 blocks stare progress drains by 4 per step.
        if (this.distanceToSqr(target) > 324.0D) {
            this.watchedTicks = Math.max(0, this.watchedTicks - 4);
        }
    }

    private void tickDarkWander(ServerLevel serverLevel) {
        // A new point is picked when the path is finished or on a 1-in-80 roll each step, within 8
        // blocks horizontally and 2 vertically.
        if (this.getNavigation().isDone() || this.random.nextInt(80) == 0) {
            BlockPos base = this.blockPosition();
            BlockPos wander = base.offset(this.random.nextInt(17) - 8, this.random.nextInt(5) - 2, this.random.nextInt(17) - 8);
            this.getNavigation().moveTo(wander.getX() + 0.5D, wander.getY(), wander.getZ() + 0.5D, 0.78D);
        }

        if (this.nextRustleTicks <= 0) {
            this.playRustle(serverLevel, 0.28F, 0.65F);
            // Idle rustles repeat every 60 to 149 steps.
            this.nextRustleTicks = 60 + this.random.nextInt(90);
        }
    }

    private boolean isWatchedBy(Player player) {
        // The direction is measured eye to eye; beyond 24 blocks, or at almost zero distance, the
        // bracken counts as unwatched.
        Vec3 toBracken = this.getEyePosition().subtract(player.getEyePosition());
        double distance = toBracken.length();
        if (distance > WATCH_RANGE || distance <= 0.001D) {
            return false;
        }

        Vec3 look = player.getViewVector(1.0F).normalize();
        double dot = look.dot(toBracken.normalize());
        // The cone is wider up close: a dot above 0.70, about 46 degrees off centre, within 7
        // blocks, and above 0.86, about 31 degrees, farther out; the player must also have line of
        // sight.
        double threshold = distance < 7.0D ? 0.70D : 0.86D;
        return dot > threshold && player.hasLineOfSight(this);
    }

    private void backstab(ServerLevel serverLevel, Player target) {
        // Damage comes from the attack damage attribute, 8.0 unless modified, rather than from
        // ATTACK_DAMAGE directly.
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        target.hurtServer(serverLevel, serverLevel.damageSources().mobAttack(this), damage);
        target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 90, 0), this);
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 0), this);

        serverLevel.playSound(null, target.getX(), target.getEyeY(), target.getZ(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.0F, 0.55F);
        serverLevel.playSound(null, this.getX(), this.getEyeY(), this.getZ(), SoundEvents.ENDERMAN_SCREAM, SoundSource.HOSTILE, 0.55F, 0.62F);
        serverLevel.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, target.getX(), target.getY() + 1.1D, target.getZ(), 24, 0.45D, 0.65D, 0.45D, 0.03D);

        // Every strike restarts the cycle with a 60-step cooldown and a 40-step retreat and clears
        // stare and rage; the retreat ends 20 steps before the cooldown does.
        this.attackCooldown = ATTACK_COOLDOWN_TICKS;
        this.rageTicks = 0;
        this.retreatTicks = POST_ATTACK_RETREAT_TICKS;
        this.watchedTicks = 0;
        this.setMood(MOOD_RETREATING);
    }

    private void rustleIfNeeded(ServerLevel serverLevel, Player target) {
        if (this.nextRustleTicks > 0) {
            return;
        }

        // Hunt rustles come every 34 to 81 steps and are louder within 9 blocks, since 81 is 9
        // squared.
        this.nextRustleTicks = 34 + this.random.nextInt(48);
        float volume = this.distanceToSqr(target) < 81.0D ? 0.42F : 0.22F;
        this.playRustle(serverLevel, volume, 0.72F + this.random.nextFloat() * 0.20F);
    }

    private void playRustle(ServerLevel serverLevel, float volume, float pitch) {
        serverLevel.playSound(null, this.getX(), this.getY() + 1.0D, this.getZ(), SoundEvents.GRASS_BREAK, SoundSource.HOSTILE, volume, pitch);
        serverLevel.sendParticles(ParticleTypes.FALLING_SPORE_BLOSSOM, this.getX(), this.getY() + 1.6D, this.getZ(), 2, 0.20D, 0.25D, 0.20D, 0.01D);
    }

    private void playScream(ServerLevel serverLevel, Player target) {
        serverLevel.playSound(null, this.getX(), this.getEyeY(), this.getZ(), SoundEvents.ENDERMAN_SCREAM, SoundSource.HOSTILE, 1.15F, 0.45F);
        serverLevel.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY() + 1.5D, this.getZ(), 22, 0.50D, 0.80D, 0.50D, 0.04D);
        target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 55, 0), this);
    }

    private ServerPlayer findTarget(ServerLevel serverLevel) {
        ServerPlayer closest = null;
        // The search starts at 34 squared, so only players in range can win; the strict < keeps
        // the earlier player on a tie, and null means none qualified.
        double closestDistance = TARGET_RANGE * TARGET_RANGE;
        for (ServerPlayer player : serverLevel.players()) {
            if (!this.isValidTarget(player)) {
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

    private boolean isValidTarget(Player player) {
        // Used both by the scan and on every hunt step; a squared distance up to 1156 is the
        // 34-block range.
        return player.isAlive() && !player.isSpectator() && !player.isCreative() && this.distanceToSqr(player) <= TARGET_RANGE * TARGET_RANGE;
    }

    private void clearHuntState() {
        this.setTarget(null);
        this.rageTicks = 0;
        this.watchedTicks = 0;
        this.retreatTicks = 0;
        this.setMood(MOOD_STALKING);
    }
}
