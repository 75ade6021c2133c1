// Stand-in for Fabric API's BlockEntityRendererRegistry: keeps each block entity type's renderer provider, from which the client builds its renderers.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRendererRegistry {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new HashMap<>();

    private BlockEntityRendererRegistry() {
    }

    public static <E extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends E> type, BlockEntityRendererProvider<E, S> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The provider registered for the type, or null. */
    public static BlockEntityRendererProvider<?, ?> provider(BlockEntityType<?> type) {
        return PROVIDERS.get(type);
    }

    /** Every registered provider by its block entity type. */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> providers() {
        return Map.copyOf(PROVIDERS);
    }
}
