// Stand-in for Minecraft 26.1.2's ChickenModel: the chicken's parts as plain objects.
package net.minecraft.client.model.animal.chicken;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.ChickenRenderState;

public class ChickenModel extends EntityModel<ChickenRenderState> {
    public ChickenModel(ModelPart root) {
        super(root);
    }
}
