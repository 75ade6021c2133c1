// Stand-in for Minecraft 26.1.2's BlockEntityRenderDispatcher: one renderer per block entity type, built once as resources load from the registered providers; a frame extracts the render state of each block entity within its renderer's view distance, then submits it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    private final Font font;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    private Vec3 cameraPosition = Vec3.ZERO;

    public BlockEntityRenderDispatcher(Font font) {
        this.font = font;
    }

    /** Builds one renderer per block entity type, once, as the game does when its resources load: the mods' registered providers. */
    public void onResourceManagerReload() {
        if (!renderers.isEmpty()) {
            return;
        }
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(itemModelResolver, font);
        BlockEntityRendererRegistry.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    /** Where the frame's camera is, from which the view distances are measured. */
    public void prepare(Vec3 cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    /**
     * The block entity's render state for this frame, filled by its type's renderer; null when its type has none or
     * the renderer would not draw it from the camera (past its view distance).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockEntityRenderState tryExtractRenderState(BlockEntity blockEntity, float partialTick) {
        BlockEntityRenderer renderer = renderers.get(blockEntity.getType());
        if (renderer == null || !renderer.shouldRender(blockEntity, cameraPosition)) {
            return null;
        }
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, cameraPosition, null);
        state.blockEntityType = blockEntity.getType();
        return state;
    }

    /** Submits the state through its type's renderer, the pose moved to the block's corner relative to the camera. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BlockEntityRenderer renderer = renderers.get(state.blockEntityType);
        if (renderer == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(state.blockPos.getX() - cameraPosition.x, state.blockPos.getY() - cameraPosition.y,
                state.blockPos.getZ() - cameraPosition.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
