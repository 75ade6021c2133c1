// Stand-in for Minecraft 26.1.2's BoatModel: the boat and chest boat model layers (geometry is not rebuilt: the layers are empty meshes of the boat texture's size).
package net.minecraft.client.model.object.boat;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

public final class BoatModel {
    private BoatModel() {
    }

    public static LayerDefinition createBoatModel() {
        return LayerDefinition.create(new MeshDefinition(), 128, 64);
    }

    public static LayerDefinition createChestBoatModel() {
        return LayerDefinition.create(new MeshDefinition(), 128, 128);
    }
}
