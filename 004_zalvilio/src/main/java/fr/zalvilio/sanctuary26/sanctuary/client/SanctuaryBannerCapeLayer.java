/*
 * Draws the synced cape as stacked flat quads: one textured quad for a plain cape, or a tinted
 * banner base quad followed by one tinted quad for each pattern layer. initialize hooks the layer
 * onto player renderers only, through Fabric's layer registration event. submit reads the
 * appearance that AvatarRendererMixin put on the render state, submitCape queues one quad through
 * the SubmitNodeCollector, and vertex turns pixel coordinates into block units.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/**
 * Draws the synced Sanctuary cape on players: its own texture, or for the banner cape a banner
 * made of the base colour and the pattern layers, on a 10x16 cape hanging from the shoulders.
 */
public final class SanctuaryBannerCapeLayer<M extends EntityModel<? super AvatarRenderState>>
        extends RenderLayer<AvatarRenderState, M> {
    /**
     * Vanilla's banner base texture, drawn with the base colour as its tint.
     */
    private static final Identifier BANNER_BASE = Identifier.withDefaultNamespace("textures/entity/banner/base.png");

    private SanctuaryBannerCapeLayer(RenderLayerParent<AvatarRenderState, M> parent) {
        super(parent);
    }

    static void initialize() {
        // The event fires for each living-entity renderer, so the type check is what keeps the
        // cape off every entity but players.
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            if (entityType == EntityType.PLAYER) {
                register(helper, renderer);
            }
        });
    }

    /**
     * The renderer's type arguments are unknown here, so the raw cast and the raw constructor get
     * past the generic bound of M.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void register(LivingEntityRenderLayerRegistrationCallback.RegistrationHelper helper, Object renderer) {
        helper.register(new SanctuaryBannerCapeLayer((RenderLayerParent) renderer));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
            AvatarRenderState state, float yRot, float xRot) {
        // The cast needs the render state to implement SanctuaryCapeRenderState; a null appearance
        // means the player has no synced cape.
        SanctuaryClientCapes.Appearance appearance = ((SanctuaryCapeRenderState) state).sanctuary$capeAppearance();
        if (appearance == null || state.isInvisible) {
            return;
        }
        // The push and pop keep the translate from reaching later layers; 0.125 block is 2 pixels
        // along z.
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.0F, 0.125F);
        if (!appearance.bannerCape()) {
            Identifier texture = appearance.texture();
            // A texture id "ns:path" becomes "ns:textures/path.png"; for example
            // "sanctuary:capes/red" gives "sanctuary:textures/capes/red.png". An argb of -1 has
            // every bit set, which is opaque white, so the texture is not tinted.
            submitCape(poseStack, collector, Identifier.fromNamespaceAndPath(texture.getNamespace(),
                    "textures/" + texture.getPath() + ".png"), -1, packedLight);
        } else {
            // The base quad goes first, then each pattern in list order, all with the same quad
            // geometry.
            submitCape(poseStack, collector, BANNER_BASE, appearance.baseColor().getTextureDiffuseColor(), packedLight);
            for (BannerPatternLayers.Layer layer : appearance.patterns().layers()) {
                // A pattern's asset id is mapped under textures/entity/banner/ in its own
                // namespace.
                Identifier pattern = Identifier.fromNamespaceAndPath(layer.pattern().getNamespace(),
                        "textures/entity/banner/" + layer.pattern().getPath() + ".png");
                submitCape(poseStack, collector, pattern, layer.color().getTextureDiffuseColor(), packedLight);
            }
        }
        poseStack.popPose();
    }

    /** One textured quad, 10 by 16 pixels, tinted with argb. */
    private static void submitCape(PoseStack poseStack, SubmitNodeCollector collector, Identifier texture,
            int argb, int packedLight) {
        // The no-cull render type draws the quad from both sides.
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutoutNoCull(texture), (pose, consumer) -> {
            // The corners run x from -5 to 5 and y from 0 to 16 pixels, and u and v each cover 0
            // to 1, so the whole texture is stretched over the quad.
            vertex(pose, consumer, -5.0F, 0.0F, 0.0F, 0.0F, argb, packedLight);
            vertex(pose, consumer, 5.0F, 0.0F, 1.0F, 0.0F, argb, packedLight);
            vertex(pose, consumer, 5.0F, 16.0F, 1.0F, 1.0F, argb, packedLight);
            vertex(pose, consumer, -5.0F, 16.0F, 0.0F, 1.0F, argb, packedLight);
        });
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float u, float v,
            int argb, int packedLight) {
        // Dividing by 16 turns pixels into blocks, so the 16-pixel height is 1 block; the normal
        // points along -z.
        consumer.addVertex(pose, x / 16.0F, y / 16.0F, 0.0F)
                .setColor(argb)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(0.0F, 0.0F, -1.0F);
    }
}
