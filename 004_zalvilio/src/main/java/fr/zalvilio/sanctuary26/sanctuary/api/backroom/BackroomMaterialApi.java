package fr.zalvilio.sanctuary26.sanctuary.api.backroom;

import java.util.Objects;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Public palette slot that lets addons choose the block used for Backroom anomalies. */
public final class BackroomMaterialApi {
	/**
	 * Warped wart block until an addon registers another; each later registration replaces the
	 * previous one.
	 */
	private static Block anomalyMaterial = Blocks.WARPED_WART_BLOCK;

	private BackroomMaterialApi() {}

	public static void registerAnomalyMaterial(Block material) {
		// Null is rejected, so anomalyMaterial() never returns null.
		anomalyMaterial = Objects.requireNonNull(material, "Backroom anomaly material");
	}

	public static Block anomalyMaterial() {
		return anomalyMaterial;
	}
}
