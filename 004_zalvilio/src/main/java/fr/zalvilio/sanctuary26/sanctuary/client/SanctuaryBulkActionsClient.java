/*
 * Drives client-side bulk building and vein mining. Holding the group-build key with a block item,
 * or the group-mine key, turns the crosshair hit into a target, and each end-of-tick pass builds a
 * preview list that is drawn in the world and counted on the HUD. While the use or attack button
 * is held, a start payload goes to the server whenever the target changes and again every
 * heartbeat, and the stop methods send an inactive payload for the last announced target.
 * Scrolling changes the selected rank, and the attack and use-block hooks cancel the vanilla click
 * while a bulk target exists. All state lives in static fields shared by these callbacks.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.SanctuaryBulkActionLimits;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.building.SanctuaryBuildSelection;
import fr.zalvilio.sanctuary26.sanctuary.gameplay.mining.SanctuaryVeinSelection;
import fr.zalvilio.sanctuary26.sanctuary.network.BuildControlPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.MiningControlPayload;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves held client-side bulk target using
 *
 * <p>the actual left or right click target.
 */
public final class SanctuaryBulkActionsClient {

    /**
     * heartbeatTicks wraps to 0 every 5 ticks, and on that tick an unchanged active target falls
     * through to the send, so the server gets a fresh start payload every 5 ticks while the button
     * is held.
     */
    private static final int HEARTBEAT_INTERVAL_TICKS = 5;
    /**
     * During a continued action the hand swings every 4th tick, and mining also plays its hit
     * sound then.
     */
    private static final int SWING_INTERVAL_TICKS = 4;
    private static final float HIT_SOUND_VOLUME = 0.35F;
    /**
     * Scales the block's own sound pitch, so a block with pitch 1.0 plays its hit sound at 0.6.
     */
    private static final float HIT_SOUND_PITCH_MULTIPLIER = 0.6F;
    private static final int BUILD_PREVIEW_COLOR = 0xCC69E28F;
    private static final int MINING_PREVIEW_COLOR = 0xCCE4B85F;

    /**
     * Null until initialize runs, and the resolve methods treat a null key as not held.
     */
    private static KeyMapping buildKey;
    private static KeyMapping mineKey;

    /**
     * Represents the block/face/hit offset selected when right-click begins so the preview stays
     * stable while the player keeps scrollwheel resizing it and the local angle changes.
     */
    private record BuildTarget(BlockPos origin, Direction face, Vec3 hitOffset) {}

    /**
     * activeBuild is the target last announced as active, or null when none is. lockedBuild is
     * captured when use is pressed and kept until the build or use key is released, so the preview
     * stays put when the crosshair moves.
     */
    private static BuildTarget activeBuild;
    private static BuildTarget lockedBuild;
    /**
     * Stored as an immutable position because it is compared with later hits and sent in the stop
     * payload.
     */
    private static BlockPos activeMine;
    /**
     * Recomputed every tick and read by the HUD count renderer.
     */
    private static List<BlockPos> buildPreview = List.of();
    private static List<BlockPos> miningPreview = List.of();
    /**
     * Clamped each tick to 1..unlocked rank, or 0 when the stat has no unlocked rank.
     */
    private static int selectedBuildRank = 1;
    private static int selectedMiningRank = 1;
    private static int heartbeatTicks;
    private static int buildAnimationTicks;
    private static int miningAnimationTicks;

    private SanctuaryBulkActionsClient() {}

