// Stand-in for Minecraft 26.1.2's EntityModelSet: layer definitions by location, baked on demand.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) {
        this.roots = roots;
    }

    /** A layer without a definition bakes to an empty part (the stand-in ships no vanilla geometry). */
    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        return definition == null ? new ModelPart(List.of(), Map.of()) : definition.bakeRoot();
    }
}
