// Stand-in for Minecraft 26.1.2's BabyChickenModel: the chicken's parts.
package net.minecraft.client.model.animal.chicken;

import net.minecraft.client.model.geom.ModelPart;

public class BabyChickenModel extends ChickenModel {
    public BabyChickenModel(ModelPart root) {
        super(root);
    }
}
