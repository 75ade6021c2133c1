// Stand-in for Minecraft 26.1.2's CowModel: the cow's parts (the stand-in bakes no vanilla geometry, so its parts may be empty).
package net.minecraft.client.model.animal.cow;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class CowModel extends EntityModel<LivingEntityRenderState> {
    private final ModelPart head;

    public CowModel(ModelPart root) {
        super(root);
        this.head = root.hasChild("head") ? root.getChild("head") : new ModelPart(List.of(), Map.of());
    }

    public ModelPart getHead() {
        return head;
    }
}
