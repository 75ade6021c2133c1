/*
 * Defines a sign item that places an ordinary sign and then, only on the server with a server
 * player and a sign block entity at the position, passes that sign and the player to
 * TrophySignService.activatePlacedSign, which turns it into a trophy sign.
 */
package fr.zalvilio.sanctuary26.redstoner.trophy;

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

/**
 * A normal sign item that activates the placed sign as a trophy sign for the placing player.
 */
public final class TrophySignItem extends SignItem {
    public TrophySignItem(final Block standingBlock, final Block wallBlock, final Item.Properties properties) {
        super(standingBlock, wallBlock, properties);
    }

    @Override
    protected boolean updateCustomBlockEntityTag(final BlockPos pos, final Level level,
                                                 final Player player, final ItemStack stack,
                                                 final BlockState state) {
        // On the client, or when the block entity at the position is not a sign, activation is
        // skipped and the sign stays an ordinary one.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
            TrophySignService.activatePlacedSign(serverPlayer, serverLevel, pos, sign);
        }
        // Returns true whether or not activation ran.
        return true;
    }
}
