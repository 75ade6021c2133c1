/*
 * Handles waystone use on the server: opening the selection screen, renaming a stone, teleporting
 * between stones and stepping up or down a column of stones used as an elevator. open checks the
 * unlock and the distance, records the stone and the player's discovery, then builds either a
 * floor list for the source's column or a nearest-first list of stand-alone stones, and sends it
 * in a payload. teleport checks again everything the client sent, applies the discovery and
 * elevator rules, charges XP by distance, finds a landing spot and starts a per-player cooldown.
 * rename ends by calling open, and useElevatorControl ends by calling teleport, so both pass
 * through the same checks.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.network;

import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlocks;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneDiscoveryData;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneElevatorRules;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneEntry;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneSavedData;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Regles serveur d'ouverture, de renommage et de teleportation des waystones. */
public final class WaystoneTeleportation {
	/**
	 * Divisor for the XP cost, e.g. a 1000-block trip costs ceil(1000 / 512) = 2 levels.
	 */
	private static final int BLOCKS_PER_XP_LEVEL = 512;
	/**
	 * Kept squared so it can be compared with distSqr without a square root, meaning the player's
	 * block must be within 8 blocks of the stone.
	 */
	private static final double MAX_SOURCE_USE_DISTANCE_SQR = 8.0D * 8.0D;
	/**
	 * Largest ring radius, in blocks, that findSafeDestination searches around the target stone.
	 */
	private static final int SAFE_RADIUS = 4;
	private static final int COOLDOWN_TICKS = 10;
	/**
	 * Earliest game tick at which each player may teleport again; a player with no entry defaults
	 * to 0 and is ready.
	 */
	private static final Map<UUID, Long> NEXT_USE_TICK = new HashMap<>();

	private WaystoneTeleportation() {}

	public static void open(ServerPlayer player, BlockPos source) {
		ServerLevel level = player.level();

		if (!canUse(player)) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.locked"));
			return;
		}

