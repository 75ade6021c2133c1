// Stand-in for Minecraft 26.1.2's EntityRenderer: fills render states from entities; submits nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    /** Whether the entity is skipped when out of view. */
    protected boolean affectedByCulling(T entity) {
        return true;
    }

    public abstract S createRenderState();

    /** A new state filled from the entity, as the game does before each frame. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        state.isInvisible = entity.isInvisible();
        state.nameTag = getNameTag(entity);
        state.lightCoords = getPackedLightCoords(entity, partialTick);
    }

    /** The packed light the entity is drawn with, at its block: no light engine runs, so full sky light. */
    public final int getPackedLightCoords(T entity, float partialTick) {
        return LightCoordsUtil.pack(getBlockLightLevel(entity, entity.blockPosition()), 15);
    }

    /** The block light at the entity's position: that block's own emission. */
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return entity.level().getBlockState(pos).getLightEmission();
    }

    protected Component getNameTag(T entity) {
        return entity.getDisplayName();
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
    }
}
