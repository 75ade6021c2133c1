// Stand-in for Minecraft 26.1.2's AdultChickenModel: the chicken's parts.
package net.minecraft.client.model.animal.chicken;

import net.minecraft.client.model.geom.ModelPart;

public class AdultChickenModel extends ChickenModel {
    public AdultChickenModel(ModelPart root) {
        super(root);
    }
}
