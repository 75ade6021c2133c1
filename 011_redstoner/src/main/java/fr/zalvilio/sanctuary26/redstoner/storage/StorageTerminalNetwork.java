/*
 * Finds the chests and barrels connected to a storage terminal and turns them into searchable item
 * entries. discover checks that the terminal block is valid, then flood-fills from the block
 * behind the terminal. It fetches each container's block entity again, rejects the whole network
 * if any one is locked, and unpacks loot tables before returning a READY Discovery.
 * filteredEntries only aggregates and searches a READY result, so discover must run first.
 */
package fr.zalvilio.sanctuary26.redstoner.storage;

import fr.zalvilio.sanctuary26.redstoner.block.StorageTerminalBlock;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class StorageTerminalNetwork {
    private StorageTerminalNetwork() {
    }

    public static boolean isCompatibleStorage(BlockState state) {
        return state.is(Blocks.CHEST) || state.is(Blocks.TRAPPED_CHEST) || state.is(Blocks.BARREL);
    }

    public static Discovery discover(ServerPlayer player, BlockPos terminalPos) {
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return Discovery.error(StorageTerminalStatus.INVALID_TERMINAL);
        }

        BlockState terminalState = serverLevel.getBlockState(terminalPos);
        if (!terminalState.is(RedStonerRegistries.STORAGE_TERMINAL) || !terminalState.hasProperty(StorageTerminalBlock.FACING)) {
            return Discovery.error(StorageTerminalStatus.INVALID_TERMINAL);
        }

        // The search starts on the side opposite FACING: a terminal facing north starts one block
        // south of itself.
        BlockPos start = terminalPos.relative(terminalState.getValue(StorageTerminalBlock.FACING).getOpposite());
        StorageTerminalTopology.Result topology = StorageTerminalTopology.discover(
                start,
                pos -> serverLevel.hasChunkAt(pos)
                        && isCompatibleStorage(serverLevel.getBlockState(pos))
                        && storageEntity(serverLevel, pos) != null
        );
        // TOO_LARGE is checked before emptiness and carries no containers, even though the
        // topology holds the first 128 positions.
        if (topology.tooLarge()) {
            return Discovery.error(StorageTerminalStatus.TOO_LARGE);
        }
        if (topology.positions().isEmpty()) {
            return Discovery.error(StorageTerminalStatus.DISCONNECTED);
        }

        List<BaseContainerBlockEntity> containers = new ArrayList<>(topology.positions().size());
        for (BlockPos storagePos : topology.positions()) {
            // The block entity is fetched again per position; if any lookup now gives null, the
            // whole network is reported DISCONNECTED rather than partially returned.
            BaseContainerBlockEntity container = storageEntity(serverLevel, storagePos);
            if (container == null) {
                return Discovery.error(StorageTerminalStatus.DISCONNECTED);
            }
            // One locked container fails the whole discovery, and loot tables of containers
            // earlier in the list may already have been unpacked by then.
            if (container.isLocked()) {
                return Discovery.error(StorageTerminalStatus.LOCKED);
            }
            // Unpacking here, attributed to the player, means aggregation sees generated loot
            // rather than an empty, unrolled container.
            if (container instanceof RandomizableContainer randomizableContainer) {
                randomizableContainer.unpackLootTable(player);
            }
            containers.add(container);
        }
        return new Discovery(StorageTerminalStatus.READY, containers);
    }

    public static List<StorageTerminalInventory.Entry> filteredEntries(Discovery discovery, String searchQuery) {
        // Any non-READY status yields an empty list instead of searching the empty container list.
        if (discovery.status() != StorageTerminalStatus.READY) {
            return List.of();
        }
        return StorageTerminalSearch.filter(
                StorageTerminalInventory.aggregate(discovery.containers()),
                searchQuery
        );
    }

    /**
     * Only chest and barrel entities pass; any other entity, or none at all, gives null, which the
     * topology predicate treats as not storage.
     */
    private static BaseContainerBlockEntity storageEntity(ServerLevel level, BlockPos pos) {
        return switch (level.getBlockEntity(pos)) {
            case ChestBlockEntity chest -> chest;
            case BarrelBlockEntity barrel -> barrel;
            case null, default -> null;
        };
    }

    public record Discovery(StorageTerminalStatus status, List<BaseContainerBlockEntity> containers) {
        public Discovery {
            // A null status falls back to INVALID_TERMINAL, and containers are copied into an
            // immutable list, with null becoming empty.
            status = status == null ? StorageTerminalStatus.INVALID_TERMINAL : status;
            containers = containers == null ? List.of() : List.copyOf(containers);
        }

        public static Discovery error(StorageTerminalStatus status) {
            return new Discovery(status, List.of());
        }

        /**
         * Returns the same list, widened to Container for callers that only need inventory access.
         */
        public List<? extends Container> inventoryContainers() {
            return containers;
        }
    }
}
