package fr.zalvilio.sanctuary26.redstoner.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.zalvilio.sanctuary26.redstoner.block.TrophyPanelBlock;
import fr.zalvilio.sanctuary26.redstoner.block.entity.TrophyPanelBlockEntity;
import fr.zalvilio.sanctuary26.redstoner.client.renderer.state.TrophyPanelRenderState;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingMetric;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingUnit;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.SanctuaryRankingApi;

import java.util.Arrays;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Client-only renderer: it extracts a render state and submits one text line per panel row.
 */
public final class TrophyPanelBlockEntityRenderer implements BlockEntityRenderer<TrophyPanelBlockEntity, TrophyPanelRenderState> {
  /**
   * Wrap width in font units. At a TEXT_SCALE of 1/96, a 90-unit line spans about 0.94 of a block.
   */
  private static final int MAX_TEXT_WIDTH = 90;
  private static final float TEXT_SCALE = 1.0F / 96.0F;
  /**
   * One Y height in block units per line, from top (0.86) to bottom (0.09) in steps of 0.11. Its
   * length must equal TrophyPanelRenderState.LINE_COUNT because submit indexes it by line number.
   */
  private static final float[] LINE_HEIGHTS = {0.86F, 0.75F, 0.64F, 0.53F, 0.42F, 0.31F, 0.20F, 0.09F};
  /**
   * ARGB colour with full alpha.
   */
  private static final int TEXT_COLOR = 0xFF3D281A;
  private final Font font;

  public TrophyPanelBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    font = context.font();
  }

  @Override
  public TrophyPanelRenderState createRenderState() {
    return new TrophyPanelRenderState();
  }

  @Override
  public void extractRenderState(TrophyPanelBlockEntity panel, TrophyPanelRenderState state, float tickProgress,
                                 Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
    BlockEntityRenderer.super.extractRenderState(panel, state, tickProgress, cameraPosition, crumblingOverlay);
    state.facing = panel.getBlockState().getValue(TrophyPanelBlock.FACING);
    // Every line is reset to empty first because the state is reused. Rows beyond the current
    // podium size then draw nothing instead of stale text.
    Arrays.fill(state.lines, Component.empty());

    ItemStack pageIcon = panel.currentPage().icon();
    TrophyPanelBlockEntity.ClientSnapshot snapshot = panel.visibleSnapshot();
    RankingUnit unit = snapshot.unit();
    // A metric is rebuilt from the snapshot's fields only to get its display name together with
    // the page icon.
    RankingMetric metric = new RankingMetric(snapshot.metricId(), snapshot.translationKey(), unit);
    Component displayName = SanctuaryRankingApi.displayName(metric, pageIcon);
    state.lines[0] = Component.translatable("block.redstoner.trophy_panel.page_title",
      panel.pageNumber(), panel.pageCount(), displayName);
    if (snapshot.podium().isEmpty()) {
      state.lines[1] = Component.translatable("block.redstoner.trophy_panel.no_score");
    } else {
      // The bound of 7 keeps index + 1 inside the eight-slot array. A longer podium is cut to its
      // first seven entries.
      for (int index = 0; index < 7 && index < snapshot.podium().size(); index++) {
        TrophyPanelBlockEntity.ClientEntry entry = snapshot.podium().get(index);
        // In values view a row shows the rank and the unit-formatted value; otherwise it shows the
        // rank and the player name.
        state.lines[index + 1] = panel.valuesView()
          ? Component.translatable("block.redstoner.trophy_panel.value", entry.rank(), unit.format(entry.value()))
          : Component.translatable("block.redstoner.trophy_panel.player", entry.rank(), entry.name());
      }
    }
  }

  @Override
  public void submit(TrophyPanelRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
                     CameraRenderState cameraRenderState) {
    // There is no vertical fallback here; the facing's toYRot is used directly.
    float rotation = -state.facing.toYRot();
    for (int index = 0; index < TrophyPanelRenderState.LINE_COUNT; index++) {
      submitText(state.lines[index], LINE_HEIGHTS[index], state, poseStack, submitNodeCollector, rotation);
    }
  }

  private void submitText(Component lineComponent, float height, TrophyPanelRenderState state, PoseStack poseStack,
                           SubmitNodeCollector submitNodeCollector, float rotation) {
    // Only the first wrapped line is drawn, so overly long text is cut off.
    FormattedCharSequence line = font.split(lineComponent, MAX_TEXT_WIDTH).stream()
      .findFirst()
      .orElse(FormattedCharSequence.EMPTY);
    float x = -font.width(line) / 2.0F;
    poseStack.pushPose();
    poseStack.translate(0.5F, height, 0.5F);
    poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
    // Puts the text 0.331 from the centre along the rotated negative Z axis. That lies inside the
    // block bounds rather than on its outer face.
    poseStack.translate(0.0F, 0.0F, -0.331F);
    // Negating Y turns the text upright, since font space points Y downward. Scaling after the
    // translations keeps those offsets in block units.
    poseStack.scale(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);
    submitNodeCollector.submitText(poseStack, x, 0.0F, line, false, Font.DisplayMode.POLYGON_OFFSET,
      state.lightCoords, TEXT_COLOR, 0, 0);
    poseStack.popPose();
  }
}
