/*
 * Draws a drawer's stored item and an abbreviated count on the block's front face.
 * extractRenderState copies the facing, whether the drawer is empty, the formatted count and the
 * resolved item model from the block entity into a reused DrawerRenderState. submit then reads
 * only that state. It skips everything for an empty drawer, and otherwise places the item and the
 * count text in the same rotated frame, with the count above the item.
 */
package fr.zalvilio.sanctuary26.redstoner.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.zalvilio.sanctuary26.redstoner.block.DrawerBlock;
import fr.zalvilio.sanctuary26.redstoner.block.entity.DrawerBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.client.renderer.state.DrawerRenderState;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class DrawerBlockEntityRenderer implements BlockEntityRenderer<DrawerBlockEntity, DrawerRenderState> {
  private final ItemModelResolver itemModelResolver;
  private final Font font;

  public DrawerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    this.itemModelResolver = context.itemModelResolver();
    this.font = context.font();
  }

  @Override
  public DrawerRenderState createRenderState() {
    return new DrawerRenderState();
  }

  @Override
  public void extractRenderState(DrawerBlockEntity drawer, DrawerRenderState state, float tickProgress, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
    BlockEntityRenderer.super.extractRenderState(drawer, state, tickProgress, cameraPosition, crumblingOverlay);
    // FACING is read from the block state, so the drawn face follows however the block was placed.
    state.facing = drawer.getBlockState().getValue(DrawerBlock.FACING);
    state.hasItem = !drawer.isEmpty();
    state.countText = state.hasItem ? formatCount(drawer.getStoredCount()) : "";
    // The state object is reused between frames, so the item model is cleared first. With an empty
    // stack it stays cleared, and no earlier item is drawn.
    state.item.clear();
    ItemStack stack = drawer.getStoredItem();
    if (!stack.isEmpty()) {
      // The seed argument is the block position packed as a long and narrowed to int, so each
      // drawer passes its own fixed value from frame to frame.
      itemModelResolver.updateForTopItem(state.item, stack, ItemDisplayContext.FIXED, drawer.level(), drawer, (int) drawer.getBlockPos().asLong());
    }
  }

  @Override
  public void submit(DrawerRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
    // The item and the counter are both skipped for an empty drawer, so the empty countText is
    // never submitted.
    if (!state.hasItem) return;
    // A horizontal facing maps to a Y rotation of minus its toYRot, so a toYRot of 90 gives -90.
    // Vertical facings fall back to 180 degrees.
    float yRotation = state.facing.getAxis().isHorizontal() ? -state.facing.toYRot() : 180.0F;
    submitItem(state, poseStack, submitNodeCollector, yRotation);
    submitCounter(state, poseStack, submitNodeCollector, yRotation);
  }

  private void submitItem(DrawerRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, float yRotation) {
    poseStack.pushPose();
    // The pose moves to the block centre, rotates toward the facing, then steps 0.515 along the
    // rotated Z axis. That is just past the 0.5 half-width, so the item sits outside the front
    // face. The step must come after the rotation to land on the facing side.
    poseStack.translate(0.5F, 0.53F, 0.5F);
    poseStack.mulPose(Axis.YP.rotationDegrees(yRotation));
    poseStack.translate(0.0F, 0.0F, 0.515F);
    // Shrinks the item model to about half a block so it fits on the face.
    poseStack.scale(0.48F, 0.48F, 0.48F);
    state.item.submit(poseStack, submitNodeCollector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
    poseStack.popPose();
  }

  private void submitCounter(DrawerRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, float yRotation) {
    // The line is centred by shifting it left by half its width in font units, before any scaling.
    FormattedCharSequence text = Component.literal(state.countText).getVisualOrderText();
    float x = -font.width(text) / 2.0F;
    poseStack.pushPose();
    poseStack.translate(0.5F, 0.82F, 0.5F);
    poseStack.mulPose(Axis.YP.rotationDegrees(yRotation));
    // The offset of 0.526 is slightly in front of the item's 0.515, so the item does not hide the
    // text.
    poseStack.translate(0.0F, 0.0F, 0.526F);
    // Font units are scaled down to block units. Y is negated because text coordinates grow
    // downward while the pose's Y grows upward.
    poseStack.scale(0.012F, -0.012F, 0.012F);
    submitNodeCollector.submitText(poseStack, x, 0.0F, text, false, Font.DisplayMode.POLYGON_OFFSET, state.lightCoords, 0xFFFFFFFF, 0, 0x202020);
    poseStack.popPose();
  }

  /**
   * Truncates to whole units instead of rounding: 1_999 gives "1K", 2_500_000 gives "2M" and 999
   * stays "999". Thresholds are checked from largest down, so the biggest matching suffix wins.
   */
  private static String formatCount(long count) {
    if (count >= 1_000_000_000L) return (count / 1_000_000_000L) + "G";
    if (count >= 1_000_000L) return (count / 1_000_000L) + "M";
    if (count >= 1_000L) return (count / 1_000L) + "K";
    return Long.toString(count);
  }
}
