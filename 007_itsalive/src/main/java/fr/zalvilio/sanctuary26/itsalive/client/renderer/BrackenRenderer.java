/*
 * Renders the bracken mob with one fixed body texture plus the eyes layer. Each frame the game
 * takes a state from createRenderState, extractRenderState copies entity values into it, and only
 * that state reaches the model and layers. Any entity data they need must therefore be copied in
 * the extract step.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.client.model.BrackenModel;
import fr.zalvilio.sanctuary26.itsalive.entity.BrackenEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

public final class BrackenRenderer extends MobRenderer<BrackenEntity, BrackenRenderState, BrackenModel> {
    private static final Identifier TEXTURE = ItsAliveMod.id("textures/entity/bracken/bracken.png");

    public BrackenRenderer(EntityRendererProvider.Context context) {
        // The model is built from its baked layer; 0.35F is the shadow radius.
        super(context, new BrackenModel(context.bakeLayer(BrackenModel.LAYER_LOCATION)), 0.35F);
        addLayer(new BrackenEyesLayer(this));
    }

    @Override
    public Identifier getTextureLocation(BrackenRenderState state) {
        return TEXTURE;
    }

    @Override
    public BrackenRenderState createRenderState() {
        return new BrackenRenderState();
    }

    @Override
    public void extractRenderState(BrackenEntity entity, BrackenRenderState state, float partialTick) {
        // The base call fills the shared living-entity fields first, and the three bracken values
        // are added on top of them.
        super.extractRenderState(entity, state, partialTick);
        state.mood = entity.getMood();
        state.isWatched = entity.isWatchedMood();
        state.isRaging = entity.isRaging();
    }
}
