/*
 * Every 20 ticks it reads the shared Notch milestone and, after a defeat whose reward is not yet
 * delivered, claims the reward, finds or builds a chest near the Alpha residence, then marks the
 * reward complete. The claim and completion calls bracket the chest work, so an unloaded residence
 * or a failed placement just retries on a later tick. An existing chest that already holds the
 * reward carpet is reused rather than placing a second one. Only a freshly created chest gets the
 * firework and the broadcast.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.transport;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItItems;
import fr.zalvilio.sanctuary26.sanctuary.api.item.SanctuaryItemProvenance;
import fr.zalvilio.sanctuary26.sanctuary.api.notch.SanctuaryNotchMilestone;
import fr.zalvilio.sanctuary26.sanctuary.api.world.SanctuaryAlphaWorld;
import fr.zalvilio.sanctuary26.sanctuary.data.NotchVictoryState;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Creates a deterministic reward chest beside the Alpha residence once Notch victory is recorded.
 */
public final class NotchCarpetRewardService {
    /**
     * Among a single chest's 27 slots in 3 rows of 9, index 13 is the center slot.
     */
    private static final int REWARD_SLOT = 13;

    private NotchCarpetRewardService() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(NotchCarpetRewardService::tick);
    }

    private static void tick(MinecraftServer server) {
        if (server.overworld().getGameTime() % 20L != 0L) {
            return;
        }

        NotchVictoryState state = SanctuaryNotchMilestone.snapshot(server);
        if (!state.defeated() || state.initialRewardDelivered()) {
            return;
        }
        // The claim is attempted only when not yet recorded; if claiming fails, the tick ends and
        // the sequence retries 20 ticks later.
        if (!state.initialRewardClaimed() && !SanctuaryNotchMilestone.claimInitialReward(server)) {
            return;
        }

        ServerLevel alpha = server.getLevel(SanctuaryDimensions.ALPHA);
        if (alpha == null) {
            return;
        }
        BlockPos home = SanctuaryAlphaWorld.residence(alpha.getSeed());
        // Nothing is placed in an unloaded area; the claimed-but-undelivered state stays until the
        // residence is loaded.
        if (!alpha.isLoaded(home)) {
            return;
        }

        RewardChest result = ensureRewardChest(alpha, home);
        // Completion is recorded only once a chest is found or made; if completeInitialReward
        // returns false, nothing is announced or logged.
        if (result != null && SanctuaryNotchMilestone.completeInitialReward(server)) {
            if (result.created()) {
                launchFirework(alpha, result.pos());
                server.getPlayerList().broadcastSystemMessage(
                        Component.translatable("message.iliketomoveit.magic_carpet.reward_created"),
                        false
                );
            }
            ILikeToMoveItMod.LOGGER.info(
                    "[Magic Carpet] Completed unique Notch reward at {} (origin=notch_reward, recovered={}).",
                    result.pos().toShortString(),
                    !result.created()
            );
        }
    }

    /**
     * First searches every candidate for a chest already holding the reward and reports it as
     * recovered. Only then does it place a new chest at the first suitable spot, returning null
     * when none works.
     */
    private static RewardChest ensureRewardChest(ServerLevel level, BlockPos home) {
        List<BlockPos> candidates = candidates(home);

        for (BlockPos pos : candidates) {
            if (containsInitialReward(level, pos)) {
                return new RewardChest(pos, false);
            }
        }

        for (BlockPos pos : candidates) {
            // A spot needs air at it and directly above it, and a non-air block below for the
            // chest to rest on.
            if (!level.getBlockState(pos).isAir()
                    || !level.getBlockState(pos.above()).isAir()
                    || level.getBlockState(pos.below()).isAir()) {
                continue;
            }
            if (!level.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL)) {
                continue;
            }
            if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                chest.setItem(REWARD_SLOT, rewardStack());
                chest.setChanged();
                level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
                return new RewardChest(pos, true);
            }
            // If the placed block has no chest block entity, it is reverted to air before the next
            // candidate is tried.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        return null;
    }

    /**
     * Matches only a chest holding a Magic Carpet whose provenance has the Notch-reward origin, so
     * an ordinary carpet in a nearby chest does not count.
     */
    private static boolean containsInitialReward(ServerLevel level, BlockPos pos) {
        if (level.getBlockState(pos).getBlock() != Blocks.CHEST) {
            return false;
        }
        if (!(level.getBlockEntity(pos) instanceof Container container)) {
            return false;
        }
        for (ItemStack stack : container) {
            if (stack.is(ILikeToMoveItItems.MAGIC_CARPET)
                    && SanctuaryItemProvenance.hasOrigin(stack, SanctuaryItemProvenance.NOTCH_REWARD)) {
                return true;
            }
        }
        return false;
    }

    private static ItemStack rewardStack() {
        ItemStack reward = new ItemStack(ILikeToMoveItItems.MAGIC_CARPET);
        reward.set(
                DataComponents.CUSTOM_NAME,
                Component.translatable("item.iliketomoveit.magic_carpet.notch_reward_name")
        );
        SanctuaryItemProvenance.stamp(reward, SanctuaryItemProvenance.NOTCH_REWARD);
        return reward;
    }

    /**
     * Orders candidates by layer offset 0, +1, -1, +2, and within each layer by square rings from
     * radius 2 to 7. A ring of radius r has 8r positions, for example 16 at radius 2, so a layer
     * has up to 216 before filtering by containsHorizontal.
     */
    private static List<BlockPos> candidates(BlockPos home) {
        ArrayList<BlockPos> positions = new ArrayList<>();
        for (int y : new int[]{0, 1, -1, 2}) {
            for (int radius = 2; radius <= 7; radius++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        if (Math.max(Math.abs(x), Math.abs(z)) != radius) {
                            continue;
                        }
                        BlockPos candidate = home.offset(x, y, z).immutable();
                        if (SanctuaryAlphaWorld.containsHorizontal(candidate)) {
                            positions.add(candidate);
                        }
                    }
                }
            }
        }
        return List.copyOf(positions);
    }

    /**
     * Spawns one rocket centered over the chest and 1.2 blocks above its base, with a flight value
     * of 1 and a single star explosion.
     */
    private static void launchFirework(ServerLevel level, BlockPos pos) {
        ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
        FireworkExplosion explosion = new FireworkExplosion(
                FireworkExplosion.Shape.STAR,
                new IntArrayList(new int[]{0xE8B923, 0xF1F1F1}),
                new IntArrayList(new int[]{0x9B59B6}),
                true,
                true
        );
        rocket.set(DataComponents.FIREWORKS, new Fireworks(1, List.of(explosion)));

        FireworkRocketEntity entity = new FireworkRocketEntity(
                level,
                pos.getX() + 0.5D,
                pos.getY() + 1.2D,
                pos.getZ() + 0.5D,
                rocket
        );
        level.addFreshEntity(entity);
    }

    /**
     * created is false when an existing reward chest was found, which the log reports as
     * recovered.
     */
    private record RewardChest(BlockPos pos, boolean created) {}
}
