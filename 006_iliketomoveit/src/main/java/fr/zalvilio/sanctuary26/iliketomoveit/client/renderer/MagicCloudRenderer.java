/*
 * Renders the Magic Cloud entity through the vanilla boat renderer's pipeline. It swaps in
 * MagicCloudModel, baked from its layer, and the mod's own skin. model() is how the base class
 * obtains the model to draw each frame.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.renderer;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.client.model.MagicCloudModel;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.BoatRenderState;

/**
 * Uses vanilla's boat drawing with the Magic Cloud's own model and skin.
 */
public final class MagicCloudRenderer extends AbstractBoatRenderer {
	/**
	 * Baked once in the constructor and returned for every frame.
	 */
	private final MagicCloudModel model;

	public MagicCloudRenderer(EntityRendererProvider.Context context) {
		super(context, ILikeToMoveItMod.id("textures/entity/magic_cloud.png"));
		this.model = new MagicCloudModel(context.bakeLayer(MagicCloudModel.LAYER_LOCATION));
		// A shadow half a block in radius.
		this.shadowRadius = 0.5F;
	}

	@Override
	protected EntityModel<BoatRenderState> model() {
		return this.model;
	}
}
