// Stand-in for Minecraft 26.1.2's EntityRendererProvider: makes a renderer from the bake context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final EntityModelSet modelSet;
        private final EquipmentLayerRenderer equipmentRenderer = new EquipmentLayerRenderer();
        private final EntityRenderDispatcher entityRenderDispatcher = Minecraft.getInstance().entityRenderDispatcher;

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            return modelSet.bakeLayer(location);
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entityRenderDispatcher;
        }

        public EquipmentLayerRenderer getEquipmentRenderer() {
            return equipmentRenderer;
        }
    }
}
