/*
 * Gives each player passive and active powers based on the spawn egg that
 * SanctuaryInventoryCapacity.companionEgg returns for them. The static initializer fills two
 * tables that map ids to a PowerSpec, and resolve checks the item-id table before the egg's
 * entity-type table. initialize hooks the server tick, player death and server stop events. Each
 * tick re-resolves every player's egg, refreshes passive effects and traits, and records the spec
 * in EQUIPPED for the death handler. use fires the active power through activate and its particle
 * and sound helpers, gated by a progression unlock and a per-player cooldown in COOLDOWNS.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionCosts;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static state and cannot be instantiated, so every map here is shared by all players
 * and levels on the server.
 */
public final class SanctuaryCompanionPowers {
	// Trait bit flags, combined into PowerSpec.traits.
	private static final int WALL_CLIMB = 1;
	/**
	 * Each flag is a distinct power of two, so any OR of them can be tested flag by flag with
	 * PowerSpec.has.
	 */
	private static final int SUNBURN = 2;
	private static final int UNDEAD_TRUCE = 4;
	private static final int WATER_WEAKNESS = 8;
	private static final int STILL_DEFENCE = 16;
	private static final int CREEPER_REPEL = 32;
	private static final int PHANTOM_REPEL = 64;
	private static final int DEATH_EXPLOSION = 128;
	private static final int LOW_HEALTH_SPEED = 256;
	private static final int PIGLIN_TRUCE = 512;
	private static final int INFECTED_TRUCE = 1024;

	/**
	 * Maps an entity-type id string (namespace:path) to its spec; vanilla() fills it during class
	 * loading, and resolve consults it only when the egg's item id has no entry in ITEM_SPECS.
	 */
	private static final Map<String, PowerSpec> ENTITY_SPECS = new HashMap<>();
	/**
	 * Maps a full item id to its spec; item() fills it, and resolve checks it first, so an entry
	 * here wins over anything ENTITY_SPECS holds for the egg's entity type.
	 */
	private static final Map<String, PowerSpec> ITEM_SPECS = new HashMap<>();
	/**
	 * Maps a player UUID to the game time, in ticks, at which the active power becomes usable
	 * again; a missing entry counts as 0, so a player with no record is always ready. Entries are
	 * dropped per player on death and all at once on server stop.
	 */
	private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
	/**
	 * Maps a player UUID to the spec resolved on that player's latest tick; tickPlayer writes it
	 * and only the death handler reads it, so the death explosion follows the egg held as of the
	 * last tick.
	 */
	private static final Map<UUID, PowerSpec> EQUIPPED = new HashMap<>();
	/**
	 * Entity-type paths with no namespace; pacifyFamilies pairs them with a "minecraft" namespace
	 * check, so a same-named path in another namespace does not match.
	 */
	private static final Set<String> UNDEAD_IDS = Set.of(
		"bogged",
		"camel_husk",
		"drowned",
		"husk",
		"parched",
		"phantom",
		"skeleton",
		"skeleton_horse",
		"stray",
		"wither_skeleton",
		"zoglin",
		"zombie",
		"zombie_horse",
		"zombie_nautilus",
		"zombie_villager",
		"zombified_piglin"
	);

	/**
	 * Guards initialize, so repeated calls do not register the event handlers again and double
	 * each tick's work.
	 */
	private static boolean initialized;

	static {
		// Both tables are filled when the class loads, before any static method can run, so
		// resolve never sees them partly built.
		registerVanilla();
		registerItsAlive();
	}

	private SanctuaryCompanionPowers() {
	}

