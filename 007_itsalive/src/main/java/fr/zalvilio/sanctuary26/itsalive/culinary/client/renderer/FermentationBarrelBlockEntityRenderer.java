/*
 * Draws the barrel's visible item flat against the outside of the face that the block's FACING
 * property points to, at full brightness. extractRenderState copies the item, the fermentation
 * progress and the facing from the block entity into a reusable FermentationBarrelRenderState.
 * submit then reads only that state and draws nothing when hasItem is false. The state's item is
 * cleared at the start of each extraction, so a barrel that has just emptied stops showing its old
 * item.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.zalvilio.sanctuary26.itsalive.culinary.block.FermentationBarrelBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.entity.FermentationBarrelBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.culinary.client.renderer.state.FermentationBarrelRenderState;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class FermentationBarrelBlockEntityRenderer implements BlockEntityRenderer<FermentationBarrelBlockEntity, FermentationBarrelRenderState> {
    /**
     * Packed light value passed in place of state.lightCoords, so the item looks the same whatever
     * the light level around the barrel.
     */
    private static final int FULL_BRIGHT = 0x00f000f0;

    private final ItemModelResolver itemModelResolver;

    public FermentationBarrelBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        itemModelResolver = context.itemModelResolver();
    }

    @Override
    public FermentationBarrelRenderState createRenderState() {
        return new FermentationBarrelRenderState();
    }

    @Override
    public void extractRenderState(FermentationBarrelBlockEntity blockEntity, FermentationBarrelRenderState state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, crumblingOverlay);
        // Clear before anything else: when the stack is empty the resolver is never called, and
        // without this the previous model would remain in the state.
        state.item.clear();
        ItemStack itemStack = blockEntity.visibleItem();
        state.hasItem = !itemStack.isEmpty();
        state.fermentationProgress = blockEntity.fermentationProgress();
        // A block state without FACING falls back to UP, the same default the render state starts
        // with.
        state.facing = blockEntity.getBlockState().hasProperty(FermentationBarrelBlock.FACING) ? blockEntity.getBlockState().getValue(FermentationBarrelBlock.FACING) : Direction.UP;
        if (state.hasItem) {
            // The block position, cast to int, serves as the model seed, so a given barrel gets
            // the same seed every frame; no owner entity is passed.
            itemModelResolver.updateForTopItem(state.item, itemStack, ItemDisplayContext.FIXED, blockEntity.level(), null, (int)blockEntity.getBlockPos().asLong());
        }
    }

    @Override
    public void submit(FermentationBarrelRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        if (!state.hasItem) {
            return;
        }
        poseStack.pushPose();
        // Each case moves the origin to the centre of the chosen face plus one sixteenth of a
        // block outward, so the item sits just off the surface. It then rotates the item to face
        // outward; for example, EAST goes to x = 1.0625 and turns 90 degrees about Y. SOUTH is the
        // unrotated orientation, so it needs only the translation.
        switch (state.facing) {
            case DOWN -> {
                poseStack.translate(0.5F, -0.0625F, 0.5F);
                poseStack.mulPose(Axis.XN.rotationDegrees(90.0F));
            }
            case NORTH -> {
                poseStack.translate(0.5F, 0.5F, -0.0625F);
                poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            }
            case SOUTH -> poseStack.translate(0.5F, 0.5F, 1.0625F);
            case WEST -> {
                poseStack.translate(-0.0625F, 0.5F, 0.5F);
                poseStack.mulPose(Axis.YN.rotationDegrees(90.0F));
            }
            case EAST -> {
                poseStack.translate(1.0625F, 0.5F, 0.5F);
                poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            }
            case UP -> {
                poseStack.translate(0.5F, 1.0625F, 0.5F);
                poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            }
        }
        // Shrinks the item to 58% of its FIXED display size after positioning, so the offset above
        // is not scaled.
        poseStack.scale(0.58F, 0.58F, 0.58F);
        state.item.submit(poseStack, submitNodeCollector, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
