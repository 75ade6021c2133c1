/*
 * Registers the portal, waystone and pulley head blocks, each under the mod's namespace and again
 * under another namespace (portals, waystone or spiderman). Every public field registers its block
 * in the built-in registry during class initialization, in field order, through one of three
 * helpers that fix the block's properties; register() only logs, so calling it is what triggers
 * that initialization. Each helper builds the resource key first and both sets it on the
 * properties and registers with it, so the block's id and its registry entry match.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.registry;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;
import fr.zalvilio.sanctuary26.iliketomoveit.block.PortalBlock;
import fr.zalvilio.sanctuary26.iliketomoveit.block.PulleyHeadBlock;
import fr.zalvilio.sanctuary26.iliketomoveit.portal.PortalDefinitions;
import fr.zalvilio.sanctuary26.iliketomoveit.waystone.WaystoneBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class ILikeToMoveItBlocks {
    /**
     * The mod's own portal gets null as its fixed definition, while each portals-namespace block
     * is tied to one PortalDefinitions entry.
     */
    public static final PortalBlock PORTAL = registerPortal(ILikeToMoveItMod.id("portal"), null);
    public static final PortalBlock LEGACY_ALPHA_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "alpha_portal"), PortalDefinitions.ALPHA);
    public static final PortalBlock LEGACY_CAVERNS_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "ore_portal"), PortalDefinitions.CAVERNS);
    public static final PortalBlock LEGACY_OVERWORLD_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "overworld2_portal"), PortalDefinitions.OVERWORLD);
    public static final PortalBlock LEGACY_SHEEP_LAND_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "sheep_land_portal"), PortalDefinitions.SHEEP_LAND);
    public static final PortalBlock LEGACY_SKELETON_WASTE_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "skeleton_waste_portal"), PortalDefinitions.SKELETON_WASTE);
    public static final PortalBlock LEGACY_LOST_CITY_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "lost_city_portal"), PortalDefinitions.LOST_CITY);
    public static final PortalBlock LEGACY_PAINTED_CANYONS_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "painted_canyons_portal"), PortalDefinitions.PAINTED_CANYONS);
    public static final PortalBlock LEGACY_BREAKER_SEA_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "breaker_sea_portal"), PortalDefinitions.BREAKER_SEA);
    public static final PortalBlock LEGACY_LAPUTA_PORTAL = registerPortal(Identifier.fromNamespaceAndPath("portals", "laputa_portal"), PortalDefinitions.LAPUTA);
    public static final Block WAYSTONE = register(ILikeToMoveItMod.id("waystone"));
    public static final Block LEGACY_WAYSTONE = register(Identifier.fromNamespaceAndPath("waystone", "waystone"));
    public static final PulleyHeadBlock PULLEY_HEAD = registerPulley(ILikeToMoveItMod.id("pulley_head"));
    public static final PulleyHeadBlock LEGACY_SPIDERMAN_PULLEY_HEAD = registerPulley(Identifier.fromNamespaceAndPath("spiderman", "pulley_head"));

    private ILikeToMoveItBlocks() {}

    /**
     * Always creates a WaystoneBlock with stone colour and sound, hardness 1.5 and blast
     * resistance 6.0.
     */
    private static Block register(Identifier id) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id);
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE)
            .strength(1.5F, 6.0F)
            .sound(SoundType.STONE)
            .setId(key);
        return Registry.register(BuiltInRegistries.BLOCK, key, new WaystoneBlock(properties));
    }

    /**
     * Pulley heads are metal, with hardness 3.0 and blast resistance 6.0; noOcclusion keeps them
     * from hiding the faces of neighbouring blocks.
     */
    private static PulleyHeadBlock registerPulley(Identifier id) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id);
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .strength(3.0F, 6.0F)
            .sound(SoundType.METAL)
            .noOcclusion()
            .setId(key);
        return Registry.register(BuiltInRegistries.BLOCK, key, new PulleyHeadBlock(properties));
    }

    /**
     * Portal blocks let entities pass through, drop nothing, glow at light level 8 in every state
     * and stop pistons from moving them; a strength of -1 gives a hardness that survival mining
     * cannot break.
     */
    private static PortalBlock registerPortal(Identifier id, Identifier fixedDefinition) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id);
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_PURPLE)
            .noCollision()
            .noOcclusion()
            .noLootTable()
            .lightLevel(state -> 8)
            .strength(-1.0F)
            .sound(SoundType.GLASS)
            .pushReaction(PushReaction.BLOCK)
            .setId(key);
        return Registry.register(BuiltInRegistries.BLOCK, key, new PortalBlock(properties, fixedDefinition));
    }

    /**
     * Registration already happened when the static fields were initialized; this call only logs,
     * and invoking it is what makes the class initialize.
     */
    public static void register() {
        ILikeToMoveItMod.LOGGER.debug("[{}] Generic portals, Waystones and Pulley Heads registered with legacy ID compatibility.", "I Like To Move It");
    }
}
