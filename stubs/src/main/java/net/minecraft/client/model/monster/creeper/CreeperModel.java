// Stand-in for Minecraft 26.1.2's CreeperModel: the creeper's parts (the stand-in bakes no vanilla geometry, so its parts may be empty).
package net.minecraft.client.model.monster.creeper;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.CreeperRenderState;

public class CreeperModel extends EntityModel<CreeperRenderState> {
    private final ModelPart head;

    public CreeperModel(ModelPart root) {
        super(root);
        this.head = root.hasChild("head") ? root.getChild("head") : new ModelPart(List.of(), Map.of());
    }
}
