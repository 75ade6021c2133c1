/*
 * A sign item bound to one quest board tier; placing it on the server passes the new sign and that
 * tier to QuestBoardService.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SignItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class QuestSignItem extends SignItem {
	/**
	 * Fixed for each item instance, so every tier needs its own QuestSignItem.
	 */
	private final QuestBoardTier tier;

	public QuestSignItem(QuestBoardTier tier, Block standingBlock, Block wallBlock, Item.Properties properties) {
		super(standingBlock, wallBlock, properties);
		this.tier = tier;
	}

	/**
	 * Uses the same server-side guards as quest request signs, and returns true whether or not the
	 * board was activated.
	 */
	@Override
	protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
		if (level instanceof ServerLevel serverLevel
				&& player instanceof ServerPlayer serverPlayer
				&& level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
			QuestBoardService.activatePlacedSign(serverPlayer, serverLevel, pos, sign, tier);
		}
		return true;
	}
}