	/**
	 * Registers the event handlers that drive passive powers and cleanup; the counts it logs come
	 * from the tables already built by the static initializer.
	 */
	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		// Registered at END_SERVER_TICK, so passive powers run after the rest of the server tick.
		ServerTickEvents.END_SERVER_TICK.register(SanctuaryCompanionPowers::tick);
		// Runs for every living entity's death and skips non-players. Dropping the spec and the
		// cooldown means the power is usable at once after respawn, and EQUIPPED is rebuilt on the
		// next tick.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (!(entity instanceof ServerPlayer player)) {
				return;
			}
			PowerSpec spec = EQUIPPED.remove(player.getUUID());
			COOLDOWNS.remove(player.getUUID());
			// Uses the player as the explosion source with power 3.0, no fire and
			// ExplosionInteraction.NONE, so it hurts and knocks back nearby entities without
			// breaking blocks.
			if (spec != null && spec.has(DEATH_EXPLOSION)) {
				player.level().explode(
					player,
					player.getX(),
					player.getY(),
					player.getZ(),
					3.0F,
					false,
					Level.ExplosionInteraction.NONE
				);
			}
		});
		// Clearing on stop keeps UUID entries and game-time deadlines from one server run out of
		// the next run in the same process.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			COOLDOWNS.clear();
			EQUIPPED.clear();
		});
		SanctuaryMod.LOGGER.info(
			"[{}] Registered {} vanilla companion essences and {} ItsAlive overrides.",
			"Sanctuary",
			ENTITY_SPECS.size(),
			ITEM_SPECS.size()
		);
	}

	public static void use(ServerPlayer player) {
		// The unlock is checked before anything else; the locked message carries the level cost of
		// COMPANION_ACTIVE_POWER from the progression cost table.
		if (!SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.COMPANION_ACTIVE_POWER)) {
			player.sendOverlayMessage(Component.translatable(
				"message.sanctuary.companion.active_locked",
				SanctuaryProgressionCosts.unlock(SanctuaryUnlock.COMPANION_ACTIVE_POWER).levels()
			));
			return;
		}
		// resolve accepts a null or empty stack, so no check is needed before it.
		ItemStack egg = SanctuaryInventoryCapacity.companionEgg(player);
		PowerSpec spec = resolve(egg);
		// spec is null when there is no stack, the stack is not a spawn egg, or neither table has
		// an entry; all of these share the passive-only message with a spec whose active is NONE.
		if (spec == null || spec.active() == Active.NONE) {
			player.sendOverlayMessage(Component.translatable("message.sanctuary.companion.passive_only"));
			return;
		}

		// Cooldowns are measured in the game time of the player's current level; readyAt is the
		// first tick at which use is allowed again.
		long now = player.level().getGameTime();
		long readyAt = COOLDOWNS.getOrDefault(player.getUUID(), 0L);
		if (now < readyAt) {
			// Rounds the remaining ticks up to whole seconds at 20 ticks per second: 45 ticks left
			// gives 45 / 20.0 = 2.25, shown as 3, so the message never reads 0 while use is still
			// blocked.
			int seconds = (int)Math.ceil((readyAt - now) / 20.0D);
			player.sendOverlayMessage(Component.translatable("message.sanctuary.companion.cooldown", seconds));
			return;
		}
		// activate returns false when the power could not fire (no aimed target, or no free
		// teleport spot); returning here leaves the cooldown and hunger untouched, so the player
		// can retry at once.
		if (!activate(player, spec.active())) {
			return;
		}
		// Example: an 8-second spec has cooldownTicks 160, so use at game time 1000 blocks further
		// use until 1160.
		COOLDOWNS.put(player.getUUID(), now + spec.cooldownTicks());
		// Exhaustion comes from the spec, which powerSpec sets to 0.45 for every entry.
		player.causeFoodExhaustion(spec.exhaustion());
		player.sendOverlayMessage(Component.translatable("message.sanctuary.companion.used", egg.getHoverName()));
	}

	/**
	 * Counts distinct entity-type keys; a repeated key in registerVanilla overwrites the earlier
	 * entry instead of adding one.
	 */
	public static int registeredEntityPowers() {
		return ENTITY_SPECS.size();
	}

	public static int registeredItemOverrides() {
		return ITEM_SPECS.size();
	}

	/**
	 * Adds nothing for an egg with no spec. Otherwise the lines follow a fixed order: header,
	 * active line, passive effects, traits, drawbacks, and each of the last four appears only when
	 * it has content.
	 */
	public static void appendPowerTooltip(ItemStack egg, Consumer<Component> tooltip) {
		PowerSpec spec = resolve(egg);
		if (spec == null) {
			return;
		}
		Component header = Component.translatable("tooltip.sanctuary.companion.title").withStyle(ChatFormatting.DARK_AQUA);
		tooltip.accept(header);
		if (spec.active() != Active.NONE) {
			// The translation key comes from the enum constant's name lowercased with Locale.ROOT,
			// so SMALL_FIREBALL becomes tooltip.sanctuary.companion.active.small_fireball;
			// renaming a constant changes the key it needs.
			Component name = Component.translatable("tooltip.sanctuary.companion.active." + spec.active().name().toLowerCase(Locale.ROOT));
			// Integer division by 20 is exact here, because powerSpec always builds cooldownTicks
			// as whole seconds times 20.
			Component line = Component.translatable(
				"tooltip.sanctuary.companion.active_line",
				name,
				spec.cooldownTicks() / 20
			).withStyle(ChatFormatting.LIGHT_PURPLE);
			tooltip.accept(line);
		}
		// Effect names keep the order in which the effects were passed to powerSpec.
		List<Component> passiveEffects = spec.effects().stream()
			.map(effect -> effectName(effect.effect(), effect.amplifier()))
			.toList();
		if (!passiveEffects.isEmpty()) {
			tooltip.accept(Component.translatable(
				"tooltip.sanctuary.companion.passive_line",
				join(passiveEffects)
			).withStyle(ChatFormatting.AQUA));
		}
		// SUNBURN and WATER_WEAKNESS go to drawbacks and every other flag to traits; a new flag
		// appears in the tooltip only once an appendTrait call for it is added here.
		List<Component> traits = new ArrayList<>();
		List<Component> drawbacks = new ArrayList<>();
		appendTrait(spec, WALL_CLIMB, "wall_climb", traits);
		appendTrait(spec, UNDEAD_TRUCE, "undead_truce", traits);
		appendTrait(spec, STILL_DEFENCE, "still_defence", traits);
		appendTrait(spec, CREEPER_REPEL, "creeper_repel", traits);
		appendTrait(spec, PHANTOM_REPEL, "phantom_repel", traits);
		appendTrait(spec, DEATH_EXPLOSION, "death_explosion", traits);
		appendTrait(spec, LOW_HEALTH_SPEED, "low_health_speed", traits);
		appendTrait(spec, PIGLIN_TRUCE, "piglin_truce", traits);
		appendTrait(spec, INFECTED_TRUCE, "infected_truce", traits);
		appendTrait(spec, SUNBURN, "sunburn", drawbacks);
		appendTrait(spec, WATER_WEAKNESS, "water_weakness", drawbacks);
		if (!traits.isEmpty()) {
			tooltip.accept(Component.translatable("tooltip.sanctuary.companion.traits_line", join(traits))
				.withStyle(ChatFormatting.GREEN));
		}
		if (!drawbacks.isEmpty()) {
			tooltip.accept(Component.translatable("tooltip.sanctuary.companion.drawbacks_line", join(drawbacks))
				.withStyle(ChatFormatting.RED));
		}
	}

	private static Component effectName(Holder<MobEffect> effect, int amplifier) {
		Component name = effect.value().getDisplayName();
		// Amplifier 0 shows the bare effect name; higher values pass the one-based level to the
		// effect_level key, so amplifier 1 is shown as level 2.
		if (amplifier == 0) {
			return name;
		}
		return Component.translatable("tooltip.sanctuary.companion.effect_level", name, amplifier + 1);
	}

	/**
	 * Adds one translated entry when the spec carries the flag, with the key
	 * tooltip.sanctuary.companion.trait. followed by the given suffix.
	 */
	private static void appendTrait(PowerSpec spec, int flag, String key, List<Component> destination) {
		if (spec.has(flag)) {
			destination.add(Component.translatable("tooltip.sanctuary.companion.trait." + key));
		}
	}

	/**
	 * Separates entries with ", ", so [A, B, C] becomes "A, B, C"; an empty list yields an empty
	 * component, which callers avoid by checking isEmpty first.
	 */
	private static Component join(List<Component> components) {
		MutableComponent joined = Component.empty();
		for (int index = 0; index < components.size(); index++) {
			if (index > 0) {
				joined.append(Component.literal(", "));
			}
			joined.append(components.get(index));
		}
		return joined;
	}

	/**
	 * Runs at the end of each server tick for every online player, whatever level they are in.
	 */
	private static void tick(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			tickPlayer(player);
		}
	}

	/**
	 * The egg is re-resolved each tick, so swapping or removing it takes effect within one tick.
	 */
	private static void tickPlayer(ServerPlayer player) {
		ItemStack egg = SanctuaryInventoryCapacity.companionEgg(player);
		PowerSpec spec = resolve(egg);
		// Dead and spectating players lose their EQUIPPED entry and get no passive effects, but
		// their cooldown entry is kept.
		if (!player.isAlive() || player.isSpectator() || spec == null) {
			EQUIPPED.remove(player.getUUID());
			return;
		}
		EQUIPPED.put(player.getUUID(), spec);
		// Every 10 ticks of the player's own tickCount, effects are granted for 35 ticks, longer
		// than the refresh gap, so they never run out between refreshes; removing the egg lets
		// them lapse within 35 ticks.
		if (player.tickCount % 10 == 0) {
			for (EffectGrant effect : spec.effects()) {
				apply(player, effect.effect(), effect.amplifier(), 35);
			}
			// The 40% threshold means that with 20 max health the speed boost applies at 8 health
			// or below.
			if (spec.has(LOW_HEALTH_SPEED) && player.getHealth() <= player.getMaxHealth() * 0.40F) {
				apply(player, MobEffects.SPEED, 1, 35);
			}
			// 0.0025 is a squared horizontal speed, so resistance applies while the player moves
			// slower than 0.05 blocks per tick horizontally.
			if (spec.has(STILL_DEFENCE) && player.getDeltaMovement().horizontalDistanceSqr() < 0.0025D) {
				apply(player, MobEffects.RESISTANCE, 2, 35);
			}
			// Pacifying runs at the same 10-tick rate as the passive effects.
			pacifyFamilies(player, spec);
		}

		// While the player pushes into a wall, upward velocity is raised to at least 0.18 each
		// tick. hurtMarked makes the server send the new velocity to the client, and resetting
		// fall distance keeps the climbed height from counting as a fall.
		if (spec.has(WALL_CLIMB) && player.horizontalCollision) {
			Vec3 movement = player.getDeltaMovement();
			player.setDeltaMovement(movement.x, Math.max(0.18D, movement.y), movement.z);
			player.hurtMarked = true;
			player.resetFallDistance();
		}
		// Checked every tick; each 25-tick application is renewed on the next tick, so the penalty
		// ends within 25 ticks of leaving water or rain.
		if (spec.has(WATER_WEAKNESS) && player.isInWaterOrRain()) {
			apply(player, MobEffects.WEAKNESS, 1, 25);
			apply(player, MobEffects.SLOWNESS, 0, 25);
		}
		// Every 20 ticks the fire timer is set to 45, longer than the interval, so the player
		// keeps burning while the condition holds.
		if (spec.has(SUNBURN) && player.tickCount % 20 == 0 && shouldBurn(player)) {
			player.setRemainingFireTicks(45);
		}
		if (player.tickCount % 20 == 0) {
			emitPassiveEffects(player, spec);
		}
	}

	/**
	 * Burning needs daylight, no water or rain, and open sky above the block over the player's
	 * feet.
	 */
	private static boolean shouldBurn(ServerPlayer player) {
		return player.level().isBrightOutside()
			&& !player.isInWaterOrRain()
			&& player.level().canSeeSky(player.blockPosition().above());
	}

	/**
	 * Considers only mobs within 24 blocks of the player's box whose current target is this
	 * player; each match drops its target and aggression and shows hearts, and the next 10-tick
	 * pass repeats this if the mob picks the player again.
	 */
	private static void pacifyFamilies(ServerPlayer player, PowerSpec spec) {
		ServerLevel level = player.level();
		for (Mob mob : level.getEntitiesOfClass(
			Mob.class,
			player.getBoundingBox().inflate(24.0D),
			candidate -> candidate.getTarget() == player
		)) {
			// The registry id is split into namespace and path: the truce checks use both parts,
			// while the repel checks compare the full string.
			Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
			String namespace = id.getNamespace();
			String path = id.getPath();
			boolean pacified = spec.has(UNDEAD_TRUCE) && "minecraft".equals(namespace) && UNDEAD_IDS.contains(path);
			// The substring match catches any minecraft path containing "piglin", such as
			// zombified_piglin and piglin_brute, not only piglin itself.
			pacified |= spec.has(PIGLIN_TRUCE) && "minecraft".equals(namespace) && path.contains("piglin");
			// Applies the same substring rule within the second namespace.
			pacified |= spec.has(INFECTED_TRUCE) && "itsalive".equals(namespace) && path.contains("infected");
			// The repel checks compare the full id, so each matches only that one entity type.
			pacified |= spec.has(CREEPER_REPEL) && "minecraft:creeper".equals(id.toString());
			pacified |= spec.has(PHANTOM_REPEL) && "minecraft:phantom".equals(id.toString());
			if (pacified) {
				mob.setTarget(null);
				mob.setAggressive(false);
				burst(level, mob, ParticleTypes.HEART, 3, 0.35D, 0.02D);
			}
		}
	}

	/**
	 * Returns null for a null, empty or non-spawn-egg stack. An item-id entry wins over the
	 * entity-type entry, which lets another namespace's eggs carry their own spec.
	 */
	private static PowerSpec resolve(ItemStack egg) {
		if (egg == null || egg.isEmpty() || !(egg.getItem() instanceof SpawnEggItem)) {
			return null;
		}
		Identifier itemId = BuiltInRegistries.ITEM.getKey(egg.getItem());
		PowerSpec override = ITEM_SPECS.get(itemId.toString());
		if (override != null) {
			return override;
		}
		// Falls back to the entity type the egg reports, using that type's registry id as the
		// ENTITY_SPECS key.
		Identifier entityId = BuiltInRegistries.ENTITY_TYPE.getKey(SpawnEggItem.getType(egg));
		return ENTITY_SPECS.get(entityId.toString());
	}

	/**
	 * Returns true only when the power fired; false sends use back without a cooldown. The aimed
	 * target is looked up before the switch for every power, so it also feeds particles and sounds
	 * for powers that do not need it.
	 */
	private static boolean activate(ServerPlayer player, Active active) {
		ServerLevel level = player.level();
		LivingEntity target = aimedTarget(player, 24.0D);
		Vec3 look = player.getLookAngle().normalize();
		switch (active) {
			case NONE -> {
				return false;
			}
			case MAGNET -> {
				// Every live dropped item within 12 blocks of the player's box has its velocity
				// replaced once by 0.45 blocks per tick toward the player's eyes; the pull is a
				// single push, not a continuous one.
				for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(12.0D), ItemEntity::isAlive)) {
					Vec3 pull = player.getEyePosition().subtract(item.position()).normalize().scale(0.45D);
					item.setDeltaMovement(pull);
				}
			}
			case SHELL -> {
				apply(player, MobEffects.RESISTANCE, 3, 100);
				apply(player, MobEffects.SLOWNESS, 1, 100);
			}
			// 6.0 health points equals three hearts.
			case HEAL -> player.heal(6.0F);
			case SONAR -> {
				for (LivingEntity entity : nearbyLiving(player, 28.0D)) {
					apply(entity, MobEffects.GLOWING, 0, 200);
				}
				level.sendParticles(ParticleTypes.SONIC_BOOM, player.getX(), player.getEyeY(), player.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
			// POLLINATE and BLOOM share every behaviour, particle and sound, and differ only in
			// their tooltip key.
			case POLLINATE, BLOOM -> {
				for (LivingEntity entity : nearbyLiving(player, 7.0D)) {
					apply(entity, MobEffects.REGENERATION, 0, 120);
					apply(entity, MobEffects.HASTE, 0, 120);
				}
				level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0D, player.getZ(), 32, 3.0D, 1.5D, 3.0D, 0.05D);
			}
			case FIREBALL -> {
				// The large fireball has explosion power 1 and spawns 1.4 blocks ahead
				// horizontally, at eye height plus the look's vertical part, so it starts outside
				// the player's box.
				LargeFireball fireball = new LargeFireball(level, player, look, 1);
				fireball.setPos(player.getX() + look.x * 1.4D, player.getEyeY() + look.y, player.getZ() + look.z * 1.4D);
				level.addFreshEntity(fireball);
			}
			case SMALL_FIREBALL -> {
				// Spawns 1.2 blocks ahead at plain eye height, with no vertical offset from the
				// look.
				SmallFireball fireball = new SmallFireball(level, player, look);
				fireball.setPos(player.getX() + look.x * 1.2D, player.getEyeY(), player.getZ() + look.z * 1.2D);
				level.addFreshEntity(fireball);
			}
			case DRAGON_BREATH -> {
				DragonFireball fireball = new DragonFireball(level, player, look);
				fireball.setPos(player.getX() + look.x * 1.5D, player.getEyeY(), player.getZ() + look.z * 1.5D);
				level.addFreshEntity(fireball);
			}
			case POISON, ACID -> {
				// Target-based powers abort through noTarget, which returns false, so no cooldown
				// is spent.
				if (target == null) {
					return noTarget(player);
				}
				// ACID gives poison at amplifier 1 plus slowness; POISON gives amplifier 0 alone.
				apply(target, MobEffects.POISON, active == Active.ACID ? 1 : 0, 140);
				if (active == Active.ACID) {
					apply(target, MobEffects.SLOWNESS, 1, 140);
				}
			}
			// dash takes the strength and then the minimum upward lift; see dash for how they
			// combine.
			case AIR_DASH -> dash(player, look, 1.45D, 0.45D);
			case DASH -> dash(player, look, 1.80D, 0.12D);
			case CHARGE -> {
				dash(player, look, 2.35D, 0.15D);
				apply(player, MobEffects.RESISTANCE, 1, 60);
			}
			case ROLL -> {
				dash(player, look, 1.35D, 0.08D);
				apply(player, MobEffects.RESISTANCE, 2, 30);
			}
			// Keeps horizontal velocity and raises vertical velocity to at least 1.05.
			case BOUNCE -> {
				Vec3 velocity = player.getDeltaMovement();
				player.setDeltaMovement(velocity.x, Math.max(1.05D, velocity.y), velocity.z);
				player.hurtMarked = true;
				player.resetFallDistance();
			}
			case FLOAT -> {
				// Adds 0.45 along the look and 0.55 upward to the current velocity, then gives
				// slow falling for 160 ticks.
				player.setDeltaMovement(player.getDeltaMovement().add(look.scale(0.45D)).add(0.0D, 0.55D, 0.0D));
				player.hurtMarked = true;
				apply(player, MobEffects.SLOW_FALLING, 0, 160);
				player.resetFallDistance();
			}
			case CLEANSE -> cleanse(player);
			case ROOT -> {
				apply(player, MobEffects.RESISTANCE, 3, 120);
				apply(player, MobEffects.ABSORPTION, 1, 120);
				apply(player, MobEffects.SLOWNESS, 3, 120);
			}
			// Explodes with power 2.25, the player as source, no fire and no block damage.
			case DETONATE -> level.explode(player, player.getX(), player.getY(), player.getZ(), 2.25F, false, Level.ExplosionInteraction.NONE);
			case TELEPORT -> {
				// The failure message for this power comes from teleportForward itself.
				if (!teleportForward(player, 12.0D)) {
					return false;
				}
			}
			case FANGS -> {
				// Places eight fangs 1.35 blocks apart along the horizontal look, out to 10.8
				// blocks; the i argument gives each a longer warmup, so they erupt outward in
				// sequence, and their yaw is atan2 of the look's z and x.
				for (int i = 1; i <= 8; i++) {
					double x = player.getX() + look.x * i * 1.35D;
					double z = player.getZ() + look.z * i * 1.35D;
					level.addFreshEntity(new EvokerFangs(level, x, player.getY(), z, (float)Math.atan2(look.z, look.x), i, player));
				}
			}
			case INK -> {
				apply(player, MobEffects.INVISIBILITY, 0, 100);
				for (LivingEntity entity : nearbyLiving(player, 9.0D)) {
					apply(entity, MobEffects.BLINDNESS, 0, 80);
				}
				level.sendParticles(ParticleTypes.SQUID_INK, player.getX(), player.getY() + 1.0D, player.getZ(), 40, 2.0D, 1.0D, 2.0D, 0.1D);
			}
			case BEAM -> {
				if (target == null) {
					return noTarget(player);
				}
				target.hurtServer(level, player.damageSources().magic(), 6.0F);
				apply(target, MobEffects.GLOWING, 0, 100);
				level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + 1.0D, target.getZ(), 24, 0.4D, 0.7D, 0.4D, 0.1D);
			}
			// SLAM uses radius 8 and 7 damage; ROAR and SCARE use radius 11 and 2 damage. All
			// three also knock back, weaken and clear aggro through radialKnockback.
			case SLAM, ROAR, SCARE ->
				radialKnockback(
					player,
					active == Active.SLAM ? 8.0D : 11.0D,
					active == Active.SLAM ? 7.0F : 2.0F
				);
			case SPIT -> {
				if (target == null) {
					return noTarget(player);
				}
				// Deals 3 damage as a player attack, then pushes the target 1.1 away.
				target.hurtServer(level, player.damageSources().playerAttack(player), 3.0F);
				pushAway(player, target, 1.1D);
			}
			case FREEZE, SNOW -> {
				if (target == null) {
					return noTarget(player);
				}
				apply(target, MobEffects.SLOWNESS, 3, 160);
				apply(target, MobEffects.WEAKNESS, 0, 160);
				level.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(), target.getY() + 1.0D, target.getZ(), 24, 0.5D, 0.8D, 0.5D, 0.05D);
			}
			case TONGUE -> {
				if (target == null) {
					return noTarget(player);
				}
				// The pull runs from the target toward the player, scaled to 1.25, and is added to
				// the target's velocity together with 0.25 upward.
				Vec3 pull = player.position().subtract(target.position()).normalize().scale(1.25D);
				target.setDeltaMovement(target.getDeltaMovement().add(pull.x, 0.25D, pull.z));
			}
			case LEVITATE -> {
				if (target == null) {
					return noTarget(player);
				}
				apply(target, MobEffects.LEVITATION, 0, 100);
			}
			case WITHER -> {
				if (target == null) {
					return noTarget(player);
				}
				apply(target, MobEffects.WITHER, 1, 140);
				target.hurtServer(level, player.damageSources().magic(), 5.0F);
			}
			case SONIC -> {
				if (target == null) {
					return noTarget(player);
				}
				// Deals 10 sonic-boom damage, then pushes the target 1.8 away.
				target.hurtServer(level, player.damageSources().sonicBoom(player), 10.0F);
				pushAway(player, target, 1.8D);
				level.sendParticles(ParticleTypes.SONIC_BOOM, target.getX(), target.getY() + 1.0D, target.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
			case POTION -> {
				cleanse(player);
				apply(player, MobEffects.REGENERATION, 1, 160);
				apply(player, MobEffects.RESISTANCE, 0, 160);
			}
			case BUBBLE -> {
				apply(player, MobEffects.WATER_BREATHING, 0, 300);
				apply(player, MobEffects.ABSORPTION, 0, 200);
				level.sendParticles(ParticleTypes.BUBBLE, player.getX(), player.getY() + 1.0D, player.getZ(), 30, 1.2D, 1.0D, 1.2D, 0.1D);
			}
			case TRUFFLE -> {
				// Sets the glowing flag on each live dropped item within 18 blocks of the player's
				// box.
				for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(18.0D), Entity::isAlive)) {
					item.setGlowingTag(true);
				}
				apply(player, MobEffects.LUCK, 1, 240);
			}
			case FEAST -> {
				player.heal(3.0F);
				apply(player, MobEffects.ABSORPTION, 0, 200);
			}
			case BARTER -> {
				apply(player, MobEffects.LUCK, 2, 240);
				apply(player, MobEffects.HERO_OF_THE_VILLAGE, 0, 240);
			}
			case TRADE -> apply(player, MobEffects.HERO_OF_THE_VILLAGE, 1, 300);
			// Fires with or without a target; when one exists, it gets slowness at amplifier 4 for
			// 50 ticks.
			case POUNCE -> {
				dash(player, look, 2.15D, 0.65D);
				if (target != null) {
					apply(target, MobEffects.SLOWNESS, 4, 50);
				}
			}
			case VOMIT -> {
				if (target == null) {
					return noTarget(player);
				}
				apply(target, MobEffects.BLINDNESS, 0, 120);
				apply(target, MobEffects.GLOWING, 0, 240);
				apply(target, MobEffects.HUNGER, 1, 160);
			}
		}
		// Particles and sounds run only after the switch finishes; every early return above skips
		// them.
		emitActivationEffects(level, player, target, active, look);
		emitActivationSounds(level, player, target, active);
		return true;
	}

	/**
	 * The first switch is an expression over the enum with no default, so the compiler requires a
	 * case for every Active constant, and a new constant needs a cue here. The impact cue plays at
	 * the target only for the listed powers and only when a target was found.
	 */
	private static void emitActivationSounds(ServerLevel level, ServerPlayer player, LivingEntity target, Active active) {
		SoundCue cue = switch (active) {
			case NONE -> null;
			case MAGNET -> new SoundCue(SoundEvents.ITEM_PICKUP, 0.45F, 1.35F);
			case SHELL -> new SoundCue(SoundEvents.ARMADILLO_ROLL, 0.60F, 0.90F);
			case HEAL -> new SoundCue(SoundEvents.TOTEM_USE, 0.50F, 1.35F);
			case SONAR -> new SoundCue(SoundEvents.WARDEN_LISTENING, 0.55F, 1.45F);
			case POLLINATE, BLOOM -> new SoundCue(SoundEvents.BEE_POLLINATE, 0.50F, 1.20F);
			case FIREBALL -> new SoundCue(SoundEvents.GHAST_SHOOT, 0.65F, 1.15F);
			case SMALL_FIREBALL -> new SoundCue(SoundEvents.BLAZE_SHOOT, 0.60F, 1.25F);
			case DRAGON_BREATH -> new SoundCue(SoundEvents.ENDER_DRAGON_SHOOT, 0.70F, 1.15F);
			case POISON, ACID, VOMIT -> new SoundCue(SoundEvents.WITCH_THROW, 0.55F, 0.90F);
			case AIR_DASH -> new SoundCue(SoundEvents.BREEZE_JUMP, 0.55F, 1.25F);
			case DASH -> new SoundCue(SoundEvents.CAMEL_DASH, 0.55F, 1.25F);
			case CHARGE -> new SoundCue(SoundEvents.GOAT_RAM_IMPACT, 0.65F, 1.00F);
			case ROLL -> new SoundCue(SoundEvents.ARMADILLO_ROLL, 0.55F, 1.20F);
			case BOUNCE -> new SoundCue(SoundEvents.SLIME_JUMP, 0.50F, 1.25F);
			case FLOAT -> new SoundCue(SoundEvents.PHANTOM_FLAP, 0.45F, 1.35F);
			case CLEANSE -> new SoundCue(SoundEvents.FIRE_EXTINGUISH, 0.50F, 1.40F);
			case ROOT -> new SoundCue(SoundEvents.ROOTED_DIRT_PLACE, 0.60F, 0.80F);
			case DETONATE -> new SoundCue(SoundEvents.CREEPER_PRIMED, 0.50F, 1.40F);
			case TELEPORT -> new SoundCue(SoundEvents.ENDERMAN_TELEPORT, 0.65F, 1.20F);
			case FANGS -> new SoundCue(SoundEvents.EVOKER_FANGS_ATTACK, 0.65F, 1.10F);
			case INK -> new SoundCue(SoundEvents.SQUID_SQUIRT, 0.55F, 1.15F);
			case BEAM -> new SoundCue(SoundEvents.GUARDIAN_ATTACK, 0.55F, 1.30F);
			case SLAM -> new SoundCue(SoundEvents.MACE_SMASH_GROUND, 0.70F, 1.05F);
			case ROAR -> new SoundCue(SoundEvents.RAVAGER_ROAR, 0.65F, 1.25F);
			case SCARE -> new SoundCue(SoundEvents.ILLUSIONER_PREPARE_BLINDNESS, 0.55F, 1.35F);
			case SPIT -> new SoundCue(SoundEvents.LLAMA_SPIT, 0.55F, 1.15F);
			case FREEZE -> new SoundCue(SoundEvents.POWDER_SNOW_BREAK, 0.55F, 0.90F);
			case SNOW -> new SoundCue(SoundEvents.SNOW_GOLEM_SHOOT, 0.55F, 1.15F);
			case TONGUE -> new SoundCue(SoundEvents.FROG_TONGUE, 0.60F, 1.00F);
			case LEVITATE -> new SoundCue(SoundEvents.SHULKER_SHOOT, 0.55F, 1.25F);
			case WITHER -> new SoundCue(SoundEvents.WITHER_SHOOT, 0.60F, 1.25F);
			case SONIC -> new SoundCue(SoundEvents.WARDEN_SONIC_BOOM, 0.70F, 1.25F);
			case POTION -> new SoundCue(SoundEvents.SPLASH_POTION_BREAK, 0.55F, 1.20F);
			case BUBBLE -> new SoundCue(SoundEvents.BUBBLE_POP, 0.50F, 0.90F);
			case TRUFFLE -> new SoundCue(SoundEvents.SNIFFER_SNIFFING, 0.55F, 1.25F);
			case FEAST -> new SoundCue(SoundEvents.PLAYER_BURP, 0.45F, 1.30F);
			case BARTER -> new SoundCue(SoundEvents.PIGLIN_ADMIRING_ITEM, 0.55F, 1.20F);
			case TRADE -> new SoundCue(SoundEvents.VILLAGER_TRADE, 0.55F, 1.25F);
			case POUNCE -> new SoundCue(SoundEvents.PLAYER_ATTACK_CRIT, 0.60F, 1.00F);
		};
		playCue(level, player.position(), cue);
		if (target == null) {
			return;
		}
		SoundCue impact = switch (active) {
			case POISON, ACID, VOMIT -> new SoundCue(SoundEvents.SPLASH_POTION_BREAK, 0.40F, 1.10F);
			case BEAM -> new SoundCue(SoundEvents.CONDUIT_ATTACK_TARGET, 0.40F, 1.40F);
			case SPIT, TONGUE, POUNCE -> new SoundCue(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 0.40F, 1.25F);
			case FREEZE, SNOW -> new SoundCue(SoundEvents.POWDER_SNOW_BREAK, 0.40F, 1.15F);
			case LEVITATE -> new SoundCue(SoundEvents.SHULKER_BULLET_HIT, 0.40F, 1.25F);
			case WITHER -> new SoundCue(SoundEvents.WITHER_HURT, 0.40F, 1.40F);
			case SONIC -> new SoundCue(SoundEvents.WARDEN_ATTACK_IMPACT, 0.45F, 1.30F);
			default -> null;
		};
		playCue(level, target.position(), impact);
	}

	/**
	 * A null cue is skipped, which covers NONE and powers without an impact sound. A null player
	 * argument sends the sound to every nearby client, including the user.
	 */
	private static void playCue(ServerLevel level, Vec3 position, SoundCue cue) {
		if (cue == null) {
			return;
		}
		level.playSound(
			null,
			position.x,
			position.y,
			position.z,
			cue.sound(),
			SoundSource.PLAYERS,
			cue.volume(),
			cue.pitch()
		);
	}

	/**
	 * Builds each power's particle shapes from anchors at the player's feet, chest and eyes and
	 * from a point 4 blocks ahead of the eyes; powers with no case, such as NONE, show nothing.
	 */
	private static void emitActivationEffects(
		ServerLevel level,
		ServerPlayer player,
		LivingEntity target,
		Active active,
		Vec3 look
	) {
		Vec3 feet = player.position().add(0.0D, 0.15D, 0.0D);
		Vec3 chest = player.position().add(0.0D, 1.0D, 0.0D);
		Vec3 eye = player.getEyePosition();
		Vec3 forward = eye.add(look.scale(4.0D));
		switch (active) {
			case MAGNET -> {
				ring(level, ParticleTypes.ENCHANT, chest, 1.4D, 16);
				burst(level, player, ParticleTypes.WAX_ON, 18, 0.9D, 0.08D);
			}
			case SHELL, ROOT -> {
				ring(level, ParticleTypes.WAX_ON, chest, 1.15D, 18);
				ring(level, ParticleTypes.SCRAPE, chest.add(0.0D, 0.55D, 0.0D), 0.8D, 12);
				burst(level, player, ParticleTypes.CLOUD, 12, 0.65D, 0.03D);
			}
			case HEAL, FEAST -> {
				burst(level, player, ParticleTypes.HEART, 14, 0.75D, 0.08D);
				ring(level, ParticleTypes.TOTEM_OF_UNDYING, chest, 1.0D, 14);
			}
			case SONAR -> {
				// Draws three rings at the feet, with radii 1.5, 3.5 and 6 blocks.
				for (double radius : new double[] {1.5D, 3.5D, 6.0D}) {
					ring(level, ParticleTypes.GLOW, feet, radius, 16);
				}
			}
			case POLLINATE, BLOOM -> {
				burst(level, player, ParticleTypes.COMPOSTER, 24, 2.2D, 0.08D);
				burst(level, player, ParticleTypes.FALLING_NECTAR, 18, 1.8D, 0.02D);
				burst(level, player, ParticleTypes.SPORE_BLOSSOM_AIR, 16, 2.6D, 0.01D);
			}
			case FIREBALL, SMALL_FIREBALL -> {
				line(level, ParticleTypes.FLAME, eye, forward, 14);
				burst(level, eye, ParticleTypes.SMOKE, 10, 0.30D, 0.04D);
			}
			case DRAGON_BREATH -> {
				line(level, ParticleTypes.PORTAL, eye, forward, 18);
				ring(level, ParticleTypes.REVERSE_PORTAL, chest, 1.1D, 16);
			}
			case POISON, ACID, VOMIT -> {
				// When target is null, the line ends at the point 4 blocks ahead instead of at the
				// target.
				Vec3 end = target == null ? forward : target.getBoundingBox().getCenter();
				line(level, active == Active.ACID ? ParticleTypes.NOXIOUS_GAS : ParticleTypes.WITCH, eye, end, 16);
				if (target != null) {
					burst(level, target, active == Active.VOMIT ? ParticleTypes.NOXIOUS_GAS_CLOUD : ParticleTypes.WITCH, 24, 0.65D, 0.06D);
				}
			}
			case AIR_DASH -> movementTrail(level, player, look, ParticleTypes.GUST);
			// BOUNCE trails slime particles, and the other four trail clouds.
			case DASH, CHARGE, ROLL, BOUNCE, FLOAT ->
				movementTrail(level, player, look, active == Active.BOUNCE ? ParticleTypes.ITEM_SLIME : ParticleTypes.CLOUD);
			case CLEANSE, POTION -> {
				burst(level, player, ParticleTypes.TOTEM_OF_UNDYING, 24, 0.8D, 0.18D);
				ring(level, ParticleTypes.END_ROD, chest, 1.0D, 16);
			}
			case DETONATE -> {
				ring(level, ParticleTypes.EXPLOSION, chest, 1.6D, 12);
				burst(level, player, ParticleTypes.LARGE_SMOKE, 18, 1.0D, 0.10D);
			}
			case TELEPORT -> {
				ring(level, ParticleTypes.PORTAL, chest, 1.0D, 18);
				burst(level, player, ParticleTypes.REVERSE_PORTAL, 28, 0.65D, 0.18D);
			}
			case FANGS -> {
				line(level, ParticleTypes.SOUL_FIRE_FLAME, feet, feet.add(look.scale(11.0D)), 28);
				burst(level, player, ParticleTypes.SOUL, 12, 0.55D, 0.05D);
			}
			case INK -> burst(level, player, ParticleTypes.GLOW_SQUID_INK, 22, 1.25D, 0.06D);
			case BEAM -> {
				if (target != null) {
					line(level, ParticleTypes.ELECTRIC_SPARK, eye, target.getBoundingBox().getCenter(), 24);
					burst(level, target, ParticleTypes.ENCHANTED_HIT, 18, 0.45D, 0.15D);
				}
			}
			case SLAM -> {
				ring(level, ParticleTypes.DUST_PLUME, feet, 2.5D, 24);
				burst(level, feet, ParticleTypes.EXPLOSION, 8, 0.7D, 0.04D);
			}
			case ROAR, SCARE -> {
				ring(level, active == Active.ROAR ? ParticleTypes.ANGRY_VILLAGER : ParticleTypes.POOF, chest, 2.1D, 22);
				burst(level, player, ParticleTypes.CLOUD, 18, 1.2D, 0.12D);
			}
			case SPIT -> {
				Vec3 end = target == null ? forward : target.getBoundingBox().getCenter();
				line(level, ParticleTypes.SPIT, eye, end, 16);
			}
			case FREEZE, SNOW -> {
				Vec3 end = target == null ? forward : target.getBoundingBox().getCenter();
				line(level, ParticleTypes.SNOWFLAKE, eye, end, 18);
				if (target != null) {
					ring(level, ParticleTypes.SNOWFLAKE, target.position().add(0.0D, 0.8D, 0.0D), 0.85D, 18);
				}
			}
			case TONGUE -> {
				if (target != null) {
					line(level, ParticleTypes.ITEM_COBWEB, eye, target.getBoundingBox().getCenter(), 18);
				}
			}
			case LEVITATE -> {
				if (target != null) {
					Vec3 base = target.position();
					line(level, ParticleTypes.END_ROD, base, base.add(0.0D, 3.5D, 0.0D), 20);
					ring(level, ParticleTypes.PORTAL, base.add(0.0D, 0.4D, 0.0D), 0.8D, 16);
				}
			}
			case WITHER -> {
				if (target != null) {
					line(level, ParticleTypes.SCULK_SOUL, eye, target.getBoundingBox().getCenter(), 18);
					burst(level, target, ParticleTypes.SOUL, 22, 0.65D, 0.08D);
				}
			}
			case SONIC -> {
				if (target != null) {
					line(level, ParticleTypes.SCULK_SOUL, eye, target.getBoundingBox().getCenter(), 22);
				}
			}
			case BUBBLE -> {
				ring(level, ParticleTypes.NAUTILUS, chest, 1.25D, 18);
				burst(level, player, ParticleTypes.BUBBLE_POP, 20, 0.9D, 0.08D);
			}
			case TRUFFLE -> {
				ring(level, ParticleTypes.DUST_PLUME, feet, 2.0D, 20);
				burst(level, feet, ParticleTypes.COMPOSTER, 18, 1.0D, 0.06D);
			}
			case BARTER, TRADE -> {
				burst(level, player, ParticleTypes.HAPPY_VILLAGER, 18, 0.9D, 0.08D);
				ring(level, ParticleTypes.NOTE, chest, 1.0D, 14);
			}
			case POUNCE -> {
				movementTrail(level, player, look, ParticleTypes.CRIT);
				if (target != null) {
					burst(level, target, ParticleTypes.DAMAGE_INDICATOR, 10, 0.4D, 0.1D);
				}
			}
			default -> {
			}
		}
	}

	/**
	 * Called every 20 ticks; its conditions repeat those in tickPlayer, so particles show only
	 * while the matching trait is actually active.
	 */
	private static void emitPassiveEffects(ServerPlayer player, PowerSpec spec) {
		ServerLevel level = player.level();
		if (spec.has(WALL_CLIMB) && player.horizontalCollision) {
			burst(level, player.position().add(0.0D, 0.6D, 0.0D), ParticleTypes.SCRAPE, 4, 0.25D, 0.02D);
		}
		if (spec.has(WATER_WEAKNESS) && player.isInWaterOrRain()) {
			burst(level, player, ParticleTypes.SPLASH, 6, 0.45D, 0.05D);
		}
		if (spec.has(SUNBURN) && shouldBurn(player)) {
			burst(level, player, ParticleTypes.SMALL_FLAME, 5, 0.45D, 0.03D);
		}
		if (spec.has(LOW_HEALTH_SPEED) && player.getHealth() <= player.getMaxHealth() * 0.40F) {
			burst(level, player, ParticleTypes.SOUL_FIRE_FLAME, 4, 0.40D, 0.03D);
		}
		if (spec.has(STILL_DEFENCE) && player.getDeltaMovement().horizontalDistanceSqr() < 0.0025D) {
			ring(level, ParticleTypes.WAX_ON, player.position().add(0.0D, 0.2D, 0.0D), 0.70D, 8);
		}
	}

	/**
	 * The trail runs 3.2 blocks behind the player, opposite the look, at 0.3 above the feet, plus
	 * a cloud puff at its start.
	 */
	private static void movementTrail(ServerLevel level, ServerPlayer player, Vec3 look, ParticleOptions particle) {
		Vec3 origin = player.position().add(0.0D, 0.30D, 0.0D);
		line(level, particle, origin, origin.subtract(look.scale(3.2D)), 16);
		burst(level, origin, ParticleTypes.CLOUD, 12, 0.50D, 0.08D);
	}

	/**
	 * Centres the burst on the entity's bounding box rather than its feet.
	 */
	private static void burst(ServerLevel level, Entity entity, ParticleOptions particle, int count, double spread, double speed) {
		burst(level, entity.getBoundingBox().getCenter(), particle, count, spread, speed);
	}

	/**
	 * spread is used as the offset on all three axes of sendParticles, and speed as its last
	 * argument.
	 */
	private static void burst(ServerLevel level, Vec3 position, ParticleOptions particle, int count, double spread, double speed) {
		level.sendParticles(particle, position.x, position.y, position.z, count, spread, spread, spread, speed);
	}

	/**
	 * Points sit at equal angles of 2π·point/points on a flat circle at center.y, so 16 points are
	 * 22.5 degrees apart; each particle has zero offset to keep the shape sharp.
	 */
	private static void ring(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points) {
		for (int point = 0; point < points; point++) {
			double angle = (Math.PI * 2.0D * point) / points;
			level.sendParticles(
				particle,
				center.x + Math.cos(angle) * radius,
				center.y,
				center.z + Math.sin(angle) * radius,
				1,
				0.0D,
				0.0D,
				0.0D,
				0.0D
			);
		}
	}

	/**
	 * Sends points + 1 particles because both ends are included: 14 points gives 15 particles, at
	 * progress 0, 1/14, …, 1.
	 */
	private static void line(ServerLevel level, ParticleOptions particle, Vec3 start, Vec3 end, int points) {
		for (int point = 0; point <= points; point++) {
			double progress = point / (double)points;
			Vec3 position = start.lerp(end, progress);
			level.sendParticles(particle, position.x, position.y, position.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	/**
	 * Replaces velocity outright: horizontal is the look scaled by strength, and vertical is the
	 * larger of lift and 45% of the scaled vertical look. Example: strength 1.8, lift 0.12, look.y
	 * -0.5 gives max(0.12, -0.405) = 0.12; with look.y 0.5 it gives 0.405. With the positive lifts
	 * used here, a dash never points downward.
	 */
	private static void dash(ServerPlayer player, Vec3 look, double strength, double lift) {
		player.setDeltaMovement(look.x * strength, Math.max(lift, look.y * strength * 0.45D), look.z * strength);
		player.hurtMarked = true;
		player.resetFallDistance();
	}

	/**
	 * Tries distances from maximum down to 2 in 0.5 steps, 21 candidates for 12, and teleports to
	 * the farthest one whose moved bounding box has no collision; only each destination box is
	 * tested. When none is free, it tells the player and returns false.
	 */
	private static boolean teleportForward(ServerPlayer player, double maximum) {
		ServerLevel level = player.level();
		Vec3 look = player.getLookAngle().normalize();
		Vec3 origin = player.position();
		for (double distance = maximum; distance >= 2.0D; distance -= 0.5D) {
			Vec3 destination = origin.add(look.scale(distance));
			AABB moved = player.getBoundingBox().move(destination.subtract(origin));
			if (level.noCollision(player, moved)) {
				player.teleportTo(destination.x, destination.y, destination.z);
				player.resetFallDistance();
				level.sendParticles(ParticleTypes.PORTAL, destination.x, destination.y + 1.0D, destination.z, 48, 0.5D, 0.8D, 0.5D, 0.15D);
				return true;
			}
		}
		player.sendOverlayMessage(Component.translatable("message.sanctuary.companion.no_space"));
		return false;
	}

	/**
	 * Removes these nine effects; any effect not listed stays on the entity.
	 */
	private static void cleanse(LivingEntity entity) {
		entity.removeEffect(MobEffects.SLOWNESS);
		entity.removeEffect(MobEffects.MINING_FATIGUE);
		entity.removeEffect(MobEffects.NAUSEA);
		entity.removeEffect(MobEffects.BLINDNESS);
		entity.removeEffect(MobEffects.HUNGER);
		entity.removeEffect(MobEffects.WEAKNESS);
		entity.removeEffect(MobEffects.POISON);
		entity.removeEffect(MobEffects.WITHER);
		entity.removeEffect(MobEffects.DARKNESS);
	}

	/**
	 * For each living entity near the player: damage when positive, a 1.5 push away, weakness for
	 * 80 ticks, and a mob aimed at the player loses that target.
	 */
	private static void radialKnockback(ServerPlayer player, double radius, float damage) {
		ServerLevel level = player.level();
		for (LivingEntity entity : nearbyLiving(player, radius)) {
			if (damage > 0.0F) {
				entity.hurtServer(level, player.damageSources().playerAttack(player), damage);
			}
			pushAway(player, entity, 1.5D);
			apply(entity, MobEffects.WEAKNESS, 0, 80);
			if (entity instanceof Mob mob && mob.getTarget() == player) {
				mob.setTarget(null);
			}
		}
	}

	/**
	 * A coincident position (squared distance under 0.0001, i.e. within 0.01 blocks) would mean
	 * normalizing a zero vector, so +Z is used instead; the push is added to existing velocity
	 * along with 0.35 upward.
	 */
	private static void pushAway(ServerPlayer player, LivingEntity entity, double strength) {
		Vec3 away = entity.position().subtract(player.position());
		if (away.lengthSqr() < 0.0001D) {
			away = new Vec3(0.0D, 0.0D, 1.0D);
		}
		away = away.normalize().scale(strength);
		entity.setDeltaMovement(entity.getDeltaMovement().add(away.x, 0.35D, away.z));
	}

	/**
	 * The query is a box, so reach is a cube extending radius beyond the player's box rather than
	 * a sphere; it excludes the player, dead entities and anything tagged sanctuary_companion.
	 */
	private static List<LivingEntity> nearbyLiving(ServerPlayer player, double radius) {
		ServerLevel level = player.level();
		return level.getEntitiesOfClass(
			LivingEntity.class,
			player.getBoundingBox().inflate(radius),
			entity -> entity != player
				&& entity.isAlive()
				&& !entity.entityTags().contains("sanctuary_companion")
		);
	}

	/**
	 * A candidate's box centre must lie within distance of the eyes, which trims the cube corners,
	 * and inside a cone where the cosine to the look is at least 0.72, about 44 degrees off-axis.
	 * The nearest to the player wins, and the result is null when none qualifies.
	 */
	private static LivingEntity aimedTarget(ServerPlayer player, double distance) {
		Vec3 eye = player.getEyePosition();
		Vec3 look = player.getLookAngle().normalize();
		List<LivingEntity> candidates = new ArrayList<>(nearbyLiving(player, distance));
		return candidates.stream()
			.filter(entity -> {
				Vec3 direction = entity.getBoundingBox().getCenter().subtract(eye);
				return direction.lengthSqr() <= distance * distance
					&& direction.normalize().dot(look) >= 0.72D;
			})
			.min(Comparator.comparingDouble(entity -> entity.distanceToSqr(player)))
			.orElse(null);
	}

	/**
	 * Always returns false, so target powers can return its result directly.
	 */
	private static boolean noTarget(ServerPlayer player) {
		player.sendOverlayMessage(Component.translatable("message.sanctuary.companion.no_target"));
		return false;
	}

	/**
	 * Creates the instance as ambient, with particles hidden and the icon shown; duration is in
	 * ticks and the amplifier is zero-based.
	 */
	private static void apply(LivingEntity entity, Holder<MobEffect> effect, int amplifier, int duration) {
		entity.addEffect(new MobEffectInstance(effect, duration, amplifier, true, false, true));
	}

	private static EffectGrant grant(Holder<MobEffect> effect, int amplifier) {
		return new EffectGrant(effect, amplifier);
	}

	/**
	 * Converts seconds to ticks and fixes exhaustion at 0.45; the effects go into an immutable
	 * List.of, which rejects null entries.
	 */
	private static PowerSpec powerSpec(Active active, int cooldownSeconds, int traits, EffectGrant... effects) {
		return new PowerSpec(active, cooldownSeconds * 20, 0.45F, traits, List.of(effects));
	}

	/**
	 * Keys take the form minecraft:path; a repeated path replaces the earlier spec.
	 */
	private static void vanilla(String path, PowerSpec spec) {
		ENTITY_SPECS.put("minecraft:" + path, spec);
	}

	/**
	 * Builds the key as the namespace, the path and a _spawn_egg suffix, which is the full item id
	 * that resolve looks up.
	 */
	private static void item(String path, PowerSpec spec) {
		ITEM_SPECS.put("itsalive:" + path + "_spawn_egg", spec);
	}

	/**
	 * Traits are OR-ed flags, so UNDEAD_TRUCE | SUNBURN is 4 | 2 = 6.
	 */
	private static void registerVanilla() {
		vanilla("allay", powerSpec(Active.MAGNET, 8, 0, grant(MobEffects.LUCK, 0)));
		vanilla("armadillo", powerSpec(Active.SHELL, 12, 0));
		vanilla("axolotl", powerSpec(Active.HEAL, 14, 0, grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("bat", powerSpec(Active.SONAR, 10, 0, grant(MobEffects.NIGHT_VISION, 0), grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("bee", powerSpec(Active.POLLINATE, 12, 0, grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("blaze", powerSpec(Active.SMALL_FIREBALL, 8, WATER_WEAKNESS, grant(MobEffects.FIRE_RESISTANCE, 0)));
		vanilla("bogged", powerSpec(Active.POISON, 10, UNDEAD_TRUCE, grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("breeze", powerSpec(Active.AIR_DASH, 4, 0, grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("camel_husk", powerSpec(Active.CHARGE, 8, UNDEAD_TRUCE, grant(MobEffects.SPEED, 0)));
		vanilla("camel", powerSpec(Active.DASH, 6, 0, grant(MobEffects.SPEED, 0)));
		vanilla("cat", powerSpec(Active.SCARE, 12, CREEPER_REPEL | PHANTOM_REPEL, grant(MobEffects.SPEED, 0)));
		vanilla("cave_spider", powerSpec(Active.POISON, 8, WALL_CLIMB, grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("chicken", powerSpec(Active.FLOAT, 5, 0, grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("cod", powerSpec(Active.BUBBLE, 12, 0, grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("copper_golem", powerSpec(Active.SONAR, 10, 0, grant(MobEffects.HASTE, 0)));
		vanilla("cow", powerSpec(Active.CLEANSE, 14, 0));
		vanilla("creaking", powerSpec(Active.ROOT, 14, STILL_DEFENCE, grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("creeper", powerSpec(Active.DETONATE, 16, DEATH_EXPLOSION));
		vanilla("dolphin", powerSpec(Active.SONAR, 9, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.DOLPHINS_GRACE, 0)));
		vanilla("donkey", powerSpec(Active.MAGNET, 10, 0, grant(MobEffects.RESISTANCE, 0)));
		vanilla("drowned", powerSpec(Active.SPIT, 9, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("elder_guardian", powerSpec(Active.BEAM, 16, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.CONDUIT_POWER, 0)));
		vanilla("enderman", powerSpec(Active.TELEPORT, 6, WATER_WEAKNESS, grant(MobEffects.STRENGTH, 0)));
		vanilla("endermite", powerSpec(Active.TELEPORT, 4, 0, grant(MobEffects.SPEED, 1)));
		vanilla("ender_dragon", powerSpec(Active.DRAGON_BREATH, 20, 0, grant(MobEffects.SLOW_FALLING, 0), grant(MobEffects.RESISTANCE, 1)));
		vanilla("evoker", powerSpec(Active.FANGS, 14, 0, grant(MobEffects.LUCK, 0)));
		vanilla("fox", powerSpec(Active.ROLL, 5, 0, grant(MobEffects.SPEED, 0), grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("frog", powerSpec(Active.TONGUE, 6, 0, grant(MobEffects.JUMP_BOOST, 1)));
		vanilla("ghast", powerSpec(Active.FIREBALL, 12, WATER_WEAKNESS, grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("glow_squid", powerSpec(Active.INK, 10, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("goat", powerSpec(Active.CHARGE, 7, 0, grant(MobEffects.JUMP_BOOST, 0), grant(MobEffects.RESISTANCE, 0)));
		vanilla("guardian", powerSpec(Active.BEAM, 10, 0, grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("happy_ghast", powerSpec(Active.FLOAT, 6, 0, grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("hoglin", powerSpec(Active.CHARGE, 9, 0, grant(MobEffects.STRENGTH, 0)));
		vanilla("horse", powerSpec(Active.DASH, 5, 0, grant(MobEffects.SPEED, 1)));
		vanilla("husk", powerSpec(Active.FEAST, 12, UNDEAD_TRUCE, grant(MobEffects.STRENGTH, 0)));
		vanilla("iron_golem", powerSpec(Active.SLAM, 12, 0, grant(MobEffects.RESISTANCE, 1)));
		vanilla("llama", powerSpec(Active.SPIT, 6, 0));
		vanilla("magma_cube", powerSpec(Active.BOUNCE, 5, WATER_WEAKNESS, grant(MobEffects.FIRE_RESISTANCE, 0), grant(MobEffects.JUMP_BOOST, 1)));
		vanilla("mooshroom", powerSpec(Active.FEAST, 12, 0, grant(MobEffects.REGENERATION, 0)));
		vanilla("mule", powerSpec(Active.DASH, 7, 0, grant(MobEffects.SPEED, 0), grant(MobEffects.RESISTANCE, 0)));
		vanilla("nautilus", powerSpec(Active.BUBBLE, 8, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.BREATH_OF_THE_NAUTILUS, 0)));
		vanilla("ocelot", powerSpec(Active.ROLL, 5, 0, grant(MobEffects.SPEED, 1), grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("panda", powerSpec(Active.ROLL, 8, 0, grant(MobEffects.RESISTANCE, 0)));
		vanilla("parched", powerSpec(Active.ACID, 10, UNDEAD_TRUCE | WATER_WEAKNESS, grant(MobEffects.FIRE_RESISTANCE, 0)));
		vanilla("parrot", powerSpec(Active.SONAR, 8, 0, grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("phantom", powerSpec(Active.FLOAT, 6, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.NIGHT_VISION, 0), grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("piglin_brute", powerSpec(Active.SLAM, 10, PIGLIN_TRUCE, grant(MobEffects.STRENGTH, 1)));
		vanilla("piglin", powerSpec(Active.BARTER, 16, PIGLIN_TRUCE, grant(MobEffects.LUCK, 0)));
		vanilla("pig", powerSpec(Active.TRUFFLE, 14, 0));
		vanilla("pillager", powerSpec(Active.SPIT, 7, 0, grant(MobEffects.LUCK, 0)));
		vanilla("polar_bear", powerSpec(Active.ROAR, 12, 0, grant(MobEffects.RESISTANCE, 0), grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("pufferfish", powerSpec(Active.POISON, 9, 0, grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("rabbit", powerSpec(Active.BOUNCE, 4, 0, grant(MobEffects.SPEED, 1), grant(MobEffects.JUMP_BOOST, 1)));
		vanilla("ravager", powerSpec(Active.CHARGE, 12, 0, grant(MobEffects.STRENGTH, 1), grant(MobEffects.RESISTANCE, 0)));
		vanilla("salmon", powerSpec(Active.DASH, 5, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.DOLPHINS_GRACE, 0)));
		vanilla("sheep", powerSpec(Active.FLOAT, 8, 0, grant(MobEffects.SLOW_FALLING, 0), grant(MobEffects.RESISTANCE, 0)));
		vanilla("shulker", powerSpec(Active.LEVITATE, 10, STILL_DEFENCE, grant(MobEffects.RESISTANCE, 0)));
		vanilla("silverfish", powerSpec(Active.TELEPORT, 5, 0, grant(MobEffects.HASTE, 1)));
		vanilla("skeleton_horse", powerSpec(Active.DASH, 7, UNDEAD_TRUCE, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("skeleton", powerSpec(Active.SPIT, 7, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("slime", powerSpec(Active.BOUNCE, 4, 0, grant(MobEffects.JUMP_BOOST, 1), grant(MobEffects.SLOW_FALLING, 0)));
		vanilla("sniffer", powerSpec(Active.TRUFFLE, 12, 0, grant(MobEffects.LUCK, 1)));
		vanilla("snow_golem", powerSpec(Active.SNOW, 7, 0));
		vanilla("spider", powerSpec(Active.TONGUE, 8, WALL_CLIMB, grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("squid", powerSpec(Active.INK, 9, 0, grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("stray", powerSpec(Active.FREEZE, 9, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("strider", powerSpec(Active.DASH, 6, WATER_WEAKNESS, grant(MobEffects.FIRE_RESISTANCE, 0)));
		vanilla("sulfur_cube", powerSpec(Active.ACID, 9, WATER_WEAKNESS, grant(MobEffects.FIRE_RESISTANCE, 0)));
		vanilla("tadpole", powerSpec(Active.BOUNCE, 5, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.JUMP_BOOST, 0)));
		vanilla("trader_llama", powerSpec(Active.BARTER, 14, 0, grant(MobEffects.LUCK, 0)));
		vanilla("tropical_fish", powerSpec(Active.BUBBLE, 10, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.NIGHT_VISION, 0)));
		vanilla("turtle", powerSpec(Active.SHELL, 10, 0, grant(MobEffects.WATER_BREATHING, 0), grant(MobEffects.RESISTANCE, 0)));
		vanilla("vex", powerSpec(Active.TELEPORT, 5, 0, grant(MobEffects.SLOW_FALLING, 0), grant(MobEffects.SPEED, 0)));
		vanilla("villager", powerSpec(Active.TRADE, 18, 0, grant(MobEffects.HERO_OF_THE_VILLAGE, 0)));
		vanilla("vindicator", powerSpec(Active.SLAM, 9, 0, grant(MobEffects.STRENGTH, 1)));
		vanilla("wandering_trader", powerSpec(Active.SONAR, 16, 0, grant(MobEffects.LUCK, 1)));
		vanilla("warden", powerSpec(Active.SONIC, 20, 0, grant(MobEffects.NIGHT_VISION, 0), grant(MobEffects.RESISTANCE, 1)));
		vanilla("witch", powerSpec(Active.POTION, 14, 0, grant(MobEffects.LUCK, 0)));
		vanilla("wither_skeleton", powerSpec(Active.WITHER, 12, UNDEAD_TRUCE, grant(MobEffects.FIRE_RESISTANCE, 0)));
		vanilla("wither", powerSpec(Active.WITHER, 20, UNDEAD_TRUCE, grant(MobEffects.SLOW_FALLING, 0), grant(MobEffects.RESISTANCE, 1)));
		vanilla("wolf", powerSpec(Active.ROAR, 10, 0, grant(MobEffects.STRENGTH, 0)));
		vanilla("zoglin", powerSpec(Active.CHARGE, 10, UNDEAD_TRUCE, grant(MobEffects.STRENGTH, 1)));
		vanilla("zombie_horse", powerSpec(Active.DASH, 7, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.SPEED, 1)));
		vanilla("zombie_nautilus", powerSpec(Active.BUBBLE, 9, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.WATER_BREATHING, 0)));
		vanilla("zombie", powerSpec(Active.ROAR, 12, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.STRENGTH, 0)));
		vanilla("zombie_villager", powerSpec(Active.TRADE, 18, UNDEAD_TRUCE | SUNBURN, grant(MobEffects.LUCK, 0)));
		vanilla("zombified_piglin", powerSpec(Active.BARTER, 14, UNDEAD_TRUCE | PIGLIN_TRUCE, grant(MobEffects.FIRE_RESISTANCE, 0)));
	}

	/**
	 * These entries never enter ENTITY_SPECS; they apply only through the egg's item id.
	 */
	private static void registerItsAlive() {
		item("papillon", powerSpec(Active.POLLINATE, 8, 0, grant(MobEffects.SLOW_FALLING, 0), grant(MobEffects.JUMP_BOOST, 0)));
		item("ghost", powerSpec(Active.TELEPORT, 7, 0, grant(MobEffects.INVISIBILITY, 0), grant(MobEffects.SLOW_FALLING, 0)));
		item("bracken", powerSpec(Active.SCARE, 12, 0, grant(MobEffects.NIGHT_VISION, 0), grant(MobEffects.SPEED, 0)));
		item("flying_whale", powerSpec(Active.BUBBLE, 10, 0, grant(MobEffects.SLOW_FALLING, 0), grant(MobEffects.WATER_BREATHING, 0)));
		// This spec has no passive effects, so its tooltip shows only the active line and its
		// traits.
		item("infected", powerSpec(Active.ROAR, 10, LOW_HEALTH_SPEED | INFECTED_TRUCE));
		item("vomiter", powerSpec(Active.VOMIT, 12, INFECTED_TRUCE));
		item("spitter", powerSpec(Active.ACID, 9, INFECTED_TRUCE));
		item("hunter", powerSpec(Active.POUNCE, 7, INFECTED_TRUCE, grant(MobEffects.SPEED, 0)));
		item("charger", powerSpec(Active.CHARGE, 9, INFECTED_TRUCE, grant(MobEffects.RESISTANCE, 0)));
		item("hibiscus_moobloom", powerSpec(Active.BLOOM, 14, 0, grant(MobEffects.REGENERATION, 0)));
		item("narcissus_moobloom", powerSpec(Active.BUBBLE, 14, 0, grant(MobEffects.ABSORPTION, 0)));
		item("pink_tulip_moobloom", powerSpec(Active.HEAL, 12, 0, grant(MobEffects.REGENERATION, 0)));
		item("orange_tulip_moobloom", powerSpec(Active.BLOOM, 14, 0, grant(MobEffects.FIRE_RESISTANCE, 0)));
		item("oxeye_daisy_moobloom", powerSpec(Active.CLEANSE, 12, 0));
		item("red_tulip_moobloom", powerSpec(Active.BLOOM, 14, 0, grant(MobEffects.STRENGTH, 0)));
		item("sunflower_moobloom", powerSpec(Active.BLOOM, 10, 0, grant(MobEffects.HASTE, 0)));
		item("white_tulip_moobloom", powerSpec(Active.SHELL, 12, 0, grant(MobEffects.RESISTANCE, 0)));
		item("allium_moobloom", powerSpec(Active.CLEANSE, 12, 0, grant(MobEffects.REGENERATION, 0)));
		item("azure_bluet_moobloom", powerSpec(Active.DASH, 7, 0, grant(MobEffects.HASTE, 0)));
		item("cornflower_moobloom", powerSpec(Active.BARTER, 16, 0, grant(MobEffects.LUCK, 1)));
		item("dandelion_moobloom", powerSpec(Active.FLOAT, 7, 0, grant(MobEffects.SLOW_FALLING, 0)));
		item("lily_of_the_valley_moobloom", powerSpec(Active.POISON, 10, 0));
		item("lilac_moobloom", powerSpec(Active.DASH, 7, 0, grant(MobEffects.SPEED, 1)));
		item("blue_orchid_moobloom", powerSpec(Active.BUBBLE, 12, 0, grant(MobEffects.WATER_BREATHING, 0)));
		item("poppy_moobloom", powerSpec(Active.HEAL, 12, 0, grant(MobEffects.HEALTH_BOOST, 0)));
	}

	/**
	 * Selects the branch in activate, the particle and sound switches, and the tooltip key; NONE
	 * means passive only and makes use stop before activation.
	 */
	private enum Active {
		NONE,
		MAGNET,
		SHELL,
		HEAL,
		SONAR,
		POLLINATE,
		FIREBALL,
		SMALL_FIREBALL,
		DRAGON_BREATH,
		POISON,
		AIR_DASH,
		DASH,
		CHARGE,
		ROLL,
		BOUNCE,
		FLOAT,
		CLEANSE,
		ROOT,
		DETONATE,
		TELEPORT,
		FANGS,
		INK,
		BEAM,
		SLAM,
		ROAR,
		SCARE,
		SPIT,
		ACID,
		FREEZE,
		SNOW,
		TONGUE,
		LEVITATE,
		WITHER,
		SONIC,
		POTION,
		BUBBLE,
		TRUFFLE,
		FEAST,
		BARTER,
		TRADE,
		POUNCE,
		VOMIT,
		BLOOM
	}

	/**
	 * The amplifier is zero-based, as in MobEffectInstance.
	 */
	private record EffectGrant(Holder<MobEffect> effect, int amplifier) {
	}

	/**
	 * Volume and pitch are passed unchanged to playSound.
	 */
	private record SoundCue(SoundEvent sound, float volume, float pitch) {
	}

	/**
	 * cooldownTicks is already in ticks, and traits is a bitmask of the flag constants.
	 */
	private record PowerSpec(Active active, int cooldownTicks, float exhaustion, int traits, List<EffectGrant> effects) {
		/**
		 * Example: with traits 6 (UNDEAD_TRUCE | SUNBURN), has(SUNBURN) gives 6 & 2 = 2, which is
		 * true, and has(WALL_CLIMB) gives 6 & 1 = 0, which is false.
		 */
		private boolean has(int trait) {
			return (traits & trait) != 0;
		}
	}
}
