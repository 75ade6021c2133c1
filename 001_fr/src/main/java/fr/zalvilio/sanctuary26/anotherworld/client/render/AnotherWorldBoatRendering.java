/*
 * For each wood family, registers two model layers, one for the plain boat and one for the chest
 * boat, then binds that family's boat and chest boat entity types to BoatRenderer with the
 * matching layer. The layers are kept in maps filled during the first pass. The renderer factories
 * capture those maps and look up their family's layer only when they are invoked.
 */
package fr.zalvilio.sanctuary26.anotherworld.client.render;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldEntities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.object.boat.BoatModel;
import net.minecraft.client.renderer.entity.BoatRenderer;

public final class AnotherWorldBoatRendering {
	private AnotherWorldBoatRendering() {
	}

	public static void initialize() {
		Map<String, ModelLayerLocation> boatLayers = new LinkedHashMap<>();
		Map<String, ModelLayerLocation> chestBoatLayers = new LinkedHashMap<>();

		AnotherWorldEntities.WOOD_FAMILIES.forEach(family -> {
			// The ids are boat/<family> and chest_boat/<family> in the mod namespace, both with
			// the layer name "main"; each uses the matching BoatModel factory.
			ModelLayerLocation boatLayer = new ModelLayerLocation(AnotherWorldMod.id("boat/" + family), "main");
			ModelLayerLocation chestBoatLayer = new ModelLayerLocation(AnotherWorldMod.id("chest_boat/" + family), "main");
			boatLayers.put(family, boatLayer);
			chestBoatLayers.put(family, chestBoatLayer);
			ModelLayerRegistry.registerModelLayer(boatLayer, BoatModel::createBoatModel);
			ModelLayerRegistry.registerModelLayer(chestBoatLayer, BoatModel::createChestBoatModel);
		});

		// This second pass runs after every layer is in the maps. AnotherWorldEntities.BOATS and
		// CHEST_BOATS must contain every family, or get returns null for the entity type.
		AnotherWorldEntities.WOOD_FAMILIES.forEach(family -> {
			EntityRendererRegistry.register(
				AnotherWorldEntities.BOATS.get(family),
				context -> new BoatRenderer(context, boatLayers.get(family))
			);
			EntityRendererRegistry.register(
				AnotherWorldEntities.CHEST_BOATS.get(family),
				context -> new BoatRenderer(context, chestBoatLayers.get(family))
			);
		});
	}
}
