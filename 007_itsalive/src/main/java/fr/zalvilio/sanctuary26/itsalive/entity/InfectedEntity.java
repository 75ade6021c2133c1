/*
 * Implements a zombie-based hostile mob whose synced variant picks one of four special abilities
 * or none, driven by a small per-mob state machine. Each server AI step counts down a shared
 * ability cooldown, then dispatches to the variant's tick method, which moves the synced ability
 * state through idle, windup, active, recovering or attached phases. The Vomiter's wind-up ends in
 * a ray that slows the player and turns nearby monsters on them, and the Spitter fires an acid
 * projectile. The Hunter pounces and rides a player until they sneak free or time runs out, and
 * the Charger dashes in a locked direction and then recovers. Only the variant and cooldown are
 * saved; all phase state is reset to idle on load.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import fr.zalvilio.sanctuary26.itsalive.network.VomiterOverlayPayload;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Extends Zombie, so vanilla zombie AI and melee still run; the ability logic is layered on top
 * through customServerAiStep, rideTick and doHurtTarget.
 */
public final class InfectedEntity extends Zombie {
	public static final String VARIANT_DATA_KEY = "InfectedVariant";

	/**
	 * Distinct sneak presses needed to break a Hunter's hold; struggle progress is clamped to this
	 * value.
	 */
	public static final int HUNTER_STRUGGLES_REQUIRED = 4;

	/**
	 * Values of the synced ABILITY_STATE. Vomiter and Spitter use IDLE and WINDUP, Hunter uses
	 * IDLE, ACTIVE (airborne pounce) and ATTACHED, and Charger uses IDLE, WINDUP, ACTIVE and
	 * RECOVERING.
	 */
	public static final int STATE_IDLE = 0;

	public static final int STATE_WINDUP = 1;

	public static final int STATE_ACTIVE = 2;

	public static final int STATE_RECOVERING = 3;

	public static final int STATE_ATTACHED = 4;

	/**
	 * Synced entity data, so these values are also readable on the client through the public
	 * getters.
	 */
	private static final EntityDataAccessor<Integer> VARIANT =
			SynchedEntityData.defineId(InfectedEntity.class, EntityDataSerializers.INT);

	private static final EntityDataAccessor<Integer> ABILITY_STATE =
			SynchedEntityData.defineId(InfectedEntity.class, EntityDataSerializers.INT);

	private static final EntityDataAccessor<Integer> STRUGGLE_PROGRESS =
			SynchedEntityData.defineId(InfectedEntity.class, EntityDataSerializers.INT);

	/**
	 * -1 means no attachment; isHunterAttached requires a non-negative id.
	 */
	private static final EntityDataAccessor<Integer> ATTACHED_TARGET_ID =
			SynchedEntityData.defineId(InfectedEntity.class, EntityDataSerializers.INT);

	private static final String DATA_VERSION_KEY = "ItsAliveDataVersion";

	private static final String COOLDOWN_KEY = "AbilityCooldown";

	/**
	 * Ranges are squared so they compare directly with distanceToSqr without a square root, for
	 * example 10 blocks becomes 100.
	 */
	private static final int VOMIT_RANGE_SQR = 10 * 10;

	private static final int SPIT_RANGE_SQR = 15 * 15;

	private static final int HUNTER_POUNCE_RANGE_SQR = 9 * 9;

	private static final int VOMIT_WINDUP_TICKS = 24;

	/**
	 * 180 ticks, sent to the hit player's client as the overlay duration.
	 */
	private static final int VOMIT_OVERLAY_TICKS = 15 * 12;

	/**
	 * 100 ticks of Slowness applied on a vomit hit.
	 */
	private static final int VOMIT_SLOWNESS_TICKS = 5 * 20;

	private static final int SPIT_WINDUP_TICKS = 14;

	private static final int CHARGE_WINDUP_TICKS = 22;

	private static final int CHARGE_ACTIVE_TICKS = 24;

	private static final int CHARGE_RECOVERY_TICKS = 48;

	/**
	 * A hold ends after 120 attached ticks even without struggling; with damage every 40 ticks,
	 * that gives hits at ticks 40, 80 and 120, on top of the hit dealt on attach.
	 */
	private static final int HUNTER_MAX_ATTACHED_TICKS = 120;

	private static final int HUNTER_DAMAGE_INTERVAL_TICKS = 40;

