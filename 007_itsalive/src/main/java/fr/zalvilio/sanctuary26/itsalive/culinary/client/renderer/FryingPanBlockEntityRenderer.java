/*
 * Draws the frying pan's visible items lying flat above the pan, arranged by how many there are.
 * extractRenderState clears every item slot in the state, records the cooking fraction and item
 * count, and resolves a model for each item. submit places item i at the offset given by
 * position(i, itemCount) and lights it with the block's own light.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FryingPanBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer.state.FryingPanRenderState;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class FryingPanBlockEntityRenderer implements BlockEntityRenderer<FryingPanBlockEntity, FryingPanRenderState> {
    /**
     * Offsets from the block centre for four or more items: a 2x2 grid with each item 0.16 block
     * off on both axes.
     */
    private static final float[][] FOUR_POSITIONS = {
            new float[]{-0.16F, -0.16F},
            new float[]{0.16F, -0.16F},
            new float[]{-0.16F, 0.16F},
            new float[]{0.16F, 0.16F}
    };

    private final ItemModelResolver itemModelResolver;

    public FryingPanBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        itemModelResolver = context.itemModelResolver();
    }

    @Override
    public FryingPanRenderState createRenderState() {
        return new FryingPanRenderState();
    }

    @Override
    public void extractRenderState(FryingPanBlockEntity blockEntity, FryingPanRenderState state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, crumblingOverlay);
        state.cookingProgress = blockEntity.progressFraction();
        // Every slot is cleared, not just the used ones, so slots past the new count hold no stale
        // model.
        for (ItemStackRenderState item : state.items) {
            item.clear();
        }
        List<ItemStack> items = blockEntity.visibleItems();
        // If the block entity reports more items than the state has slots, only the first
        // items.length of them are resolved and drawn.
        state.itemCount = Math.min(items.size(), state.items.length);
        for (int i = 0; i < state.itemCount; i++) {
            // Adding the index to the position gives each slot in the same pan its own seed.
            itemModelResolver.updateForTopItem(state.items[i], items.get(i), ItemDisplayContext.FIXED, blockEntity.level(), blockEntity, (int)(blockEntity.getBlockPos().asLong() + i));
        }
    }

    @Override
    public void submit(FryingPanRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        for (int i = 0; i < state.itemCount; i++) {
            float[] position = position(i, state.itemCount);
            poseStack.pushPose();
            // Each item sits 0.21 block above the base, offset from the horizontal centre of the
            // block.
            poseStack.translate(0.5F + position[0], 0.21F, 0.5F + position[1]);
            // A 90-degree turn about X lays the item flat, face up.
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            // A lone item is drawn larger (0.48) because it has the pan to itself; two or more use
            // 0.30.
            float scale = state.itemCount == 1 ? 0.48F : 0.30F;
            poseStack.scale(scale, scale, scale);
            state.items[i].submit(poseStack, submitNodeCollector, state.lightCoords, OverlayTexture.NO_OVERLAY, i);
            poseStack.popPose();
        }
    }

    /**
     * Maps slot index and item count to x/z offsets. One item is centred; two sit side by side at
     * x = ±0.15; three form a triangle, one at z = -0.15 and two at z = 0.13. A count of zero
     * never reaches this method, because submit's loop does not run.
     */
    private static float[] position(int index, int total) {
        return switch (total) {
            case 1 -> new float[]{0.0F, 0.0F};
            case 2 -> new float[]{index == 0 ? -0.15F : 0.15F, 0.0F};
            case 3 -> switch (index) {
                case 0 -> new float[]{0.0F, -0.15F};
                case 1 -> new float[]{-0.15F, 0.13F};
                default -> new float[]{0.15F, 0.13F};
            };
            // Covers a count of four and any larger count; clamping the index to 3 means indexes
            // past 3 reuse the last grid cell instead of going out of bounds.
            default -> FOUR_POSITIONS[Math.min(index, FOUR_POSITIONS.length - 1)];
        };
    }
}
