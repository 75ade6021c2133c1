/*
 * The block state holds the front direction, a formed flag and the segment's part, while ownership
 * is kept per segment in SafeVaultBlockEntity. When a server player places a segment, the owner is
 * stored and VaultService.onSegmentPlaced is called; removal calls VaultService.onSegmentRemoved
 * with the old state. A titanium drill goes to VaultDrillingService.begin; an empty hand looks up
 * the vault with VaultStructure.find, checks the owner and the VaultData registration, and opens a
 * SafeVaultMenu bound to the vault's centre and owner. The decisions are made only on the server.
 */
package fr.zalvilio.sanctuary26.anotherworld.block;

import com.mojang.serialization.MapCodec;

import fr.zalvilio.sanctuary26.anotherworld.block.entity.SafeVaultBlockEntity;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldItems;
import fr.zalvilio.sanctuary26.anotherworld.vault.SafeVaultMenu;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultData;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultDrillingService;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultPart;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultService;
import fr.zalvilio.sanctuary26.anotherworld.vault.VaultStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One segment of a safe vault: 26 segments of one owner around a hollow centre form the vault.
 * Placing a segment records its owner and tries to form the vault; removing one dissolves it. The
 * owner opens the vault's menu; another player with a titanium drill starts a raid.
 */
public final class SafeVaultBlock extends BaseEntityBlock {
	/**
	 * simpleCodec rebuilds the block from its properties alone.
	 */
	public static final MapCodec<SafeVaultBlock> CODEC = simpleCodec(SafeVaultBlock::new);
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final BooleanProperty FORMED = BooleanProperty.create("formed");
	public static final EnumProperty<VaultPart> PART = EnumProperty.create("part", VaultPart.class);

	public SafeVaultBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A placed segment keeps FORMED false and PART CENTER, because getStateForPlacement only
		// sets FACING.
		registerDefaultState(this.stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(FORMED, false)
				.setValue(PART, VaultPart.CENTER));
	}

	@Override
	public MapCodec<SafeVaultBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// All three properties must be listed here, or the default state set in the constructor
		// could not hold them.
		builder.add(FACING, FORMED, PART);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new SafeVaultBlockEntity(pos, state);
	}

	/** The front faces the player who places it. */
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The horizontal direction is where the player looks, so a player looking north gets a
		// segment facing south.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		// A segment placed by a non-player, or on the client, gets no owner and starts no
		// formation check.
		if (level instanceof ServerLevel serverLevel && placer instanceof ServerPlayer player
				&& level.getBlockEntity(pos) instanceof SafeVaultBlockEntity segment) {
			// The owner is stored first, so this segment already carries it when VaultService
			// hears of the placement.
			segment.setOwner(player.getUUID());
			VaultService.onSegmentPlaced(serverLevel, pos, player);
		}
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		// This runs once the block is gone, so the state passed on is the one that was removed.
		VaultService.onSegmentRemoved(level, pos, state);
	}

	/** A titanium drill on a vault starts a raid and keeps the drill in use while it runs. */
	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		if (!stack.is(AnotherWorldItems.TITANIUM_DRILL)) {
			// Any other item lets the game fall back to useWithoutItem, so the owner can open the
			// vault with something else in hand.
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		}
		if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer attacker
				&& VaultDrillingService.begin(attacker, serverLevel, pos, hand)) {
			player.startUsingItem(hand);
			return InteractionResult.CONSUME;
		}
		// The client cannot tell whether the server accepted the raid, so it answers SUCCESS,
		// while a refused raid answers FAIL on the server.
		return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.FAIL;
	}

	/** The owner of a formed, registered vault opens its menu; anyone else gets nothing. */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
			// On the client, or for a player who is not a server player, nothing is checked; the
			// server decides.
			return InteractionResult.SUCCESS;
		}
		VaultStructure.Formed formed = VaultStructure.find(serverLevel, pos).orElse(null);
		// find gives nothing when no complete vault contains this position; the player is told it
		// is incomplete.
		if (formed == null) {
			player.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.incomplete"));
			return InteractionResult.FAIL;
		}
		if (!formed.owner().equals(player.getUUID())) {
			// A player who is not the owner gets no message.
			return InteractionResult.FAIL;
		}
		VaultData data = VaultData.get(serverLevel.getServer());
		// The level, the centre and the owner are checked together, so a formed vault that
		// VaultData does not hold stays shut, with a message.
		if (!data.isRegistered(serverLevel, formed.center(), formed.owner())) {
			player.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.inactive"));
			return InteractionResult.FAIL;
		}
		// The provider only records the data, level, centre and owner; the menu itself is built
		// when openMenu calls it.
		serverPlayer.openMenu(new SimpleMenuProvider(
				(containerId, inventory, opener) -> new SafeVaultMenu(containerId, inventory, data, serverLevel,
						formed.center(), formed.owner()),
				Component.translatable("container.anotherworld.safe_vault")));
		return InteractionResult.CONSUME;
	}
}