	private static final int HUNTER_REATTACH_COOLDOWN_TICKS = 300;

	private static final double HUNTER_ATTACH_DISTANCE_SQR = 2.75D * 2.75D;

	private static final double HUNTER_CONTACT_INFLATION = 1.15D;

	/**
	 * 2.1 squared, so a dash hits within 2.1 blocks.
	 */
	private static final double CHARGER_HIT_DISTANCE_SQR = 4.41D;

	/**
	 * Ticks until the next ability may start. Decremented once per AI step for every variant,
	 * saved to disk, and reset by each ability when it finishes.
	 */
	private int abilityCooldown;

	/**
	 * Countdown for the current windup, pounce, dash or recovery phase; not saved.
	 */
	private int abilityTicks;

	private int attachedTicks;

	/**
	 * Sneak state from the previous attached tick, used to count only new presses.
	 */
	private boolean previousSneaking;

	/**
	 * Horizontal unit direction fixed when the charge wind-up ends, so the dash does not steer
	 * toward the player.
	 */
	private Vec3 chargeDirection = Vec3.ZERO;

	/**
	 * Player position at the moment of attaching; the player is teleported back to it while held.
	 */
	private Vec3 attachedAnchor;

	/**
	 * Target eye position captured when the vomit wind-up starts; the shot aims here, so moving
	 * during the wind-up can dodge it.
	 */
	private Vec3 vomitAim;

	/**
	 * Tick on which the attached logic last ran. Both rideTick and customServerAiStep can call
	 * tickAttachedHunter, and this stops it running twice in one tick.
	 */
	private int lastHunterControlTick = -1;

	public InfectedEntity(final EntityType<? extends InfectedEntity> entityType, final Level level) {
		super(entityType, level);
		this.xpReward = 3;
	}

	/**
	 * Base attributes for all variants; setVariant later replaces the base movement speed with the
	 * variant's own value.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Zombie.createAttributes()
				.add(Attributes.MAX_HEALTH, 10D)
				.add(Attributes.MOVEMENT_SPEED, 0.25D)
				.add(Attributes.FOLLOW_RANGE, 36D)
				.add(Attributes.ATTACK_DAMAGE, 3D)
				.add(Attributes.KNOCKBACK_RESISTANCE, 0.05D);
	}

	public static boolean canSpawn(
			final EntityType<InfectedEntity> entityType,
			final ServerLevelAccessor level,
			final EntitySpawnReason spawnReason,
			final BlockPos blockPos,
			final RandomSource random) {
		return Monster.checkMonsterSpawnRules(entityType, level, spawnReason, blockPos, random);
	}

	@Override
	protected void defineSynchedData(final SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(VARIANT, InfectedVariant.INFECTED.id());
		builder.define(ABILITY_STATE, STATE_IDLE);
		builder.define(STRUGGLE_PROGRESS, 0);
		builder.define(ATTACHED_TARGET_ID, -1);
	}

	@Override
	public SpawnGroupData finalizeSpawn(final ServerLevelAccessor level,
	                                    final DifficultyInstance difficulty,
	                                    final EntitySpawnReason spawnReason,
	                                    final SpawnGroupData spawnGroupData) {
		// The parent spawn logic runs first, then the variant is rolled. Non-INFECTED variants are
		// forced to adults, and the first ability is delayed 35 to 104 ticks.
		final SpawnGroupData finalized = super.finalizeSpawn(level, difficulty, spawnReason, spawnGroupData);
		this.setVariant(InfectedVariant.choose(this.random));
		if (this.getVariant() != InfectedVariant.INFECTED) {
			this.setBaby(false);
		}
		this.abilityCooldown = 35 + this.random.nextInt(70);
		return finalized;
	}

	@Override
	protected void addAdditionalSaveData(final ValueOutput output) {
		// Only the variant and cooldown are persisted; the version key is written alongside them.
		super.addAdditionalSaveData(output);
		output.putInt(DATA_VERSION_KEY, 4);
		output.putInt(VARIANT_DATA_KEY, this.getVariant().id());
		output.putInt(COOLDOWN_KEY, this.abilityCooldown);
	}

	@Override
	protected void readAdditionalSaveData(final ValueInput input) {
		super.readAdditionalSaveData(input);
		this.setVariant(InfectedVariant.byId(input.getIntOr(VARIANT_DATA_KEY, InfectedVariant.INFECTED.id())));
		// Negative saved cooldowns are clamped to zero.
		this.abilityCooldown = Math.max(0, input.getIntOr(COOLDOWN_KEY, 0));
		// Phase data, riding anchor and tick counters are not saved, so the loaded mob is forced
		// back to idle with gravity and physics restored, even if it was saved mid-hold.
		this.setAbilityState(STATE_IDLE);
		this.setStruggleProgress(0);
		this.setAttachedTargetId(-1);
		this.setNoGravity(false);
		this.noPhysics = false;
	}

	/**
	 * Disables the zombie's water conversion and keeps it burning in daylight.
	 */
	protected boolean convertsInWater() {
		return false;
	}

