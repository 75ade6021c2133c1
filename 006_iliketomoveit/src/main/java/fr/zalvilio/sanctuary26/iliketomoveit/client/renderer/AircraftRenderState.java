/*
 * Boat render state extended with aircraft pitch and roll in degrees, engine state and a color
 * defaulting to RED, read by AircraftModel.setupAnim.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.client.renderer;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftColor;

import net.minecraft.client.renderer.entity.state.BoatRenderState;

/**
 * Extraction bridge for the Aircraft renderer.
 */
public final class AircraftRenderState extends BoatRenderState {
	public float pitch;
	public float roll;
	public boolean engineRunning;
	public AircraftColor color = AircraftColor.RED;
}
