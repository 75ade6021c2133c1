package fr.zalvilio.sanctuary26.ambiance.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Adds in-world light around the local player's hands while they hold
 * block items that emit light, such as torches.
 */
public final class DynamicTorchLights {
    private static final int MAX_DYNAMIC_LIGHT = 15;
    private static final int RENDER_RADIUS = 15;
    private static final double HAND_FORWARD_OFFSET = 0.35D;
    private static final double HAND_SIDE_OFFSET = 0.35D;
    private static final double HAND_DOWN_OFFSET = 0.35D;
    private static ClientLevel lastLevel;
    /**
     * Always replaced by an immutable list and never mutated, so a reader iterating it keeps one
     * consistent snapshot.
     */
    private static volatile List<LightSource> sources = List.of();

    private DynamicTorchLights() {}

    /**
     * Updates the dynamic light positions and publishes the affected render sections as dirty.
     * Called every client tick to refresh positions of moving and removed light sources.
     */
    public static void tick(Minecraft client) {
        ClientLevel currentLevel = client.level;
        if (currentLevel == null || client.player == null) {
            reset();
            return;
        }
        // A new level drops the old sources without marking them dirty, since their sections
        // belong to the previous level.
        if (currentLevel != lastLevel) {
            sources = List.of();
            lastLevel = currentLevel;
        }

        List<LightSource> nextSources = collectHeldLightSources(client.player);

        // Only the containing block and the level decide whether sections need re-rendering. The
        // fresher exact positions are still stored for the distance lookups.
        if (sameSourceBlocks(sources, nextSources)) {
            sources = nextSources;
            return;
        }

        // A source changed its block position or light level:
        // re-render around both the old and the new positions.
        markSourcesDirty(currentLevel, sources);
        // The old sources must be marked before this replacement, or sections lit last tick would
        // keep their stale light.
        sources = nextSources;
        markSourcesDirty(currentLevel, sources);
    }

    /**
     * Removes all tracked light sources and forgets the current level.
     * Called when there is no level or no player.
     */
    public static void reset() {
        sources = List.of();
        lastLevel = null;
    }

    /**
     * Merges the held-item light sources into the vanilla packed light
     * applied to a block, based on its position.
     */
    public static int applyDynamicLight(int packedLight, BlockPos pos) {
        if (sources.isEmpty() || pos == null) {
            return packedLight;
        }

        int vanillaBlockLight = LightCoordsUtil.block(packedLight);
        int dynamicBlockLight = applyDynamicBlockLight(vanillaBlockLight, pos);
        return dynamicBlockLight > vanillaBlockLight
            ? LightCoordsUtil.withBlock(packedLight, dynamicBlockLight)
            : packedLight;
    }

    /**
     * Merges the held-item light sources into the vanilla block light
     * applied to a block, based on its position.
     */
    public static int applyDynamicBlockLight(int blockLight, BlockPos pos) {
        // Light at 15 or more cannot be raised, so the distance loop is skipped.
        if (sources.isEmpty() || pos == null || blockLight >= MAX_DYNAMIC_LIGHT) {
            return blockLight;
        }
        // Taking the max means dynamic light only ever brightens a block, never darkens it.
        return Math.max(blockLight, getDynamicBlockLight(pos));
    }

    /**
     * Adds the light emitted by the main and offhand items to the current
     * packed light.
     *
     * @param packedLight {@code sky << 20 | block << 4} vanilla light
     *
     * @return Vanilla packed light updated with the max of the light emitted
     *         by the main and offhand items if it's the brightest light.
     */
    public static int applyHeldItemLight(int packedLight) {
        // Ignores position: the brightest held level wins. For example, a held level 14 over
        // vanilla block light 7 gives 14.
        if (sources.isEmpty()) return packedLight;
        int vanillaBlockLight = LightCoordsUtil.block(packedLight);

        int heldLight = 0;
        for (LightSource source : sources) {
            heldLight = Math.max(heldLight, source.lightLevel());
        }

        return heldLight > vanillaBlockLight
            ? LightCoordsUtil.withBlock(packedLight, heldLight)
            : packedLight;
    }