	protected boolean isSunSensitive() {
		return true;
	}

	@Override
	public void rideTick() {
		// While the Hunter rides a player, its attached logic also runs from here; the per-tick
		// guard in tickAttachedHunter keeps this from doubling with customServerAiStep.
		super.rideTick();

		if (this.level() instanceof final ServerLevel serverLevel
				&& this.getVariant() == InfectedVariant.HUNTER
				&& this.isHunterAttached()
				&& this.getVehicle() instanceof final Player player) {
			this.tickAttachedHunter(serverLevel, player);
		}
	}

	@Override
	protected void customServerAiStep(final ServerLevel serverLevel) {
		super.customServerAiStep(serverLevel);

		// Decremented before any branch, so the cooldown keeps counting down even while a Hunter
		// is attached.
		if (this.abilityCooldown > 0) {
			this.abilityCooldown--;
		}

		// The attached Hunter is resolved by stored entity id, before the target check, so it
		// keeps its hold even if its AI target changes. If the id no longer resolves to a player,
		// the hold is dropped.
		if (this.getVariant() == InfectedVariant.HUNTER
				&& this.getAbilityState() == STATE_ATTACHED) {
			final Entity attachedTarget = serverLevel.getEntity(this.getAttachedTargetId());
			if (attachedTarget instanceof final Player player) {
				this.tickAttachedHunter(serverLevel, player);
			} else {
				this.clearHunterAttachment();
			}
			return;
		}

		final LivingEntity target = this.getTarget();
		// Without a valid player target, any windup or dash is aborted through cancelAbility.
		if (!(target instanceof final Player player) || !this.isValidTarget(player)) {
			this.cancelAbility();
			return;
		}

		switch (this.getVariant()) {
			case VOMITER -> this.tickVomiter(serverLevel, player);
			case SPITTER -> this.tickSpitter(serverLevel, player);
			case HUNTER -> this.tickHunter(serverLevel, player);
			case CHARGER -> this.tickCharger(serverLevel, player);
			default -> {
			}
		}
	}

	@Override
	public boolean doHurtTarget(final ServerLevel serverLevel, final Entity target) {
		// A Hunter's melee swing tries to attach instead of hitting. If attaching fails, for
		// example because another Hunter already holds the player, execution falls through to a
		// normal zombie hit.
		if (this.getVariant() == InfectedVariant.HUNTER
				&& target instanceof final Player player) {
			if (!this.isHunterAttached() && this.abilityCooldown <= 0) {
				return this.attachHunter(serverLevel, player);
			}
		}

		// A recovering Charger deals no melee damage.
		if (this.getVariant() == InfectedVariant.CHARGER
				&& this.getAbilityState() == STATE_RECOVERING) {
			return false;
		}

		return super.doHurtTarget(serverLevel, target);
	}

	public InfectedVariant getVariant() {
		return InfectedVariant.byId(this.entityData.get(VARIANT));
	}

	/**
	 * Changing the variant also resets base movement speed to the variant's value, when the
	 * attribute exists.
	 */
	public void setVariant(final InfectedVariant variant) {
		this.entityData.set(VARIANT, variant.id());

		final AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
		if (speed != null) {
			speed.setBaseValue(variant.movementSpeed());
		}
	}

	public int getAbilityState() {
		return this.entityData.get(ABILITY_STATE);
	}

	public int getStruggleProgress() {
		return this.entityData.get(STRUGGLE_PROGRESS);
	}

	/**
	 * True only when all three conditions hold: Hunter variant, ATTACHED state, and a stored
	 * target id.
	 */
	public boolean isHunterAttached() {
		return this.getVariant() == InfectedVariant.HUNTER
				&& this.getAbilityState() == STATE_ATTACHED
				&& this.getAttachedTargetId() >= 0;
	}

