/*
 * Connects vaults to the server. initialize exposes each player's vault to Sanctuary's currency
 * storage so stored items can be counted and spent, guards the breaking of safe blocks and starts
 * the drilling service. Placing a segment tries to register the structure around it and marks each
 * member as formed. Removing one unregisters nearby vaults and returns the remaining blocks of a
 * formed grid to their unformed state. Balances live in VaultData, which is fetched from the
 * server on each call.
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.block.SafeVaultBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.entity.SafeVaultBlockEntity;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlocks;
import fr.zalvilio.sanctuary26.sanctuary.api.inventory.SanctuaryCurrencyStorage;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class VaultService {
    /**
     * Lets initialize be called more than once while registering the provider and listeners only
     * once.
     */
    private static boolean initialized;

    private VaultService() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Both callbacks find the player's vault data by UUID, so callers of Sanctuary's currency
        // storage can count and take vault items wherever the player is standing.
        SanctuaryCurrencyStorage.register(
                AnotherWorldMod.id("safe_vault"),
                new SanctuaryCurrencyStorage.Provider() {
                    @Override
                    public int count(ServerPlayer player, Item item) {
                        return VaultData.get(player.level().getServer())
                                .countCapped(player.getUUID(), item);
                    }

                    @Override
                    public int remove(ServerPlayer player, Item item, int amount) {
                        return VaultData.get(player.level().getServer())
                                .remove(player.getUUID(), item, amount);
                    }
                });
        // Returning true lets the break go ahead; blocks other than safe blocks, calls that are
        // not server-side and segments without their block entity are left alone.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (!state.is(AnotherWorldBlocks.SAFE_BLOCK)
                    || !(level instanceof ServerLevel serverLevel)
                    || !(blockEntity instanceof SafeVaultBlockEntity segment)) {
                return true;
            }
            // Operators may break any segment, even one belonging to a stocked vault or a vault
            // being drilled.
            if (isOperator(player)) {
                return true;
            }
            // A segment with no recorded owner can be broken only by an operator.
            if (segment.owner() == null || !segment.owner().equals(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.break_not_owner"));
                return false;
            }
            VaultStructure.Formed formed = VaultStructure.find(serverLevel, pos).orElse(null);
            // An owner can break their own formed vault only once it is empty and no one is
            // drilling it, so a raid in progress cannot be ended by pulling the vault apart.
            if (formed != null
                    && (VaultData.get(serverLevel.getServer()).hasContents(formed.owner())
                            || VaultDrillingService.isActive(serverLevel, formed.center()))) {
                player.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.empty_before_break"));
                return false;
            }
            return true;
        });
        // Chained here so that initializing VaultService also initializes the drilling service.
        VaultDrillingService.initialize();
    }

    public static void onSegmentPlaced(ServerLevel level, BlockPos pos, ServerPlayer player) {
        VaultStructure.find(level, pos).ifPresent(formed -> tryRegister(level, formed, player));
    }

    /**
     * Unregistering runs for every removed segment, formed or not; only a formed one carries the
     * facing and part needed to find the whole grid.
     */
    public static void onSegmentRemoved(ServerLevel level, BlockPos pos, BlockState state) {
        VaultData.get(level.getServer()).unregisterNear(level, pos);
        if (!state.getValue(SafeVaultBlock.FORMED)) {
            return;
        }
        BlockPos center = VaultStructure.centerFor(pos, state);
        Direction facing = state.getValue(SafeVaultBlock.FACING);
        Direction width = facing.getClockWise();
        // Visits all 27 offsets from -1 to 1 along the facing's clockwise side, up and down, and
        // along the facing, and resets each safe block to unformed with part CENTER; positions
        // holding other blocks are skipped.
        for (int depth = 0; depth < 3; depth++) {
            for (int column = 0; column < 3; column++) {
                for (int row = 0; row < 3; row++) {
                    BlockPos member = center
                            .relative(width, column - 1)
                            .above(row - 1)
                            .relative(facing, depth - 1);
                    BlockState memberState = level.getBlockState(member);
                    if (memberState.is(AnotherWorldBlocks.SAFE_BLOCK)) {
                        // UPDATE_CLIENTS sends the new state to clients without triggering
                        // neighbour updates.
                        level.setBlock(member, memberState
                                .setValue(SafeVaultBlock.FORMED, false)
                                .setValue(SafeVaultBlock.PART, VaultPart.CENTER), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Returns whether VaultData accepted the structure; on success each member gets the
     * structure's facing, the formed flag and its own part. player may be null, and then no
     * message is sent.
     */
    public static boolean tryRegister(ServerLevel level, VaultStructure.Formed formed, ServerPlayer player) {
        VaultData data = VaultData.get(level.getServer());
        if (data.register(level, formed.center(), formed.owner())) {
            formed.members().forEach(member -> level.setBlock(member, level.getBlockState(member)
                    .setValue(SafeVaultBlock.FACING, formed.facing())
                    .setValue(SafeVaultBlock.FORMED, true)
                    .setValue(SafeVaultBlock.PART, formed.part(member)), Block.UPDATE_CLIENTS));
            if (player != null) {
                player.sendSystemMessage(Component.translatable(
                        "message.anotherworld.safe_vault.formed",
                        formed.center().getX(),
                        formed.center().getY(),
                        formed.center().getZ()));
            }
            return true;
        }
        // A refused registration leaves the blocks as they were.
        if (player != null) {
            player.sendSystemMessage(Component.translatable("message.anotherworld.safe_vault.already_owned"));
        }
        return false;
    }

    /**
     * Only a ServerPlayer whose command source has gamemaster permission counts as an operator.
     */
    private static boolean isOperator(Player player) {
        return player instanceof ServerPlayer serverPlayer
                && serverPlayer.createCommandSourceStack()
                        .permissions()
                        .hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

}
