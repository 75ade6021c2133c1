package fr.zalvilio.sanctuary26.sanctuary.gameplay.building;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryBulkActionLimits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Works out which positions a bulk build may fill, and places a single block at one of them. The
 * server calls collect to choose targets and tryPlace for each placement. Both rerun canStart and
 * a per-target check that combines world permissions with BlockPlaceContext placement rules.
 * collectPreview does the same geometry for any Player and Level but skips the permission and aim
 * checks. Every target is the cell in front of an existing, non-air support block on the clicked
 * face, and a target is kept only if a click on that support would put a block exactly there.
 */
public final class SanctuaryBuildSelection {
	private SanctuaryBuildSelection() {
	}

	/**
	 * Needs a living, non-spectator player holding a BlockItem, an origin that is in bounds and
	 * loaded, within reach plus a 1-block allowance, interactable, and not restricted by the
	 * player's game mode.
	 */
	static boolean canStart(ServerPlayer player, BlockPos origin) {
		ServerLevel level = player.level();
		return player.isAlive()
			&& !player.isSpectator()
			&& player.getMainHandItem().getItem() instanceof BlockItem
			&& level.isInWorldBounds(origin)
			&& level.isLoaded(origin)
			&& player.isWithinBlockInteractionRange(origin, 1.0D)
			&& level.mayInteract(player, origin)
			&& !player.blockActionRestricted(level, origin, player.gameMode.getGameModeForPlayer());
	}

	/**
	 * Returns an empty list when the start checks fail or the player is not looking at origin.
	 * Otherwise it keeps each plane position that serverTargetContext accepts.
	 */
	static List<BlockPos> collect(ServerPlayer player, BlockPos origin, Direction face, Vec3 hitOffset, Direction lookDirection, int rank) {
		if (!canStart(player, origin) || !isAimedAt(player, origin)) {
			return List.of();
		}
		BlockPlaceContext base = baseContext(player, origin, face, hitOffset);
		if (base == null) {
			return List.of();
		}
		int radius = SanctuaryBulkActionLimits.buildRadius(rank);
		List<BlockPos> selected = new ArrayList<>();
		// The plane is anchored on the position a placement against origin's face would fill, not
		// on origin itself.
		for (BlockPos target : SanctuaryBuildPlane.positions(base.getClickedPos(), face, lookDirection, radius)) {
			BlockPlaceContext targetContext = serverTargetContext(player, base, target, face);
			if (targetContext != null) {
				selected.add(target.immutable());
			}
		}
		return List.copyOf(selected);
	}

	/**
	 * Preview path: it uses the player's facing as the look direction and performs no permission,
	 * reach or aim checks, only the placement-geometry test.
	 */
	public static List<BlockPos> collectPreview(Player player, Level level, BlockPos origin, Direction face, Vec3 hitOffset, int rank) {
		BlockPlaceContext base = baseContext(player, origin, face, hitOffset);
		if (base == null) {
			return List.of();
		}
		int radius = SanctuaryBulkActionLimits.buildRadius(rank);
		List<BlockPos> selected = new ArrayList<>();
		for (BlockPos target : SanctuaryBuildPlane.positions(base.getClickedPos(), face, player.getDirection(), radius)) {
			BlockPlaceContext targetContext = targetContext(level, base, target, face);
			if (targetContext != null && targetContext.canPlace()) {
				selected.add(target.immutable());
			}
		}
		return List.copyOf(selected);
	}

	/**
	 * Requires a non-null player with a BlockItem in the main hand; the other helpers treat a
	 * failure here as "nothing to build".
	 */
	public static boolean canUseBuilderItem(Player player) {
		return player != null
			&& !player.getMainHandItem().isEmpty()
			&& player.getMainHandItem().getItem() instanceof BlockItem;
	}

	private static boolean isAimedAt(ServerPlayer player, BlockPos origin) {
		// Casts a block ray one block past interaction reach, ignoring fluids, and accepts only a
		// hit on origin itself. A request that names a block the player isn't looking at selects
		// nothing.
		HitResult hit = player.pick(player.blockInteractionRange() + 1.0D, 1.0F, false);
		return hit instanceof BlockHitResult blockHit
			&& blockHit.getType() != HitResult.Type.MISS
			&& blockHit.getBlockPos().equals(origin);
	}

	static boolean tryPlace(
		ServerPlayer player,
		BlockPos origin,
		Direction face,
		Vec3 hitOffset,
		BlockPos target,
		Item expectedItem
	) {
		// Placement stops if the held item differs from the one the selection was made with.
		if (!canStart(player, origin) || player.getMainHandItem().getItem() != expectedItem) {
			return false;
		}
		BlockPlaceContext base = baseContext(player, origin, face, hitOffset);
		if (base == null || serverTargetContext(player, base, target, face) == null) {
			return false;
		}
		// The click is rebuilt against the support block behind target. The same hitOffset is
		// applied from the support's corner, so useItemOn places into target through the normal
		// item-use path.
		BlockPos support = target.relative(face.getOpposite());
		BlockHitResult placement = new BlockHitResult(
			Vec3.atLowerCornerOf(support).add(hitOffset),
			face,
			support,
			false
		);
		InteractionResult result = player.gameMode.useItemOn(
			player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, placement
		);
		// consumesAction is true only when the use actually did something, which the caller takes
		// as a successful placement.
		return result.consumesAction();
	}

	/**
	 * The base context represents a click at origin's lower corner plus hitOffset, on the given
	 * face, with the main-hand stack.
	 */
	private static BlockPlaceContext baseContext(Player player, BlockPos origin, Direction face, Vec3 hitOffset) {
		if (!canUseBuilderItem(player)) {
			return null;
		}
		return new BlockPlaceContext(
			player,
			InteractionHand.MAIN_HAND,
			player.getMainHandItem(),
			new BlockHitResult(Vec3.atLowerCornerOf(origin).add(hitOffset), face, origin, false)
		);
	}

	private static BlockPlaceContext serverTargetContext(ServerPlayer player, BlockPlaceContext base, BlockPos target, Direction face) {
		ServerLevel level = player.level();
		BlockPos support = target.relative(face.getOpposite());
		// Bounds, loading and interaction permission must hold for both target and support. The
		// game-mode restriction is checked on target, and item use on the support face.
		if (!level.isInWorldBounds(target)
			|| !level.isInWorldBounds(support)
			|| !level.isLoaded(target)
			|| !level.isLoaded(support)
			|| !level.mayInteract(player, target)
			|| !level.mayInteract(player, support)
			|| player.blockActionRestricted(level, target, player.gameMode.getGameModeForPlayer())
			|| !player.mayUseItemAt(support, face, player.getMainHandItem())) {
			return null;
		}
		BlockPlaceContext targetContext = targetContext(level, base, target, face);
		return targetContext != null && targetContext.canPlace() ? targetContext : null;
	}

	private static BlockPlaceContext targetContext(Level level, BlockPlaceContext base, BlockPos target, Direction face) {
		BlockPos support = target.relative(face.getOpposite());
		if (!level.isInWorldBounds(target)
			|| !level.isInWorldBounds(support)
			|| !level.isLoaded(target)
			|| !level.isLoaded(support)
			|| level.getBlockState(support).isAir()) {
			return null;
		}
		BlockPlaceContext targetContext = BlockPlaceContext.at(base, support, face);
		// The context is moved to the support's face, and it must resolve to target itself; any
		// other clicked position drops the target.
		return targetContext.getClickedPos().equals(target) ? targetContext : null;
	}

}