	public boolean isHunterAttachedTo(final Entity entity) {
		return this.isHunterAttached() && this.getAttachedTargetId() == entity.getId();
	}

	public int getAttachedTargetId() {
		return this.entityData.get(ATTACHED_TARGET_ID);
	}

	protected Component getTypeName() {
		// Display name is a translation key built from the variant's serialized name.
		return Component.translatable("entity.itsalive.infected." + this.getVariant().serializedName());
	}

	/**
	 * The mob is flagged aggressive only while ACTIVE or ATTACHED, and sprinting is cleared for
	 * every other state. tickHunter therefore sets sprinting after switching to ACTIVE.
	 */
	private void setAbilityState(final int state) {
		this.entityData.set(ABILITY_STATE, state);
		this.setAggressive(state == STATE_ACTIVE || state == STATE_ATTACHED);
		if (state != STATE_ACTIVE) {
			this.setSprinting(false);
		}
	}

	private void setStruggleProgress(final int progress) {
		this.entityData.set(STRUGGLE_PROGRESS, progress);
	}

	private void setAttachedTargetId(final int entityId) {
		this.entityData.set(ATTACHED_TARGET_ID, entityId);
	}

	private boolean isValidTarget(final Player player) {
		// Dead, creative and spectator players are never valid targets.
		return player.isAlive() && !player.isCreative() && !player.isSpectator();
	}

	private void tickVomiter(final ServerLevel serverLevel, final Player target) {
		if (this.getAbilityState() == STATE_WINDUP) {
			this.getNavigation().stop();
			// The wind-up roots the mob and counts down from 24 ticks. Particles fire when the
			// counter reaches 20, 15, 10, 5 and 0, giving five puffs, and the shot happens on the
			// tick it reaches 0.
			this.abilityTicks--;

			if (this.abilityTicks % 5 == 0) {
				serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, this.getX(), this.getEyeY(), this.getZ(),
						3, 0.18D, 0.18D, 0.18D, 0.02D);
			}

			if (this.abilityTicks <= 0) {
				this.vomit(serverLevel, target);
			}
			return;
		}

