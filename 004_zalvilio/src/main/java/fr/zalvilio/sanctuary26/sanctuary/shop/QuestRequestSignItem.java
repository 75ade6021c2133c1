/*
 * A sign item whose placement on the server hands the new sign to QuestRequestService, which turns
 * it into a quest request sign.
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

public final class QuestRequestSignItem extends SignItem {
	public QuestRequestSignItem(Block standingBlock, Block wallBlock, Item.Properties properties) {
		super(standingBlock, wallBlock, properties);
	}

	/**
	 * Acts only when the level is a server level, the placer is a server player and a sign block
	 * entity exists at the position. It returns true in every case, and client-side placement does
	 * nothing here.
	 */
	@Override
	protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
		if (level instanceof ServerLevel serverLevel
				&& player instanceof ServerPlayer serverPlayer
				&& level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
			QuestRequestService.activatePlacedSign(serverPlayer, serverLevel, pos, sign);
		}
		return true;
	}
}
