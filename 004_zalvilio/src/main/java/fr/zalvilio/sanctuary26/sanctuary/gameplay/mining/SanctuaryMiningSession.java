/*
 * Mines a vein of identical blocks as one action. The player's normal dig speed on the origin
 * block fills a progress bar scaled by the vein's size, while crack overlays show on every
 * selected block. create clamps the rank and collects the vein through SanctuaryVeinSelection, and
 * the manager refreshes the session on each matching request. tick drives two phases, charging and
 * then breaking, switched by the breaking flag. Each failed check clears the cracks through stop.
 */
package fr.zalvilio.sanctuary26.sanctuary.gameplay.mining;

import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryBulkActionLimits;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryProgressionService;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

final class SanctuaryMiningSession {
    private static final long HEARTBEAT_TIMEOUT_TICKS = 12L;
    /**
     * Caps successful breaks per tick; positions skipped because they no longer match are not
     * counted.
     */
    private static final int BREAKS_PER_TICK = 16;
    private static final int DESTROY_PARTICLE_COUNT = 12;
    private static final float SESSION_BREAK_SOUND_VOLUME = 0.22F;

    private final ServerPlayer player;
    private final ServerLevel level;
    private final BlockPos origin;
    private final BlockState originState;
    private final Block targetBlock;
    private final Item expectedTool;
    private final int rank;
    private final List<BlockPos> selection;
    private final float requiredProgress;

    private long lastHeartbeat;
    private float progress;
    /**
     * Starts at -2, a stage never requested, so the first updateCracks call always sends, even for
     * -1.
     */
    private int lastCrackStage = -2;
    private int nextBreakIndex;
    private boolean breaking;
    /**
     * Set after the first successful break, so a whole vein plays a single break sound.
     */
    private boolean breakSoundPlayed;

    private SanctuaryMiningSession(ServerPlayer player, BlockPos origin, int rank, List<BlockPos> selection) {
        this.player = player;
        this.level = player.level();
        this.origin = origin.immutable();
        // Charging keeps using this captured state's destroy progress, while the live block is
        // only checked for being the same block type.
        this.originState = level.getBlockState(origin);
        this.targetBlock = originState.getBlock();
        this.expectedTool = player.getMainHandItem().getItem();
        this.rank = rank;
        this.selection = selection;
        // The progress needed equals the block count, so each block costs one unit of per-tick dig
        // progress on the origin. For example, 20 blocks at 0.1 per tick take 200 ticks. It is
        // never below 1.
        this.requiredProgress = Math.max(1.0F, selection.size());
        refresh();
    }

    static SanctuaryMiningSession create(ServerPlayer player, BlockPos origin, int requestedRank) {
        int unlocked = SanctuaryProgressionService.statRank(player, SanctuaryStat.MINING);
        int rank = SanctuaryBulkActionLimits.clampRequestedRank(requestedRank, unlocked);
        if (!SanctuaryBulkActionLimits.groupActionUnlocked(rank)) return null;
        List<BlockPos> selection = SanctuaryVeinSelection.collect(player, origin, rank);
        return selection.isEmpty() ? null : new SanctuaryMiningSession(player, origin, rank, selection);
    }

    boolean matches(BlockPos requestedOrigin, int requestedRank) {
        int unlocked = SanctuaryProgressionService.statRank(player, SanctuaryStat.MINING);
        return origin.equals(requestedOrigin) && rank == SanctuaryBulkActionLimits.clampRequestedRank(requestedRank, unlocked);
    }

    void refresh() { lastHeartbeat = level.getGameTime(); }

