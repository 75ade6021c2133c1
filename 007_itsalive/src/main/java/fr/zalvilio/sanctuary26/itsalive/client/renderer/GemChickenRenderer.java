/*
 * Draws gem chickens with the vanilla adult and baby chicken models and a texture chosen by gem
 * variant and age. Two lookup tables, one adult and one baby, are built once at class load.
 * extractRenderState stores the interpolated wing values and the variant. getTextureLocation picks
 * the table by the isBaby flag that the base extract fills, then the entry by variant.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.entity.GemChickenEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.GemChickenVariant;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.animal.chicken.AdultChickenModel;
import net.minecraft.client.model.animal.chicken.BabyChickenModel;
import net.minecraft.client.model.animal.chicken.ChickenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.AgeableMobRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class GemChickenRenderer extends AgeableMobRenderer<GemChickenEntity, GemChickenRenderState, ChickenModel> {
    private static final Map<GemChickenVariant, Identifier> ADULT_TEXTURES = createTextures(false);
    private static final Map<GemChickenVariant, Identifier> BABY_TEXTURES = createTextures(true);

    public GemChickenRenderer(EntityRendererProvider.Context context) {
        // The base renderer switches between the adult and baby models by age; 0.3F is the shadow
        // radius.
        super(
            context,
            new AdultChickenModel(context.bakeLayer(ModelLayers.CHICKEN)),
            new BabyChickenModel(context.bakeLayer(ModelLayers.CHICKEN_BABY)),
            0.3F
        );
    }

    @Override
    public GemChickenRenderState createRenderState() {
        return new GemChickenRenderState();
    }

    @Override
    public void extractRenderState(GemChickenEntity entity, GemChickenRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Mth.lerp(t, a, b) gives a + t*(b - a). With oFlap 0.2, flap 0.6 and partialTick 0.5 the
        // state gets 0.4, which smooths the wings between ticks.
        state.flap = Mth.lerp(partialTick, entity.oFlap, entity.flap);
        state.flapSpeed = Mth.lerp(partialTick, entity.oFlapSpeed, entity.flapSpeed);
        state.gemVariant = entity.getGemVariant();
    }

    @Override
    public Identifier getTextureLocation(GemChickenRenderState state) {
        // Both tables hold every variant, so any non-null gemVariant finds a texture.
        return (state.isBaby ? BABY_TEXTURES : ADULT_TEXTURES).get(state.gemVariant);
    }

    private static Map<GemChickenVariant, Identifier> createTextures(boolean baby) {
        EnumMap<GemChickenVariant, Identifier> textures = new EnumMap<>(GemChickenVariant.class);
        for (GemChickenVariant variant : GemChickenVariant.values()) {
            // For serialized name x, babies get textures/entity/gem_chicken/x_baby.png and adults
            // x.png with no suffix.
            String suffix = baby ? "_baby" : "";
            textures.put(
                variant,
                ItsAliveMod.id("textures/entity/gem_chicken/" + variant.serializedName() + suffix + ".png")
            );
        }
        return textures;
    }
}
