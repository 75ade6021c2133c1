package fr.zalvilio.sanctuary26.sanctuary.shop;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The mailbox block. Placing it makes the placer its owner and registers it with the shop data,
 * so that purchases, market parcels, quest rewards and Backroom mail can find it. Its owner opens
 * its contents by using it, or the shop by using it while sneaking; others are ignored.
 */
public class DeliveryBoxBlock extends Block implements EntityBlock {
	public DeliveryBoxBlock(final BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
		return new DeliveryBoxBlockEntity(pos, state);
	}

	@Override
	public void setPlacedBy(final Level level, final BlockPos pos, final BlockState state,
			final LivingEntity placer, final ItemStack stack) {
		super.setPlacedBy(level, pos, state, placer, stack);
		if (level instanceof ServerLevel serverLevel && placer instanceof ServerPlayer player
				&& level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity box) {
			box.setOwner(player.getUUID());
			ShopData.get(serverLevel.getServer()).registerDeliveryBox(serverLevel, pos, player.getUUID());
		}
	}

	@Override
	protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos,
			final Player player, final BlockHitResult hit) {
		if (!(level.getBlockEntity(pos) instanceof DeliveryBoxBlockEntity box) || !player.getUUID().equals(box.owner())) {
			return InteractionResult.PASS;
		}
		if (player instanceof ServerPlayer serverPlayer) {
			if (serverPlayer.isShiftKeyDown()) {
				ShopService.open(serverPlayer);
			} else {
				serverPlayer.openMenu(box);
			}
		}
		return InteractionResult.SUCCESS;
	}
}
