// Stand-in for Minecraft 26.1.2's EquipmentLayerRenderer: equipment layers are accepted and not drawn.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;

public class EquipmentLayerRenderer {
    public <S> void renderLayers(EquipmentClientInfo.LayerType layerType, ResourceKey<EquipmentAsset> assetId,
            Model<? super S> model, S state, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector,
            int packedLight, int outlineColor) {
    }
}
