// Stand-in for Minecraft 26.1.2's EntityRenderDispatcher: what entity renderers read of the client (its options and camera), and one renderer per entity type, built once as resources load.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.Options;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    public final Options options;
    public final Camera camera = new Camera();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();

    public EntityRenderDispatcher(Options options) {
        this.options = options;
    }

    /**
     * Builds one renderer per entity type, once, as the game does when its resources load: the mods' registered
     * providers over the model layers that they registered, then the vanilla player and chicken. Each living
     * renderer fires LivingEntityRenderLayerRegistrationCallback, so that the mods add their layers.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onResourceManagerReload() {
        if (!renderers.isEmpty()) {
            return;
        }
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        ModelLayerRegistry.layers().forEach((location, provider) -> roots.put(location, provider.createLayerDefinition()));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityModelSet(roots));
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>(EntityRendererRegistry.providers());
        EntityRendererProvider<Player> player = playerContext -> new AvatarRenderer(playerContext,
                new EntityModel<AvatarRenderState>(playerContext.bakeLayer(ModelLayers.PLAYER)) {
                });
        EntityRendererProvider<Chicken> chicken = ChickenRenderer::new;
        providers.putIfAbsent(EntityType.PLAYER, player);
        providers.putIfAbsent(EntityType.CHICKEN, chicken);
        providers.forEach((type, provider) -> {
            EntityRenderer<?, ?> renderer = provider.create(context);
            renderers.put(type, renderer);
            if (renderer instanceof LivingEntityRenderer living) {
                LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderers(
                        (EntityType<? extends LivingEntity>) type, living, living::addLayer, context);
            }
        });
    }

    /** The renderer of the entity's type, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    /** Fills the entity's render state through its type's renderer and submits it; an entity without one is skipped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(Entity entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer renderer = renderers.get(entity.getType());
        if (renderer != null) {
            EntityRenderState state = renderer.createRenderState(entity, partialTick);
            renderer.submit(state, poseStack, collector);
        }
    }
}
