/*
 * Binds a block entity's lifecycle to server-side hooks. setPlacedBy calls onPlaced,
 * useWithoutItem passes the player and block entity to RedStonerNetworking.openPersonalComputer,
 * and playerWillDestroy calls onRemoved before any drop. Each hook acts only on a ServerLevel or
 * ServerPlayer and only when the position holds a PersonalComputerBlockEntity. The ticker runs
 * serverTick on the server alone. The jobs test shows that placing gives the computer an id, using
 * it boots it for the user, and a second block given the same id is flagged as a duplicate.
 */
package fr.zalvilio.sanctuary26.redstoner.block;

import fr.zalvilio.sanctuary26.redstoner.block.entity.PersonalComputerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.network.RedStonerNetworking;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;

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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Personal Computer: placing it gives it its identity in the server registry, using it boots it
 * for its owner and opens its terminal, and breaking it releases the registry entry and drops it
 * (stored powered off).
 */
public class PersonalComputerBlock extends Block implements EntityBlock {
    public PersonalComputerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PersonalComputerBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The expected type comes from the state: the test shows the legacy computer's default
        // state maps to LEGACY_PERSONAL_COMPUTER_BLOCK_ENTITY. The cast is reached only on a
        // match.
        return !level.isClientSide() && type == RedStonerRegistries.personalComputerBlockEntityType(state)
                ? (BlockEntityTicker<T>) (BlockEntityTicker<PersonalComputerBlockEntity>) PersonalComputerBlockEntity::serverTick
                : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The base placement logic runs first; onPlaced then reads a block entity that already
        // exists at pos.
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level instanceof ServerLevel serverLevel && level.getBlockEntity(pos) instanceof PersonalComputerBlockEntity computer) {
            computer.onPlaced(serverLevel);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a ServerPlayer opens the terminal; on the client this falls through to SUCCESS with
        // no effect.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof PersonalComputerBlockEntity computer) {
            RedStonerNetworking.openPersonalComputer(serverPlayer, computer);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (level instanceof ServerLevel serverLevel && level.getBlockEntity(pos) instanceof PersonalComputerBlockEntity computer) {
            // onRemoved runs for creative breaks too, so the registry entry is released even when
            // nothing drops. It runs before saveToItem, so the dropped item holds the state
            // onRemoved leaves behind.
            computer.onRemoved(serverLevel);
            if (!player.isCreative()) {
                ItemStack drop = new ItemStack(this);
                computer.saveToItem(drop, level.registryAccess());
                popResource(level, pos, drop);
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