    boolean tick() {
        if (!baseValid()) {
            stop();
            return false;
        }
        // Once charging is done, only baseValid is rechecked and canStart is not, so looking away
        // no longer stops the breaking.
        if (breaking) return breakBatch();

        if (!SanctuaryVeinSelection.canStart(player, origin) || !level.getBlockState(origin).is(targetBlock)) {
            stop();
            return false;
        }

        float delta = originState.getDestroyProgress(player, level, origin);
        // Zero or negative progress means the player cannot dig this block right now. The session
        // stays alive and shows stage 0.
        if (delta <= 0.0F) {
            updateCracks(0);
            return true;
        }
        progress = Math.min(requiredProgress, progress + delta);
        // The stage is the filled fraction in tenths, capped at 9. For example, progress 7 of 20
        // gives 3.5, which truncates to 3.
        updateCracks(Math.min(9, (int) ((progress / requiredProgress) * 10.0F)));
        if (progress >= requiredProgress) {
            breaking = true;
            // Cracks are cleared before breaking starts, and the first batch runs on this same
            // tick.
            updateCracks(-1);
            return breakBatch();
        }
        return true;
    }

    void stop() { updateCracks(-1); }

    private boolean baseValid() {
        return player.isAlive() && !player.isSpectator() && player.level() == level
                && level.getGameTime() - lastHeartbeat <= HEARTBEAT_TIMEOUT_TICKS
                && SanctuaryProgressionService.statRank(player, SanctuaryStat.MINING) >= rank
                && player.getMainHandItem().getItem() == expectedTool;
    }

    private boolean breakBatch() {
        int brokenThisTick = 0;
        while (nextBreakIndex < selection.size() && brokenThisTick < BREAKS_PER_TICK) {
            // The tool is checked before each block because a break can change what the player
            // holds.
            if (player.getMainHandItem().getItem() != expectedTool) return false;
            BlockPos pos = selection.get(nextBreakIndex++);
            // Each position is rechecked because the world may have changed since selection.
            // Mismatched positions are consumed without counting toward the cap.
            if (!SanctuaryVeinSelection.mayBreak(player, pos, targetBlock)) continue;

            BlockState state = level.getBlockState(pos);
            // A break counts only if destroyBlock reports success and the block there is no longer
            // the target type.
            if (player.gameMode.destroyBlock(pos) && !level.getBlockState(pos).is(targetBlock)) {
                playDestroyParticles(pos, state);
                if (!breakSoundPlayed) {
                    playSessionBreakSound(pos, state);
                    breakSoundPlayed = true;
                }
                brokenThisTick++;
            }
        }
        // True while positions remain; false makes the manager stop and drop the session.
        return nextBreakIndex < selection.size();
    }

    private void playDestroyParticles(BlockPos pos, BlockState state) {
        level.sendParticles(
                new BlockParticleOption(ParticleTypes.BLOCK, state),
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                DESTROY_PARTICLE_COUNT,
                0.35,
                0.35,
                0.35,
                0.05
        );
    }

    private void playSessionBreakSound(BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType();
        // Pitch varies between 90 and 105 percent of the block's own pitch. With a null player,
        // nearby listeners hear the sound, not just this player.
        float pitch = sound.getPitch() * (0.9F + level.getRandom().nextFloat() * 0.15F);
        level.playSound(null, pos, sound.getBreakSound(), SoundSource.BLOCKS, SESSION_BREAK_SOUND_VOLUME, pitch);
    }

    private void updateCracks(int stage) {
        // Only stage changes are sent, so repeated ticks at the same stage send nothing.
        if (stage == lastCrackStage) return;
        lastCrackStage = stage;
        for (int index = 0; index < selection.size(); index++) {
            BlockPos pos = selection.get(index);
            // Blocks that are unloaded or already changed get -1, which clears any overlay left on
            // them.
            int display = level.isLoaded(pos) && level.getBlockState(pos).is(targetBlock) ? stage : -1;
            level.destroyBlockProgress(progressId(index), pos, display);
        }
    }

    // Synthetic breaker id per selected block, offset away from real entity ids.
    private int progressId(int index) {
        // For example, player id 10 and index 3 give 5,000,000 + 2,570 + 3 = 5,002,573.
        return 5_000_000 + player.getId() * 257 + index;
    }
}