    private static List<LightSource> collectHeldLightSources(LocalPlayer player) {
        List<LightSource> nextSources = new ArrayList<>(2);
        addHandSource(player, InteractionHand.MAIN_HAND, nextSources);
        addHandSource(player, InteractionHand.OFF_HAND, nextSources);
        // Main hand always comes before off hand, and sameSourceBlocks compares the lists index by
        // index in that order.
        return List.copyOf(nextSources);
    }

    private static void addHandSource(LocalPlayer player, InteractionHand hand, List<LightSource> nextSources) {
        int lightLevel = getHeldLightLevel(player.getItemInHand(hand));
        if (lightLevel <= 0) {
            return;
        }

        // The off hand uses the arm opposite the main arm, so left-handed players get light on the
        // correct side.
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
            ? player.getMainArm()
            : player.getMainArm().getOpposite();
        nextSources.add(new LightSource(handPosition(player, arm), lightLevel));
    }

    private static int getHeldLightLevel(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        Item item = stack.getItem();
        if (!(item instanceof BlockItem blockItem)) {
            return 0;
        }

        BlockState blockState = blockItem.getBlock().defaultBlockState();
        // Clamped to 0..15 to fit the block field of packed light.
        return Math.min(MAX_DYNAMIC_LIGHT, Math.max(0, blockState.getLightEmission()));
    }

    private static Vec3 handPosition(LocalPlayer player, HumanoidArm arm) {
        // Pitch is fixed at 0 so the hand offset stays horizontal however far the player looks up
        // or down.
        Vec3 forward = Vec3.directionFromRotation(0.0F, player.getYRot());
        // The perpendicular horizontal direction is used as the player's right.
        Vec3 right = Vec3.directionFromRotation(0.0F, player.getYRot() + 90.0F);
        double sideOffset = arm == HumanoidArm.RIGHT ? HAND_SIDE_OFFSET : -HAND_SIDE_OFFSET;

        return player.getEyePosition()
            .add(forward.scale(HAND_FORWARD_OFFSET))
            .add(right.scale(sideOffset))
            .add(0.0D, -HAND_DOWN_OFFSET, 0.0D);
    }

    private static int getDynamicBlockLight(BlockPos pos) {
        Vec3 blockCenter = Vec3.atCenterOf(pos);
        int bestLight = 0;

        for (LightSource source : sources) {
            double distance = source.position().distanceTo(blockCenter);
            // Falloff is one level per block. A level 14 source at distance 3.6 gives 14 - 3 = 11,
            // and at distance 14 or more it contributes nothing.
            if (distance >= source.lightLevel()) {
                continue;
            }

            int light = Math.max(0, source.lightLevel() - (int) Math.floor(distance));
            bestLight = Math.max(bestLight, light);
        }

        return Math.min(MAX_DYNAMIC_LIGHT, bestLight);
    }

    /**
     * Order-sensitive. It compares containing blocks, so movement within one block counts as
     * unchanged.
     */
    private static boolean sameSourceBlocks(List<LightSource> previous, List<LightSource> next) {
        if (previous.size() != next.size()) return false;

        for (int i = 0; i < previous.size(); i++) {
            LightSource before = previous.get(i);
            LightSource after = next.get(i);
            if (before.lightLevel() != after.lightLevel()
                || !BlockPos.containing(before.position()).equals(BlockPos.containing(after.position()))) {

                return false;
            }
        }

        return true;
    }

    private static void markSourcesDirty(ClientLevel level, List<LightSource> dirtySources) {
        for (LightSource source : dirtySources) {
            BlockPos center = BlockPos.containing(source.position());
            // At least 15 blocks. A center at x=100 with radius 15 spans blocks 85..115, which is
            // sections 5..7.
            int radius = Math.max(RENDER_RADIUS, source.lightLevel());
            level.setSectionRangeDirty(
                    SectionPos.blockToSectionCoord(center.getX() - radius),
                    SectionPos.blockToSectionCoord(center.getY() - radius),
                    SectionPos.blockToSectionCoord(center.getZ() - radius),
                    SectionPos.blockToSectionCoord(center.getX() + radius),
                    SectionPos.blockToSectionCoord(center.getY() + radius),
                    SectionPos.blockToSectionCoord(center.getZ() + radius)
            );
        }
    }

    private record LightSource(Vec3 position, int lightLevel) {}
}
