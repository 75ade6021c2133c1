/*
 * Draws butterflies, choosing one texture per variant from a table built once at class load.
 * extractRenderState copies the variant and the angry and flying flags into the state.
 * getTextureLocation reads the variant back from that state, so the texture follows whatever the
 * last extract stored.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.model.ButterflyModel;
import fr.zalvilio.sanctuary26.itsalive.entity.ButterflyEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.ButterflyVariant;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public final class ButterflyRenderer extends MobRenderer<ButterflyEntity, ButterflyRenderState, ButterflyModel> {
    /**
     * Holds one texture path per variant and is built before any renderer exists.
     */
    private static final Map<ButterflyVariant, Identifier> TEXTURES = createTextureMap();

    public ButterflyRenderer(EntityRendererProvider.Context context) {
        super(context, new ButterflyModel(context.bakeLayer(ButterflyModel.LAYER_LOCATION)), 0.18F);
    }

    @Override
    public Identifier getTextureLocation(ButterflyRenderState state) {
        // The map is filled from every enum value, so the MONARCH fallback is only reached for a
        // null variant.
        return TEXTURES.getOrDefault(state.variant, TEXTURES.get(ButterflyVariant.MONARCH));
    }

    @Override
    public ButterflyRenderState createRenderState() {
        return new ButterflyRenderState();
    }

    @Override
    public void extractRenderState(ButterflyEntity entity, ButterflyRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.variant = entity.getVariant();
        state.isAngry = entity.isAngryVisual();
        state.isFlying = entity.isFlying();
    }

    private static Map<ButterflyVariant, Identifier> createTextureMap() {
        EnumMap<ButterflyVariant, Identifier> textures = new EnumMap<>(ButterflyVariant.class);
        for (ButterflyVariant variant : ButterflyVariant.values()) {
            // For a variant whose textureName() returns x, the path passed to ItsAliveMod.id is
            // textures/entity/papillon/x.png.
            textures.put(variant, ItsAliveMod.id("textures/entity/papillon/" + variant.textureName() + ".png"));
        }
        return textures;
    }
}