		if (!isWaystone(level, source) || player.blockPosition().distSqr(source) > MAX_SOURCE_USE_DISTANCE_SQR) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.missing"));
			return;
		}

		WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
		// Registers the source while keeping its current name, or an empty name if it is new, so
		// the discovery below refers to a stored stone.
		data.addOrUpdate(level, source, existingName(data, level, source));
		WaystoneDiscoveryData discoveries = WaystoneDiscoveryData.get(level.getServer());
		// The message is shown only when discover reports true.
		if (discoveries.discover(player.getUUID(), level, source)) {
			player.sendOverlayMessage(Component.translatable(
				"message.iliketomoveit.waystone.discovered",
				existingName(data, level, source)
			));
		}
		// Drops entries in loaded chunks whose block is no longer a waystone.
		data.pruneLoadedInvalid(level, pos -> isWaystone(level, pos));

		// Entries in unloaded chunks are kept because their block cannot be checked there.
		List<WaystoneEntry> allEntries = data.entriesFor(level).stream()
			.filter(entry -> !level.isLoaded(entry.pos()) || isWaystone(level, entry.pos()))
			.filter(entry -> discoveries.knows(player.getUUID(), level, entry.pos()))
			.toList();

		// The source's column holds the known stones with the same x and z, sorted from the bottom
		// up, so list indexes act as floor numbers.
		List<WaystoneEntry> columnEntries = allEntries.stream()
			.filter(entry -> entry.x() == source.getX() && entry.z() == source.getZ())
			.sorted(Comparator.comparingInt(WaystoneEntry::y))
			.toList();
		int elevatorFloor = floorIndex(source, columnEntries);
		// Elevator mode needs at least two known stones in the column, and the source must be
		// among them; floorIndex gives -1 otherwise.
		boolean elevatorMode = columnEntries.size() > 1 && elevatorFloor >= 0;

		// Outside elevator mode, the list leaves out the source and any stone that shares a column
		// with another known stone, so column stones are reached only by riding the column.
		List<WaystoneDestination> destinations = elevatorMode
			? elevatorDestinations(source, elevatorFloor, columnEntries)
			: allEntries.stream()
				.filter(entry -> !entry.matches(level, source))
				.filter(entry -> !isElevatorEntry(entry, allEntries))
				.map(entry -> destination(source, entry))
				.sorted(Comparator.comparingInt(WaystoneDestination::distance))
				.limit(WaystoneOpenPayload.MAX_DESTINATIONS)
				.toList();

		WaystoneSyncService.syncNow(player);
		// A client without the mod's channel cannot show the screen, so it gets an overlay message
		// instead.
		if (ServerPlayNetworking.canSend(player, WaystoneOpenPayload.ID)) {
			ServerPlayNetworking.send(player, new WaystoneOpenPayload(
				source,
				existingName(data, level, source),
				elevatorMode,
				Math.max(0, elevatorFloor),
				elevatorMode ? columnEntries.size() : 0,
				destinations
			));
		} else {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.client_required"));
		}
	}

	public static void teleport(ServerPlayer player, BlockPos source, BlockPos target) {
		ServerLevel level = player.level();

		if (!canUse(player)) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.locked"));
			return;
		}

		long now = level.getGameTime();
		// Example: a teleport at tick 1000 stores 1010, so a request at tick 1005 is refused.
		if (NEXT_USE_TICK.getOrDefault(player.getUUID(), 0L) > now) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.cooldown"));
			return;
		}

		// A request whose target equals its source is refused with the same message as one sent
		// from too far away.
		if (source.equals(target) || player.blockPosition().distSqr(source) > MAX_SOURCE_USE_DISTANCE_SQR) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.too_far"));
			return;
		}

		WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
		WaystoneDiscoveryData discoveries = WaystoneDiscoveryData.get(level.getServer());
		// On failure the list is pruned and sent again, so the client's screen drops the stale
		// stones.
		if (!data.contains(level, source) || !data.contains(level, target) || !isWaystone(level, source) || !isWaystone(level, target)) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.missing"));
			data.pruneLoadedInvalid(level, pos -> isWaystone(level, pos));
			WaystoneSyncService.syncNow(player);
			return;
		}

		// Columns are judged on the stones this player knows, as the screen lists them, plus the target,
		// which an elevator ride down may not know yet.
		List<WaystoneEntry> entries = data.entriesFor(level).stream()
			.filter(entry -> entry.matches(level, target) || discoveries.knows(player.getUUID(), level, entry.pos()))
			.toList();
		// With stones at (10,64,5) and (10,80,5), both count as elevator stones and a ride between
		// them is free.
		boolean sourceElevator = isElevatorPos(source, entries);
		boolean targetElevator = isElevatorPos(target, entries);
		boolean elevatorRide = sourceElevator && targetElevator && isElevatorRide(source, target);
		boolean sourceDiscovered = discoveries.knows(player.getUUID(), level, source);
		boolean targetDiscovered = discoveries.knows(player.getUUID(), level, target);
		if (!WaystoneElevatorRules.canTeleport(elevatorRide, source.getY(), target.getY(), sourceDiscovered, targetDiscovered)) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.undiscovered"));
			return;
		}

		// A column stone can be neither left nor reached by a normal trip; only a ride within its
		// own column is allowed.
		if ((sourceElevator || targetElevator) && !elevatorRide) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.elevator_only"));
			return;
		}

		int cost = elevatorRide ? 0 : cost(source, target);
		// Creative players skip the XP check here and the XP charge below.
		if (!player.isCreative() && player.experienceLevel < cost) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.not_enough_xp", cost));
			return;
		}

		Optional<BlockPos> safeDestination = findSafeDestination(level, target);
		if (safeDestination.isEmpty()) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.no_safe_destination"));
			return;
		}

		// The cooldown starts only after every check has passed, so refused requests do not start
		// it.
		NEXT_USE_TICK.put(player.getUUID(), now + COOLDOWN_TICKS);
		spawnWarpEffect(level, source);
		if (!player.isCreative() && cost > 0) {
			player.giveExperienceLevels(-cost);
		}

		BlockPos feet = safeDestination.get();
		// The player dismounts first so the teleport moves the player and not a vehicle.
		player.stopRiding();
		player.teleportTo(
			level,
			feet.getX() + 0.5D,
			feet.getY(),
			feet.getZ() + 0.5D,
			Set.of(),
			player.getYRot(),
			player.getXRot(),
			true
		);
		// Velocity and fall distance are cleared so speed and falling from before the teleport do
		// not carry over to the landing.
		player.setDeltaMovement(Vec3.ZERO);
		player.resetFallDistance();
		spawnWarpEffect(level, feet);
		// Arriving discovers the target, and the client is synced only when this discovery is new.
		if (discoveries.discover(player.getUUID(), level, target)) {
			WaystoneSyncService.syncNow(player);
		}
		player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.teleported", cost));
	}

	/**
	 * Uses straight-line distance between the two blocks: 0 for the same block, otherwise at least
	 * 1 level, e.g. 600 blocks costs ceil(1.17) = 2.
	 */
	public static int cost(BlockPos source, BlockPos target) {
		double distance = Math.sqrt(source.distSqr(target));
		return distance <= 0.0D ? 0 : Math.max(1, (int) Math.ceil(distance / BLOCKS_PER_XP_LEVEL));
	}

	/**
	 * The renamed stone must be near, still a waystone and already discovered; afterwards every
	 * player's cache is invalidated and the screen is reopened with the new list.
	 */
	public static void rename(ServerPlayer player, BlockPos source, String name) {
		ServerLevel level = player.level();

		if (!canUse(player)) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.locked"));
			return;
		}

		if (!isWaystone(level, source) || player.blockPosition().distSqr(source) > MAX_SOURCE_USE_DISTANCE_SQR) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.too_far"));
			return;
		}

		WaystoneDiscoveryData discoveries = WaystoneDiscoveryData.get(level.getServer());
		if (!discoveries.knows(player.getUUID(), level, source)) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.undiscovered"));
			return;
		}

		WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
		data.addOrUpdate(level, source, name);
		WaystoneSyncService.invalidateAll();
		player.sendOverlayMessage(Component.translatable(
			"message.iliketomoveit.waystone.renamed",
			existingName(data, level, source)
		));
		open(player, source);
	}

	/**
	 * Picks the nearest stone in the same column in the chosen direction, then passes it to
	 * teleport, which repeats every check. With stones at y 60, 70 and 90 and the source at 70, up
	 * leads to 90 and down leads to 60.
	 */
	public static void useElevatorControl(ServerPlayer player, BlockPos source, boolean upward) {
		ServerLevel level = player.level();
		// Returns without any message when the block is no longer a waystone.
		if (!isWaystone(level, source)) {
			return;
		}

		if (!canUse(player)) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.locked"));
			return;
		}

		if (player.blockPosition().distSqr(source) > MAX_SOURCE_USE_DISTANCE_SQR) {
			player.sendOverlayMessage(Component.translatable("message.iliketomoveit.waystone.too_far"));
			return;
		}

		WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
		data.addOrUpdate(level, source, existingName(data, level, source));
		WaystoneDiscoveryData discoveries = WaystoneDiscoveryData.get(level.getServer());
		// The source is discovered before the search so that teleport's discovery check accepts
		// it.
		discoveries.discover(player.getUUID(), level, source);
		Optional<BlockPos> target = data.entriesFor(level).stream()
			.map(WaystoneEntry::pos)
			.filter(pos -> WaystoneElevatorRules.canUseDirectDestination(upward, discoveries.knows(player.getUUID(), level, pos)))
			.filter(pos -> pos.getX() == source.getX() && pos.getZ() == source.getZ())
			.filter(pos -> upward ? pos.getY() > source.getY() : pos.getY() < source.getY())
			.filter(pos -> isWaystone(level, pos))
			.min(Comparator.comparingInt(pos -> Math.abs(pos.getY() - source.getY())));
		if (target.isEmpty()) {
			return;
		}

		teleport(player, source, target.get());
	}

	private static boolean canUse(ServerPlayer player) {
		return player.isCreative() || SanctuaryProgressionService.hasUnlock(player, SanctuaryUnlock.WAYSTONES);
	}

	/**
	 * Returns the first stored entry at the position, or an empty string when none matches.
	 */
	private static String existingName(WaystoneSavedData data, ServerLevel level, BlockPos source) {
		return data.entriesFor(level).stream()
			.filter(entry -> entry.matches(level, source))
			.findFirst()
			.map(WaystoneEntry::name)
			.orElse("");
	}

	private static WaystoneDestination destination(BlockPos source, WaystoneEntry entry) {
		BlockPos target = entry.pos();
		// The shown distance is rounded to whole blocks and paired with the XP cost from cost.
		return new WaystoneDestination(entry.name(), target, (int) Math.round(Math.sqrt(source.distSqr(target))), cost(source, target));
	}

	/**
	 * Lists every other floor in the column, up to the payload limit, with the vertical gap as the
	 * distance and no cost. For floors at y 60, 70 and 90 with the source on floor 1, it returns
	 * floor 0 at 10 blocks and floor 2 at 20.
	 */
	private static List<WaystoneDestination> elevatorDestinations(BlockPos source, int sourceFloor, List<WaystoneEntry> columnEntries) {
		List<WaystoneDestination> destinations = new ArrayList<>();
		for (int index = 0; index < columnEntries.size() && destinations.size() < WaystoneOpenPayload.MAX_DESTINATIONS; index++) {
			if (index == sourceFloor) {
				continue;
			}
			WaystoneEntry entry = columnEntries.get(index);
			destinations.add(new WaystoneDestination(entry.name(), entry.pos(), Math.abs(entry.y() - source.getY()), 0, index));
		}
		return List.copyOf(destinations);
	}

	/**
	 * Compares only y, since the caller's list already shares the source's x and z.
	 */
	private static int floorIndex(BlockPos source, List<WaystoneEntry> columnEntries) {
		for (int index = 0; index < columnEntries.size(); index++) {
			if (columnEntries.get(index).y() == source.getY()) {
				return index;
			}
		}
		return -1;
	}

	private static boolean isElevatorRide(BlockPos source, BlockPos target) {
		return source.getX() == target.getX() && source.getZ() == target.getZ() && source.getY() != target.getY();
	}

	private static boolean isElevatorPos(BlockPos pos, List<WaystoneEntry> entries) {
		// A position counts as a column stone when another entry sits at its x and z at a
		// different height.
		return entries.stream().anyMatch(entry -> entry.x() == pos.getX() && entry.z() == pos.getZ() && entry.y() != pos.getY());
	}

	private static boolean isElevatorEntry(WaystoneEntry entry, List<WaystoneEntry> entries) {
		// Same test as isElevatorPos, applied to a stored entry instead of a position.
		return entries.stream().anyMatch(other -> other.x() == entry.x() && other.z() == entry.z() && other.y() != entry.y());
	}

	public static boolean isWaystone(ServerLevel level, BlockPos pos) {
		Block block = level.getBlockState(pos).getBlock();
		// Both the current and the legacy block count as waystones.
		return block == ILikeToMoveItBlocks.WAYSTONE || block == ILikeToMoveItBlocks.LEGACY_WAYSTONE;
	}

	/**
	 * The space on top of the stone is tried first. After that the search tests square rings of
	 * radius 1 to 4, and for each ring it tests heights from one below to two above the stone. It
	 * returns the first safe spot, so nearer rings always win.
	 */
	private static Optional<BlockPos> findSafeDestination(ServerLevel level, BlockPos waystonePos) {
		BlockPos top = waystonePos.above();
		if (isSafe(level, top)) {
			return Optional.of(top);
		}

		for (int radius = 1; radius <= SAFE_RADIUS; radius++) {
			for (int dy = -1; dy <= 2; dy++) {
				for (int dx = -radius; dx <= radius; dx++) {
					for (int dz = -radius; dz <= radius; dz++) {
						// Skips inner cells, which smaller radii have already tested.
						if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
							continue;
						}

						BlockPos feet = waystonePos.offset(dx, dy, dz);
						if (isSafe(level, feet)) {
							return Optional.of(feet);
						}
					}
				}
			}
		}
		return Optional.empty();
	}

	private static boolean isSafe(ServerLevel level, BlockPos feet) {
		BlockPos floorPos = feet.below();
		BlockPos head = feet.above();
		// The floor and head blocks must be inside the build height and the feet inside the world
		// border.
		if (level.isOutsideBuildHeight(floorPos) || level.isOutsideBuildHeight(head) || !level.getWorldBorder().isWithinBounds(feet)) {
			return false;
		}
		// A chunk that is not loaded is rejected, so the search does not load it.
		if (!level.hasChunk(SectionPos.blockToSectionCoord(feet.getX()), SectionPos.blockToSectionCoord(feet.getZ()))) {
			return false;
		}

		BlockState floor = level.getBlockState(floorPos);
		// Needs a sturdy top face to stand on and two free blocks for the body.
		return floor.isFaceSturdy(level, floorPos, Direction.UP) && isOpen(level, feet) && isOpen(level, head);
	}

	private static boolean isOpen(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		// A block is free only with no fluid and an empty collision shape.
		return state.getFluidState().isEmpty() && state.getCollisionShape(level, pos).isEmpty();
	}

	private static void spawnWarpEffect(ServerLevel level, BlockPos pos) {
		level.sendParticles(
			ParticleTypes.PORTAL,
			pos.getX() + 0.5D,
			pos.getY() + 0.9D,
			pos.getZ() + 0.5D,
			48,
			0.45D,
			0.55D,
			0.45D,
			0.08D
		);
		// A null player makes the sound play for everyone nearby, including the player who
		// teleported.
		level.playSound(null, pos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.85F, 1.0F);
	}
}
