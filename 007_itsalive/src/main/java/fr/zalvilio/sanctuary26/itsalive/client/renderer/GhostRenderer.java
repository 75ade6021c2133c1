/*
 * Draws ghosts with a per-variant texture from a table built once at class load. The entity's
 * variant and charging flag are copied into the state each frame. The texture is chosen from the
 * variant and falls back to the SPOOK texture. The shadow radius and tint are fixed values.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.model.GhostModel;
import fr.zalvilio.sanctuary26.itsalive.entity.GhostEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.GhostVariant;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public final class GhostRenderer extends MobRenderer<GhostEntity, GhostRenderState, GhostModel> {
    private static final Map<GhostVariant, Identifier> TEXTURES = createTextureMap();

    public GhostRenderer(EntityRendererProvider.Context context) {
        // The shadow radius passed here is 0.0F.
        super(context, new GhostModel(context.bakeLayer(GhostModel.LAYER_LOCATION)), 0.0F);
    }

    @Override
    public Identifier getTextureLocation(GhostRenderState state) {
        // Every enum value is in the map, so the fallback is only reached for a null variant.
        return TEXTURES.getOrDefault(state.variant, TEXTURES.get(GhostVariant.SPOOK));
    }

    @Override
    public GhostRenderState createRenderState() {
        return new GhostRenderState();
    }

    @Override
    public void extractRenderState(GhostEntity entity, GhostRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.variant = entity.getVariant();
        state.isCharging = entity.isCharging();
    }

    @Override
    protected int getModelTint(GhostRenderState state) {
        // Opaque white, with full alpha and unchanged colors, returned for every state.
        return 0xFFFFFFFF;
    }

    private static Map<GhostVariant, Identifier> createTextureMap() {
        EnumMap<GhostVariant, Identifier> textures = new EnumMap<>(GhostVariant.class);
        for (GhostVariant variant : GhostVariant.values()) {
            // The path is textures/entity/ghost/ followed by textureName() and .png.
            textures.put(variant, ItsAliveMod.id("textures/entity/ghost/" + variant.textureName() + ".png"));
        }
        return textures;
    }
}