    /**
     * Build defaults to the B key and mining to mouse button 3. The use-block hook only acts on
     * the client side and passes on the server.
     */
    static void initialize() {
        buildKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping(
                        "key.sanctuary.group_build",
                        InputConstants.Type.KEYSYM,
                        InputConstants.KEY_B,
                        SanctuaryClient.SANCTUARY_CATEGORY));
        mineKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping(
                        "key.sanctuary.group_mine",
                        InputConstants.Type.MOUSE,
                        3,
                        SanctuaryClient.SANCTUARY_CATEGORY));
        ClientTickEvents.END_CLIENT_TICK.register(SanctuaryBulkActionsClient::tick);
        HudElementRegistry.addLast(
                SanctuaryMod.id("bulk_action_selection"),
                SanctuaryBulkActionsClient::renderSelectionCount);
        ClientPreAttackCallback.EVENT.register(SanctuaryBulkActionsClient::beforeAttack);
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> level.isClientSide()
                ? beforeUseBlock(hand, hit)
                : InteractionResult.PASS);
        // No stop payload is sent here because the connection is closing.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> reset(false));
    }

    /**
     * With no player or level, all state is dropped locally. Ranks are clamped again on every tick
     * because the unlocked rank comes from a progression snapshot that can change.
     */
    private static void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            reset(false);
            return;
        }

        selectedBuildRank = clampSelection(selectedBuildRank, unlockedRank(SanctuaryStat.BUILDING));
        selectedMiningRank = clampSelection(selectedMiningRank, unlockedRank(SanctuaryStat.MINING));
        // Pre-increment, then wrap, so the value runs 1, 2, 3, 4, 0, 1 …
        heartbeatTicks = ++heartbeatTicks >= HEARTBEAT_INTERVAL_TICKS ? 0 : heartbeatTicks;

        tickBuilding(client);
        tickMining(client);
    }

    /**
     * Record equality covers origin, face and hit offset, so even a tiny crosshair move changes a
     * live target. The lock keeps the target equal from tick to tick, so building does not
     * restart.
     */
    private static void tickBuilding(Minecraft client) {
        BuildTarget liveTarget = resolveBuildTarget(client);
        if (buildKey == null || !buildKey.isDown()) {
            lockedBuild = null;
        }
        // The lock is taken only on a tick when use is down and a live target exists. After that
        // it survives the crosshair leaving the block.
        if (lockedBuild == null && liveTarget != null && client.options.keyUse.isDown()) {
            lockedBuild = liveTarget;
        }

        BuildTarget target = lockedBuild != null ? lockedBuild : liveTarget;
        buildPreview = buildSelection(client, target);
        SanctuarySelectionPreviewRenderer.collect(client, buildPreview, BUILD_PREVIEW_COLOR);
        boolean continuing = target != null
                && !buildPreview.isEmpty()
                && client.options.keyUse.isDown();
        if (!continuing) {
            stopBuilding();
            // If use is still held but the preview is empty, the lock is kept, so the same spot
            // resumes once the preview fills again.
            if (!client.options.keyUse.isDown()) {
                lockedBuild = null;
            }
            return;
        }
        // Same target between heartbeats: only animate, with no packet.
        if (target.equals(activeBuild) && heartbeatTicks != 0) {
            if (++buildAnimationTicks >= SWING_INTERVAL_TICKS) {
                client.player.swing(InteractionHand.MAIN_HAND);
                buildAnimationTicks = 0;
            }
            return;
        }
        // The old target is stopped before the new one starts, so the server never sees two active
        // build targets.
        if (activeBuild != null && !target.equals(activeBuild)) {
            stopBuilding();
        }
        sendBuild(true, target);
        activeBuild = target;
        buildAnimationTicks = 0;
        client.player.swing(InteractionHand.MAIN_HAND);
    }

    /**
     * Mining has no lock. The target follows the crosshair every tick, and moving to another block
     * stops the old one and starts the new one.
     */
    private static void tickMining(Minecraft client) {
        BlockPos target = resolveMiningTarget(client);
        miningPreview = miningSelection(client, target);
        SanctuarySelectionPreviewRenderer.collect(client, miningPreview, MINING_PREVIEW_COLOR);
        boolean continuing = target != null
                && !miningPreview.isEmpty()
                && client.options.keyAttack.isDown();
        if (!continuing) {
            stopMining();
            return;
        }
        if (target.equals(activeMine) && heartbeatTicks != 0) {
            if (++miningAnimationTicks >= SWING_INTERVAL_TICKS) {
                playMiningHitSound(client, target);
                client.player.swing(InteractionHand.MAIN_HAND);
                miningAnimationTicks = 0;
            }
            return;
        }
        if (activeMine != null && !target.equals(activeMine)) {
            stopMining();
        }
        sendMining(true, target);
        activeMine = target.immutable();
        miningAnimationTicks = 0;
        playMiningHitSound(client, target);
        client.player.swing(InteractionHand.MAIN_HAND);
    }

    /**
     * Returning true cancels the vanilla attack. The click starts mining right away instead of
     * waiting for the next tick, or only swings if that block is already active. With no mining
     * target, vanilla proceeds.
     */
    private static boolean beforeAttack(Minecraft client, LocalPlayer player, int clickCount) {
        BlockPos target = resolveMiningTarget(client);
        if (target == null) {
            return false;
        }
        if (!target.equals(activeMine)) {
            stopMining();
            sendMining(true, target);
            activeMine = target.immutable();
            miningAnimationTicks = 0;
        }
        player.swing(InteractionHand.MAIN_HAND);
        return true;
    }

    /**
     * FAIL cancels vanilla placement for the main hand while a build target resolves. The off hand
     * and non-bulk clicks pass.
     */
    private static InteractionResult beforeUseBlock(InteractionHand hand, BlockHitResult hit) {
        Minecraft client = Minecraft.getInstance();
        return hand == InteractionHand.MAIN_HAND && resolveBuildTarget(client) != null
                ? InteractionResult.FAIL
                : InteractionResult.PASS;
    }

    /**
     * Unlike mining, this needs a block item in the main hand and no open screen.
     */
    private static BuildTarget resolveBuildTarget(Minecraft client) {
        if (client.gui.screen() != null
                || buildKey == null
                || !buildKey.isDown()
                || unlockedRank(SanctuaryStat.BUILDING) == 0
                || selectedBuildRank == 0
                || client.player == null
                || !(client.player.getMainHandItem().getItem() instanceof BlockItem)
                || !(client.hitResult instanceof BlockHitResult hit)
                || hit.getType() == HitResult.Type.MISS) {
            return null;
        }
        // Offset inside the block. Example: a hit at (10.25, 64.5, -3.75) on block (10, 64, -4)
        // gives (0.25, 0.5, 0.25).
        Vec3 offset = hit.getLocation().subtract(Vec3.atLowerCornerOf(hit.getBlockPos()));
        return new BuildTarget(hit.getBlockPos().immutable(), hit.getDirection(), offset);
    }

    private static BlockPos resolveMiningTarget(Minecraft client) {
        if (client.gui.screen() != null
                || mineKey == null
                || !mineKey.isDown()
                || unlockedRank(SanctuaryStat.MINING) == 0
                || selectedMiningRank == 0
                || !(client.hitResult instanceof BlockHitResult hit)
                || hit.getType() == HitResult.Type.MISS) {
            return null;
        }
        return hit.getBlockPos();
    }

    /**
     * Returns true to consume the scroll. Only the sign matters, so each event moves the rank by
     * exactly one. The build key is checked first, so with both keys held only the build rank
     * changes. Example: rank 2 of 3 scrolled up becomes 3, and stays 3 on the next scroll.
     */
    public static boolean onMouseScroll(double horizontalAmount, double verticalAmount) {
        Minecraft client = Minecraft.getInstance();
        double amount = verticalAmount != 0.0D ? verticalAmount : horizontalAmount;
        if (client.player == null || client.gui.screen() != null || amount == 0.0D) {return false;}
        int direction = amount > 0.0D ? 1 : -1;
        if (buildKey != null && buildKey.isDown()) {
            int maximum = unlockedRank(SanctuaryStat.BUILDING);
            if (maximum == 0) {return false;}
            selectedBuildRank = Math.clamp(selectedBuildRank + direction, 1, maximum);
            client.player.sendOverlayMessage(Component.translatable(
                    "message.sanctuary.group_build.rank",
                    selectedBuildRank,
                    SanctuaryBulkActionLimits.buildDiameter(selectedBuildRank)));
            // Stopping clears activeBuild, so the next tick sends a new start payload carrying the
            // new rank.
            stopBuilding();
            return true;
        }
        if (mineKey != null && mineKey.isDown()) {
            int maximum = unlockedRank(SanctuaryStat.MINING);
            if (maximum == 0) {return false;}
            selectedMiningRank = Math.clamp(selectedMiningRank + direction, 1, maximum);
            client.player.sendOverlayMessage(Component.translatable(
                    "message.sanctuary.group_mine.rank",
                    selectedMiningRank,
                    SanctuaryBulkActionLimits.miningBlockLimit(selectedMiningRank)));
            stopMining();
            return true;
        }
        return false;
    }

    /**
     * Gives an empty list when there is no target, which makes tickBuilding treat the action as
     * not continuing.
     */
    private static List<BlockPos> buildSelection(Minecraft client, BuildTarget target) {
        return target == null || client.player == null || client.level == null
                ? List.of()
                : SanctuaryBuildSelection.collectPreview(
                        client.player,
                        client.level,
                        target.origin(),
                        target.face(),
                        target.hitOffset(),
                        selectedBuildRank);
    }

    private static List<BlockPos> miningSelection(Minecraft client, BlockPos target) {
        return target == null || client.level == null
                ? List.of()
                : SanctuaryVeinSelection.collectPreview(
                        client.level, target, selectedMiningRank);
    }

    /**
     * Air gives no sound. Otherwise the block's hit sound plays at reduced volume and pitch with
     * no distance delay. Particles go on the face being looked at, or on UP when the crosshair is
     * on another block.
     */
    private static void playMiningHitSound(Minecraft client, BlockPos pos) {
        if (client.level == null) {
            return;
        }
        BlockState state = client.level.getBlockState(pos);
        if (state.isAir()) {
            return;
        }
        SoundType sound = state.getSoundType();
        client.level.playLocalSound(
                pos,
                sound.getHitSound(),
                SoundSource.PLAYERS,
                HIT_SOUND_VOLUME,
                sound.getPitch() * HIT_SOUND_PITCH_MULTIPLIER,
                false);
        Direction face = client.hitResult instanceof BlockHitResult hit
                && hit.getBlockPos().equals(pos) ? hit.getDirection() : Direction.UP;
        client.level.addBreakingBlockEffect(pos, face);
    }

    /**
     * The build preview wins when both keys are held. The count is centred: with a GUI width of
     * 320 and text 12 wide, x is 154.
     */
    private static void renderSelectionCount(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        List<BlockPos> preview = buildKey != null && buildKey.isDown()
                ? buildPreview
                : mineKey != null && mineKey.isDown() ? miningPreview : List.of();
        if (preview.isEmpty()) {return;}
        Component text = Component.literal(Integer.toString(preview.size()));
        Font font = Minecraft.getInstance().font;
        int x = (graphics.guiWidth() - font.width(text)) / 2;
        int y = (graphics.guiHeight() - font.lineHeight) / 2;
        graphics.text(font, text, x, y, 0xFFFFFFFF, true);
    }

    /**
     * No snapshot, or a stat missing from it, gives 0. Any stored rank is bounded by
     * SanctuaryBulkActionLimits.clampRank.
     */
    private static int unlockedRank(SanctuaryStat stat) {
        return SanctuaryClientProgress.snapshot()
                .map(snapshot -> snapshot.statRanks().getOrDefault(stat.key(), 0))
                .map(SanctuaryBulkActionLimits::clampRank)
                .orElse(0);
    }

    /**
     * Examples: selected 0 with max 3 gives 1, selected 5 with max 3 gives 3, and max 0 gives 0.
     */
    private static int clampSelection(int selected, int maximum) {
        return maximum == 0 ? 0 : Math.clamp(Math.max(1, selected), 1, maximum);
    }

    private static void sendBuild(boolean active, BuildTarget target) {
        // Silently does nothing when the server cannot receive this payload, while local state
        // still records the target.
        if (!ClientPlayNetworking.canSend(BuildControlPayload.ID)) {return;}
        ClientPlayNetworking.send(new BuildControlPayload(
                active,
                target.origin(),
                target.face(),
                target.hitOffset().x,
                target.hitOffset().y,
                target.hitOffset().z,
                selectedBuildRank));
    }

    private static void sendMining(boolean active, BlockPos target) {
        if (!ClientPlayNetworking.canSend(MiningControlPayload.ID)) {return;}
        ClientPlayNetworking.send(new MiningControlPayload(active, target, selectedMiningRank));
    }

    /**
     * A no-op when nothing is active. Otherwise it sends the inactive payload for the last
     * announced target before forgetting it.
     */
    private static void stopBuilding() {
        if (activeBuild == null) {return;}
        sendBuild(false, activeBuild);
        activeBuild = null;
        buildAnimationTicks = 0;
    }

    private static void stopMining() {
        if (activeMine == null) {return;}
        sendMining(false, activeMine);
        activeMine = null;
        miningAnimationTicks = 0;
    }

    /**
     * notifyServer chooses between sending stop payloads and just forgetting the active targets.
     * Either way, locks, previews and counters are cleared.
     */
    private static void reset(boolean notifyServer) {
        if (notifyServer) {
            stopBuilding();
            stopMining();
        } else {
            activeBuild = null;
            activeMine = null;
        }
        lockedBuild = null;
        buildPreview = List.of();
        miningPreview = List.of();
        heartbeatTicks = 0;
        buildAnimationTicks = 0;
        miningAnimationTicks = 0;
    }
}