		// Starting requires cooldown 0, the target within 10 blocks and line of sight; the aim is
		// locked here.
		if (this.abilityCooldown <= 0
				&& this.distanceToSqr(target) <= VOMIT_RANGE_SQR
				&& this.hasLineOfSight(target)) {
			this.setAbilityState(STATE_WINDUP);
			this.abilityTicks = VOMIT_WINDUP_TICKS;
			this.vomitAim = target.getEyePosition();
			serverLevel.playSound(null, this.blockPosition(), SoundEvents.ZOMBIE_AMBIENT,
					SoundSource.HOSTILE, 1F, 0.55F);
		}
	}

	private void vomit(final ServerLevel serverLevel, final Player target) {
		final Vec3 origin = this.getEyePosition();
		final Vec3 lockedAim = this.vomitAim != null ? this.vomitAim : target.getEyePosition();
		// Range is clamped to between 0.01 and 10 blocks. Gaussian noise scales with distance: at
		// 8 blocks the horizontal spread is 0.44 and the vertical spread is 0.44 × 0.65 ≈ 0.29.
		final double distance = Math.min(10D, Math.max(0.01D, lockedAim.distanceTo(origin)));
		final double spread = distance * 0.055D;
		final Vec3 noisyAim = lockedAim.add(
				this.random.nextGaussian() * spread,
				this.random.nextGaussian() * spread * 0.65D,
				this.random.nextGaussian() * spread);
		// The noisy direction is rescaled to the locked distance, then clipped against block
		// colliders, so walls stop the spray.
		final Vec3 end = origin.add(noisyAim.subtract(origin).normalize().scale(distance));
		final Vec3 blockedEnd = serverLevel.clip(new ClipContext(origin, end,
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getLocation();
		// A hit means the segment up to the block stop crosses the target's box inflated by 0.35;
		// a player behind a wall is therefore missed.
		final Optional<Vec3> targetHit = target.getBoundingBox().inflate(0.35D).clip(origin, blockedEnd);

		// Nine particle points along the path, at 1/9, 2/9 and so on up to the end point.
		for (int step = 1; step <= 9; step++) {
			final Vec3 point = origin.lerp(blockedEnd, step / 9D);
			serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, point.x, point.y, point.z,
					2, 0.08D, 0.08D, 0.08D, 0.015D);
		}

		// The aim is cleared before either outcome so the next wind-up locks a fresh one.
		this.vomitAim = null;

		if (targetHit.isEmpty()) {
			serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, blockedEnd.x, blockedEnd.y, blockedEnd.z,
					18, 0.28D, 0.28D, 0.28D, 0.04D);
			serverLevel.playSound(null, BlockPos.containing(blockedEnd), SoundEvents.GENERIC_SPLASH,
					SoundSource.HOSTILE, 0.75F, 0.8F);
			// A miss splashes at the end point and sets a cooldown of 140 to 219 ticks.
			this.abilityCooldown = 140 + this.random.nextInt(80);
			this.setAbilityState(STATE_IDLE);
			return;
		}

		target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, VOMIT_SLOWNESS_TICKS, 0), this);

		// The overlay payload, carrying 180 ticks, is sent only if the player's client accepts
		// that channel.
		if (target instanceof final ServerPlayer serverPlayer
				&& ServerPlayNetworking.canSend(serverPlayer, VomiterOverlayPayload.ID)) {
			ServerPlayNetworking.send(serverPlayer, new VomiterOverlayPayload(VOMIT_OVERLAY_TICKS));
		}

		serverLevel.sendParticles(ParticleTypes.ITEM_SLIME, target.getX(), target.getEyeY(), target.getZ(),
				42, 0.5D, 0.55D, 0.5D, 0.08D);
		serverLevel.playSound(null, target.blockPosition(), SoundEvents.GENERIC_SPLASH,
				SoundSource.HOSTILE, 1F, 0.65F);

		// Every other living monster within 22 blocks of the target's box that can attack the
		// target is retargeted onto it.
		final AABB attractionArea = target.getBoundingBox().inflate(22D);
		final List<Monster> monsters = serverLevel.getEntitiesOfClass(
				Monster.class,
				attractionArea,
				nearby -> nearby != this && nearby.isAlive() && nearby.canAttack(target));

		for (final Monster monster : monsters) {
			monster.setTarget(target);
		}

		// A hit sets a longer cooldown of 200 to 279 ticks.
		this.abilityCooldown = 200 + this.random.nextInt(80);
		this.setAbilityState(STATE_IDLE);
	}

	private void tickSpitter(final ServerLevel serverLevel, final Player target) {
		// Same wind-up pattern as the Vomiter but 14 ticks long, with no particles and no locked
		// aim.
		if (this.getAbilityState() == STATE_WINDUP) {
			this.getNavigation().stop();
			this.abilityTicks--;

			if (this.abilityTicks <= 0) {
				this.spitAcid(serverLevel, target);
			}
			return;
		}

		if (this.abilityCooldown <= 0
				&& this.distanceToSqr(target) <= SPIT_RANGE_SQR
				&& this.hasLineOfSight(target)) {
			this.setAbilityState(STATE_WINDUP);
			this.abilityTicks = SPIT_WINDUP_TICKS;
			serverLevel.playSound(null, this.blockPosition(), SoundEvents.LLAMA_SPIT,
					SoundSource.HOSTILE, 0.9F, 0.7F);
		}
	}

	private void spitAcid(final ServerLevel serverLevel, final Player target) {
		final AcidGlobEntity projectile = new AcidGlobEntity(serverLevel, this);
		// The glob starts 0.15 below eye height and is aimed at the target's current eyes, with
		// speed 1.12 and inaccuracy 3; the cooldown is then 80 to 114 ticks.
		projectile.setPos(this.getX(), this.getEyeY() - 0.15D, this.getZ());

		final Vec3 aim = target.getEyePosition().subtract(projectile.position());
		projectile.shoot(aim.x, aim.y, aim.z, 1.12F, 3F);
		serverLevel.addFreshEntity(projectile);

		this.abilityCooldown = 80 + this.random.nextInt(35);
		this.setAbilityState(STATE_IDLE);
	}

	private void tickHunter(final ServerLevel serverLevel, final Player target) {
		// ACTIVE is the airborne pounce, which lasts at most 30 ticks.
		if (this.getAbilityState() == STATE_ACTIVE) {
			this.abilityTicks--;
			this.getNavigation().stop();

			// Contact is checked before steering. If attaching fails, the pounce ends with a short
			// 20-tick cooldown.
			if (this.isHunterContact(target)) {
				if (!this.attachHunter(serverLevel, target)) {
					this.setAbilityState(STATE_IDLE);
					this.abilityCooldown = 20;
				}
				return;
			}

			// Mid-air steering is horizontal only and keeps vertical velocity so the arc
			// continues. Speed is horizontal distance × 0.16, clamped to 0.78–1.05: 3 blocks gives
			// 0.48, raised to 0.78, and 6 blocks gives 0.96. A near-zero vector is skipped to
			// avoid normalizing it.
			final Vec3 toTarget = target.position().subtract(this.position()).multiply(1D, 0D, 1D);
			if (toTarget.lengthSqr() > 0.0001D) {
				final Vec3 direction = toTarget.normalize();
				final Vec3 movement = this.getDeltaMovement();
				final double speed = Math.min(1.05D, Math.max(0.78D, Math.sqrt(toTarget.lengthSqr()) * 0.16D));
				this.setDeltaMovement(direction.x * speed, movement.y, direction.z * speed);
			}

			// The pounce ends on timeout or landing, with a 25-tick cooldown.
			if (this.abilityTicks <= 0 || this.onGround()) {
				this.setAbilityState(STATE_IDLE);
				this.abilityCooldown = 25;
			}
			return;
		}

		// Pouncing starts only from the ground within 9 blocks; within 2.75 blocks the Hunter
		// tries to attach directly without leaping.
		if (this.abilityCooldown <= 0
				&& this.distanceToSqr(target) <= HUNTER_POUNCE_RANGE_SQR
				&& this.onGround()) {
			if (this.distanceToSqr(target) <= HUNTER_ATTACH_DISTANCE_SQR
					&& this.attachHunter(serverLevel, target)) {
				return;
			}

			final Vec3 leap = target.position().subtract(this.position())
					.multiply(1D, 0D, 1D)
					.normalize()
					.scale(0.92D);
			this.setDeltaMovement(leap.x, 0.48D, leap.z);
			this.setAbilityState(STATE_ACTIVE);
			this.abilityTicks = 30;
			this.setSprinting(true);
			serverLevel.playSound(null, this.blockPosition(), SoundEvents.ZOMBIE_ATTACK_IRON_DOOR,
					SoundSource.HOSTILE, 0.65F, 1.45F);
		}
	}

	private boolean isHunterContact(final Player target) {
		// The Hunter's box is extended along this tick's velocity and inflated by 1.15, then
		// tested against the player's box inflated by 0.25, so a fast leap can connect between
		// ticks.
		final AABB sweptHitbox = this.getBoundingBox()
				.expandTowards(this.getDeltaMovement())
				.inflate(HUNTER_CONTACT_INFLATION);
		return sweptHitbox.intersects(target.getBoundingBox().inflate(0.25D))
				|| this.distanceToSqr(target) <= HUNTER_ATTACH_DISTANCE_SQR;
	}

	private boolean attachHunter(final ServerLevel serverLevel, final Player target) {
		if (this.abilityCooldown > 0) {
			return false;
		}

		// Only one Hunter may hold a player: any other infected within 4 blocks of the target
		// already attached to it blocks the attach.
		final List<InfectedEntity> alreadyAttached = serverLevel.getEntitiesOfClass(
				InfectedEntity.class,
				target.getBoundingBox().inflate(4D),
				infected -> infected != this && infected.isHunterAttachedTo(target));

		if (!alreadyAttached.isEmpty()) {
			return false;
		}

		this.stopRiding();
		this.setAttachedTargetId(target.getId());
		this.setAbilityState(STATE_ATTACHED);
		this.setStruggleProgress(0);
		this.attachedTicks = 0;
		this.attachedAnchor = target.position();
		// The current sneak state is the baseline, so a sneak already held at attach time does not
		// count as a struggle.
		this.previousSneaking = target.isShiftKeyDown();
		this.getNavigation().stop();
		// If mounting the player fails, the Hunter instead floats with no gravity and no physics,
		// and positionHunterOnTarget places it on the head each tick.
		final boolean mountedOnHead = this.startRiding(target, true, true);
		this.setNoGravity(!mountedOnHead);
		this.noPhysics = !mountedOnHead;
		this.setPose(Pose.SITTING);
		this.positionHunterOnTarget(target);

		target.hurtServer(serverLevel, serverLevel.damageSources().mobAttack(this), 1F);
		serverLevel.playSound(null, target.blockPosition(), SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR,
				SoundSource.HOSTILE, 1F, 1.35F);
		return true;
	}

	private void tickAttachedHunter(final ServerLevel serverLevel, final Player target) {
		// Runs at most once per tick; see lastHunterControlTick.
		if (this.lastHunterControlTick == this.tickCount) {
			return;
		}
		this.lastHunterControlTick = this.tickCount;

		if (!this.isValidTarget(target)) {
			this.detachHunter(serverLevel, target, false);
			return;
		}

		this.attachedTicks++;
		this.positionHunterOnTarget(target);

		// Slowness at amplifier 255 and Weakness are renewed every tick for 8 ticks, hidden from
		// the HUD, so they lapse shortly after release. Velocity is zeroed and marked for sync to
		// the client.
		target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 8, 255, false, false), this);
		target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 8, 2, false, false), this);
		target.setDeltaMovement(Vec3.ZERO);
		target.hurtMarked = true;

		// A held player who drifts more than 0.01 blocks from the anchor is teleported back,
		// keeping their facing.
		if (this.attachedAnchor != null
				&& target instanceof final ServerPlayer serverPlayer
				&& target.position().distanceToSqr(this.attachedAnchor) > 0.0001D) {
			serverPlayer.connection.teleport(this.attachedAnchor.x, this.attachedAnchor.y, this.attachedAnchor.z,
					target.getYRot(), target.getXRot());
		}

		final boolean sneaking = target.isShiftKeyDown();
		// Only a rising sneak edge adds progress. Sound pitch rises 0.08 per step, from 0.88 at
		// one press to 1.12 at four.
		if (sneaking && !this.previousSneaking) {
			this.setStruggleProgress(Math.min(HUNTER_STRUGGLES_REQUIRED, this.getStruggleProgress() + 1));
			serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
					SoundSource.PLAYERS, 0.45F, 0.8F + this.getStruggleProgress() * 0.08F);
		}
		this.previousSneaking = sneaking;

		if (this.attachedTicks % HUNTER_DAMAGE_INTERVAL_TICKS == 0) {
			target.hurtServer(serverLevel, serverLevel.damageSources().mobAttack(this), 1F);
		}

		// If both limits are reached on the same tick, the release counts as resisted.
		if (this.getStruggleProgress() >= HUNTER_STRUGGLES_REQUIRED
				|| this.attachedTicks >= HUNTER_MAX_ATTACHED_TICKS) {
			this.detachHunter(serverLevel, target, this.getStruggleProgress() >= HUNTER_STRUGGLES_REQUIRED);
		}
	}

	private void detachHunter(final ServerLevel serverLevel, final Player target, final boolean resisted) {
		// The Hunter is thrown away from the player; while riding, the two positions can coincide,
		// so the reverse of the player's look is used instead.
		Vec3 away = this.position().subtract(target.position());
		if (away.lengthSqr() < 0.0001D) {
			away = target.getLookAngle().scale(-1D);
		}
		away = away.normalize();

		this.setDeltaMovement(away.x * 0.75D, 0.38D, away.z * 0.75D);
		this.clearHunterAttachment();
		// A resisted release gives a 300-tick cooldown before the next attach; a timeout or
		// invalid target gives 120.
		this.abilityCooldown = resisted ? HUNTER_REATTACH_COOLDOWN_TICKS : 120;

		serverLevel.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
				SoundSource.PLAYERS, 0.8F, resisted ? 1.25F : 0.8F);

		if (resisted && target instanceof final ServerPlayer serverPlayer) {
			serverPlayer.sendSystemMessage(Component.translatable("message.itsalive.hunter.repelled"));
		}
	}

	private void positionHunterOnTarget(final Player target) {
		// When truly riding, the passenger position comes from the vehicle, so only the pose and
		// velocity are set here.
		if (this.getVehicle() == target) {
			this.setPose(Pose.SITTING);
			this.setDeltaMovement(Vec3.ZERO);
			return;
		}

		this.setPos(target.getX(), target.getY() + target.getBbHeight(), target.getZ());
		this.setDeltaMovement(Vec3.ZERO);
		this.setYRot(target.getYRot());
		this.setYHeadRot(target.getYHeadRot());
	}

	/**
	 * Resets every piece of attachment state, including the per-tick guard, and restores gravity
	 * and physics for the floating fallback.
	 */
	private void clearHunterAttachment() {
		this.stopRiding();
		this.setAttachedTargetId(-1);
		this.setAbilityState(STATE_IDLE);
		this.setStruggleProgress(0);
		this.attachedTicks = 0;
		this.attachedAnchor = null;
		this.lastHunterControlTick = -1;
		this.setNoGravity(false);
		this.noPhysics = false;
		this.setPose(Pose.STANDING);
	}

	private void tickCharger(final ServerLevel serverLevel, final Player target) {
		// Rooted horizontally for 22 ticks, with dust at counters 20, 16, 12, 8, 4 and 0. At the
		// end, the horizontal direction to the player is locked and the dash begins.
		if (this.getAbilityState() == STATE_WINDUP) {
			this.getNavigation().stop();
			this.setDeltaMovement(0D, this.getDeltaMovement().y, 0D);
			this.abilityTicks--;

			if (this.abilityTicks % 4 == 0) {
				serverLevel.sendParticles(ParticleTypes.DUST_PLUME, this.getX(), this.getY() + 0.1D, this.getZ(),
						3, 0.3D, 0.05D, 0.3D, 0.02D);
			}

			if (this.abilityTicks <= 0) {
				this.chargeDirection = target.position().subtract(this.position())
						.multiply(1D, 0D, 1D)
						.normalize();
				this.setAbilityState(STATE_ACTIVE);
				this.abilityTicks = CHARGE_ACTIVE_TICKS;
				serverLevel.playSound(null, this.blockPosition(), SoundEvents.RAVAGER_ROAR,
						SoundSource.HOSTILE, 0.65F, 1.35F);
			}
			return;
		}

		if (this.getAbilityState() == STATE_ACTIVE) {
			this.getNavigation().stop();
			this.abilityTicks--;
			// The dash moves 1.18 blocks per tick horizontally for up to 24 ticks while keeping
			// vertical velocity.
			this.setDeltaMovement(this.chargeDirection.x * 1.18D, this.getDeltaMovement().y,
					this.chargeDirection.z * 1.18D);

			// A hit deals 4 damage, knocks the player along the dash direction, and starts
			// recovery immediately.
			if (this.distanceToSqr(target) <= CHARGER_HIT_DISTANCE_SQR) {
				target.hurtServer(serverLevel, serverLevel.damageSources().mobAttack(this), 4F);
				target.push(this.chargeDirection.x * 2.1D, 0.42D, this.chargeDirection.z * 2.1D);
				target.hurtMarked = true;
				this.startChargerRecovery();
				return;
			}

			// Hitting a wall also ends the dash early.
			if (this.abilityTicks <= 0 || this.horizontalCollision) {
				this.startChargerRecovery();
			}
			return;
		}

		// Recovery roots the Charger for 48 ticks, and doHurtTarget suppresses its melee
		// meanwhile; only after that does the 100-tick cooldown start.
		if (this.getAbilityState() == STATE_RECOVERING) {
			this.getNavigation().stop();
			this.setDeltaMovement(0D, this.getDeltaMovement().y, 0D);
			this.abilityTicks--;

			if (this.abilityTicks <= 0) {
				this.setAbilityState(STATE_IDLE);
				this.abilityCooldown = 100;
			}
			return;
		}

		final double distance = this.distanceToSqr(target);
		// Charging starts only between 4 and 15 blocks, which is 16 and 225 squared, with line of
		// sight.
		if (this.abilityCooldown <= 0 && distance >= 16D && distance <= 225D && this.hasLineOfSight(target)) {
			this.setAbilityState(STATE_WINDUP);
			this.abilityTicks = CHARGE_WINDUP_TICKS;
		}
	}

	private void startChargerRecovery() {
		this.setAbilityState(STATE_RECOVERING);
		this.abilityTicks = CHARGE_RECOVERY_TICKS;
		this.setDeltaMovement(0D, this.getDeltaMovement().y, 0D);
	}

	/**
	 * Leaves an attached Hunter alone. Any other phase, including Charger recovery, drops straight
	 * to idle without setting a new cooldown.
	 */
	private void cancelAbility() {
		this.vomitAim = null;
		if (this.getAbilityState() != STATE_ATTACHED) {
			this.setAbilityState(STATE_IDLE);
			this.abilityTicks = 0;
		}
	}
}
