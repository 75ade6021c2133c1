/*
 * Registers every Canaplia block and item and the resin block entity type into the built-in
 * registries, and answers lookups between variants and their items. The registrations run in the
 * static initializers in field order: three shared blocks, then the resin block entity type, which
 * reads RESIN_BLOCK, then a Family of four items for each CanapliaVariantKey, then the two codex
 * items, and last the creative list, which reads FAMILIES. Loading the class is what registers
 * everything. register() is a one-time hook that marks the seeds compostable and logs counts.
 * family, variantOf and resinForBud map between variants and items.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaHempCropBlock;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaHempTopBlock;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaResinBlock;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaResinBlockEntity;
import fr.zalvilio.sanctuary26.itsalive.canaplia.item.CanapliaCodexItem;
import fr.zalvilio.sanctuary26.itsalive.canaplia.item.CanapliaCodexPageItem;
import fr.zalvilio.sanctuary26.itsalive.canaplia.item.CanapliaJointItem;
import fr.zalvilio.sanctuary26.itsalive.canaplia.item.CanapliaVariantBlockItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class CanapliaContent {
    /**
     * Groups the four items of one variant. The record holds no block: seeds and resin are block
     * items that place the shared HEMP_CROP and RESIN_BLOCK.
     */
    public record Family(Item seeds, Item bud, Item resin, Item joint) {
    }

    public static final CanapliaHempCropBlock HEMP_CROP = registerBlock(
        "hemp_crop",
        key -> new CanapliaHempCropBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.WHEAT).setId(key))
    );

    /**
     * Unlike the crop, the top block has no loot table of its own.
     */
    public static final CanapliaHempTopBlock HEMP_TOP = registerBlock(
        "hemp_top",
        key -> new CanapliaHempTopBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.WHEAT).noLootTable().setId(key))
    );

    public static final CanapliaResinBlock RESIN_BLOCK = registerBlock(
        "resin_block",
        key -> new CanapliaResinBlock(BlockBehaviour.Properties
            .ofFullCopy(Blocks.HONEY_BLOCK).setId(key))
    );

    /**
     * Declared after RESIN_BLOCK because its valid-block set reads that field during static
     * initialization. Declared earlier, the field would still be null and Set.of would throw.
     */
    public static final BlockEntityType<CanapliaResinBlockEntity> RESIN_BLOCK_ENTITY_TYPE =
        registerResinBlockEntity();

    /**
     * Must be initialized before CREATIVE_ITEMS, whose builder calls family() on this map.
     */
    private static final Map<CanapliaVariantKey, Family> FAMILIES = registerFamilies();

    public static final Item CODEX_PAGE = registerItem(
        "codex_page",
        key -> new CanapliaCodexPageItem(new Item.Properties().setId(key))
    );

    public static final Item CODEX = registerItem(
        "codex",
        key -> new CanapliaCodexItem(new Item.Properties()
            .stacksTo(1).setId(key))
    );

    private static final List<Item> CREATIVE_ITEMS = createCreativeItems();

    private static boolean registered;

    private CanapliaContent() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        for (Family family : FAMILIES.values()) {
            // Only seeds get a vanilla compost chance of 0.30. Buds are not added to this map;
            // CanapliaComposting handles them.
            ComposterBlock.COMPOSTABLES.put(family.seeds(), 0.30F);
        }
        // The item count is computed as four per variant and leaves out the two codex items, and
        // the block count is fixed at 3. Neither value is read from the registries, so they do not
        // follow changes to the content.
        ItsAliveMod.LOGGER.info(
            "[Canaplia] Registered {} variants, {} historical items and {} shared blocks.",
            FAMILIES.size(),
            FAMILIES.size() * 4,
            3
        );
    }

    /**
     * Throws IllegalArgumentException when the map has no family for the variant.
     */
    public static Family family(CanapliaVariantKey variant) {
        Family family = FAMILIES.get(variant);
        if (family == null) {
            throw new IllegalArgumentException("Unknown Canaplia variant " + variant);
        }
        return family;
    }

    public static List<Item> creativeItems() {
        return CREATIVE_ITEMS;
    }

    /**
     * A linear scan comparing by identity across all four items of each family. It returns null
     * for any item outside Canaplia, which is why budVariant checks for null.
     */
    public static CanapliaVariantKey variantOf(Item item) {
        for (Map.Entry<CanapliaVariantKey, Family> entry : FAMILIES.entrySet()) {
            Family family = entry.getValue();
            if (item == family.seeds() || item == family.bud() || item == family.resin()
                || item == family.joint()) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Accepts any item of a variant, not only a bud: seeds or a joint also map to that variant's
     * resin.
     */
    public static Item resinForBud(Item bud) {
        CanapliaVariantKey variant = variantOf(bud);
        return variant == null ? null : family(variant).resin();
    }

    /**
     * Each variant registers four items under ids from legacyItemPath. Seeds and resin are block
     * items for the shared crop and resin block, each carrying its variant. Map.copyOf makes the
     * result immutable, and its iteration order no longer follows the enum order.
     */
    private static Map<CanapliaVariantKey, Family> registerFamilies() {
        EnumMap<CanapliaVariantKey, Family> families =
            new EnumMap<>(CanapliaVariantKey.class);
        for (CanapliaVariantKey variant : CanapliaVariantKey.values()) {
            Item seeds = registerVariantBlockItem(
                variant.legacyItemPath("hemp_seeds"),
                HEMP_CROP,
                variant
            );
            Item bud = registerItem(
                variant.legacyItemPath("hemp_bud"),
                key -> new Item(new Item.Properties().setId(key))
            );
            Item resin = registerVariantBlockItem(
                variant.legacyItemPath("resin_block"),
                RESIN_BLOCK,
                variant
            );
            Item joint = registerItem(
                variant.legacyItemPath("rolled_joint"),
                key -> new CanapliaJointItem(
                    variant,
                    new Item.Properties()
                        .stacksTo(16).setId(key)
                )
            );
            families.put(variant, new Family(seeds, bud, resin, joint));
        }
        return Map.copyOf(families);
    }

    private static List<Item> createCreativeItems() {
        // The initial capacity only sizes the backing array; add keeps working beyond it.
        List<Item> items = new ArrayList<>(66);
        // Iterates the enum rather than FAMILIES, so creative order follows the enum: four items
        // per variant, then the page and the codex.
        for (CanapliaVariantKey variant : CanapliaVariantKey.values()) {
            Family family = family(variant);
            items.add(family.seeds());
            items.add(family.bud());
            items.add(family.resin());
            items.add(family.joint());
        }
        items.add(CODEX_PAGE);
        items.add(CODEX);
        return List.copyOf(items);
    }

    private static Item registerVariantBlockItem(
        String path,
        Block block,
        CanapliaVariantKey variant
    ) {
        return registerItem(
            path,
            key -> new CanapliaVariantBlockItem(
                block,
                variant,
                new Item.Properties().setId(key)
            )
        );
    }

    /**
     * Builds the key first so the factory can pass it to setId, which makes the block's id match
     * its registry key. registerItem follows the same pattern.
     */
    private static <T extends Block> T registerBlock(
        String path,
        Function<ResourceKey<Block>, T> factory
    ) {
        ResourceKey<Block> key = ResourceKey.create(
            Registries.BLOCK, CanapliaLegacyCatalog.id(path)
        );
        return Registry.register(
            BuiltInRegistries.BLOCK,
            key,
            factory.apply(key)
        );
    }

    private static Item registerItem(
        String path,
        Function<ResourceKey<Item>, Item> factory
    ) {
        ResourceKey<Item> key = ResourceKey.create(
            Registries.ITEM, CanapliaLegacyCatalog.id(path)
        );
        return Registry.register(
            BuiltInRegistries.ITEM,
            key,
            factory.apply(key)
        );
    }

    /**
     * One block entity type, tied only to RESIN_BLOCK, serves every variant's resin block item,
     * since they all place that block.
     */
    private static BlockEntityType<CanapliaResinBlockEntity>
    registerResinBlockEntity() {
        ResourceKey<BlockEntityType<?>> key = ResourceKey.create(
            Registries.BLOCK_ENTITY_TYPE,
            CanapliaLegacyCatalog.id("resin_block")
        );
        return Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            key,
            new BlockEntityType<>(
                CanapliaResinBlockEntity::new,
                Set.of(RESIN_BLOCK)
            )
        );
    }
}
