/*
 * Reuses vanilla's boat renderer for the aircraft, with a render state that also carries pitch,
 * engine state and colour. extractRenderState copies those from the entity each frame; the model
 * poses from them, and texture picks the colour's skin.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.renderer;

import fr.zalvilio.sanctuary26.iliketomoveit.client.model.AircraftModel;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftColor;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * Draws the aircraft with vanilla's boat drawing, its own model, its colour's skin and the pitch
 * and engine state that the model poses.
 */
public final class AircraftRenderer extends AbstractBoatRenderer {
	private final AircraftModel model;

	public AircraftRenderer(EntityRendererProvider.Context context) {
		// The red skin is the base texture, which texture returns for any state that is not an
		// AircraftRenderState.
		super(context, AircraftColor.RED.texture());
		this.model = new AircraftModel(context.bakeLayer(AircraftModel.LAYER_LOCATION));
		this.shadowRadius = 0.9F;
	}

	@Override
	public BoatRenderState createRenderState() {
		// Handing out the aircraft state here is what lets the instanceof tests in
		// extractRenderState and texture succeed.
		return new AircraftRenderState();
	}

	@Override
	public void extractRenderState(AbstractBoat boat, BoatRenderState state, float partialTick) {
		super.extractRenderState(boat, state, partialTick);
		// Both checks must pass; for any other boat or state only the base boat fields are filled.
		if (boat instanceof AircraftEntity aircraft && state instanceof AircraftRenderState aircraftState) {
			aircraftState.pitch = aircraft.getPitch();
			aircraftState.engineRunning = aircraft.isEngineRunning();
			aircraftState.color = aircraft.getColor();
		}
	}

	@Override
	protected EntityModel<BoatRenderState> model() {
		return this.model;
	}

	/** Each colour has its own skin. */
	@Override
	protected Identifier texture(BoatRenderState state) {
		return state instanceof AircraftRenderState aircraftState ? aircraftState.color.texture() : super.texture(state);
	}
}
