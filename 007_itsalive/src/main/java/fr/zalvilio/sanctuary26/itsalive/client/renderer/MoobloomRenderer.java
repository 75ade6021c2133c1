/*
 * Draws mooblooms with the vanilla adult and baby cow models, a texture per variant and a flower
 * layer. Each extract stores the variant, then asks the block model resolver to refresh the
 * state's flower model from that variant's flower block state. The layer, which reads the state,
 * therefore sees the current flower.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.render.MoobloomFlowerLayer;
import fr.zalvilio.sanctuary26.itsalive.entity.MoobloomEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.MoobloomVariant;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.animal.cow.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.AgeableMobRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public final class MoobloomRenderer extends AgeableMobRenderer<MoobloomEntity, MoobloomRenderState, CowModel> {
    /**
     * One display context is shared by all flower updates.
     */
    private static final BlockDisplayContext BLOCK_DISPLAY_CONTEXT = BlockDisplayContext.create();
    private static final Map<MoobloomVariant, Identifier> TEXTURES = createTextures();

    private final BlockModelResolver blockModelResolver;

    public MoobloomRenderer(EntityRendererProvider.Context context) {
        super(
            context,
            new CowModel(context.bakeLayer(ModelLayers.COW)),
            new CowModel(context.bakeLayer(ModelLayers.COW_BABY)),
            0.7F
        );
        // Kept from the context because extractRenderState needs it every frame.
        this.blockModelResolver = context.getBlockModelResolver();
        this.addLayer(new MoobloomFlowerLayer(this));
    }

    @Override
    public MoobloomRenderState createRenderState() {
        return new MoobloomRenderState();
    }

    @Override
    public void extractRenderState(MoobloomEntity entity, MoobloomRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // This must run before the update, which reads state.variant.
        state.variant = entity.getMoobloomVariant();
        // Updates the existing flowerModel in place, since that field is final.
        this.blockModelResolver.update(state.flowerModel, state.variant.flowerState(), BLOCK_DISPLAY_CONTEXT);
    }

    @Override
    public Identifier getTextureLocation(MoobloomRenderState state) {
        // Every variant has an entry, so any non-null variant finds a texture.
        return TEXTURES.get(state.variant);
    }

    private static Map<MoobloomVariant, Identifier> createTextures() {
        EnumMap<MoobloomVariant, Identifier> textures = new EnumMap<>(MoobloomVariant.class);
        for (MoobloomVariant variant : MoobloomVariant.values()) {
            textures.put(
                variant,
                ItsAliveMod.id("textures/entity/moobloom/" + variant.serializedName() + ".png")
            );
        }
        return textures;
    }
}
