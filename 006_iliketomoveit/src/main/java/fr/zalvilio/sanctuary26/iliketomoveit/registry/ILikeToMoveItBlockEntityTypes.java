/*
 * Registers the block entity types for portal and pulley head blocks. Each public field registers
 * its type in the built-in registry when the class is initialized, which reading a field or
 * calling register() triggers; register() itself only logs. The initializers read
 * ILikeToMoveItBlocks fields, so that class is initialized first and the blocks already exist when
 * each type is built.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PortalBlockEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.block.entity.PulleyHeadBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ILikeToMoveItBlockEntityTypes {
    /**
     * One type serves all ten portal blocks, the mod's own and the nine under the portals
     * namespace, so each of them can hold a PortalBlockEntity.
     */
    public static final BlockEntityType<PortalBlockEntity> PORTAL = registerPortal();

    public static final BlockEntityType<PulleyHeadBlockEntity> PULLEY_HEAD = register(
        ILikeToMoveItMod.id("pulley_head"),
        ILikeToMoveItBlocks.PULLEY_HEAD
    );

    /**
     * A second pulley head type under the spiderman namespace, built from the same
     * PulleyHeadBlockEntity constructor but bound only to its matching block.
     */
    public static final BlockEntityType<PulleyHeadBlockEntity> LEGACY_SPIDERMAN_PULLEY_HEAD = register(
        Identifier.fromNamespaceAndPath("spiderman", "pulley_head"),
        ILikeToMoveItBlocks.LEGACY_SPIDERMAN_PULLEY_HEAD
    );

    private ILikeToMoveItBlockEntityTypes() {
    }

    /**
     * Builds the key from the id and binds the type to the single given block; only the pulley
     * head types use it.
     */
    private static BlockEntityType<PulleyHeadBlockEntity> register(Identifier id, Block block) {
        ResourceKey<BlockEntityType<?>> key = ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, id);
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, key, FabricBlockEntityTypeBuilder.create(PulleyHeadBlockEntity::new, block).build());
    }

    private static BlockEntityType<PortalBlockEntity> registerPortal() {
        ResourceKey<BlockEntityType<?>> key = ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, ILikeToMoveItMod.id("portal"));
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, key, FabricBlockEntityTypeBuilder.create(
            PortalBlockEntity::new,
            ILikeToMoveItBlocks.PORTAL,
            ILikeToMoveItBlocks.LEGACY_ALPHA_PORTAL,
            ILikeToMoveItBlocks.LEGACY_CAVERNS_PORTAL,
            ILikeToMoveItBlocks.LEGACY_OVERWORLD_PORTAL,
            ILikeToMoveItBlocks.LEGACY_SHEEP_LAND_PORTAL,
            ILikeToMoveItBlocks.LEGACY_SKELETON_WASTE_PORTAL,
            ILikeToMoveItBlocks.LEGACY_LOST_CITY_PORTAL,
            ILikeToMoveItBlocks.LEGACY_PAINTED_CANYONS_PORTAL,
            ILikeToMoveItBlocks.LEGACY_BREAKER_SEA_PORTAL,
            ILikeToMoveItBlocks.LEGACY_LAPUTA_PORTAL
        ).build());
    }

    public static void register() {
        ILikeToMoveItMod.LOGGER.debug("[{}] Portal and Pulley Head block entity types registered.", "I Like To Move It");
    }
}
