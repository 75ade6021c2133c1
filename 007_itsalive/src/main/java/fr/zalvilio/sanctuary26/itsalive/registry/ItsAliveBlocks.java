/*
 * Builds the mod's crop, bush, vine, fruit-leaf, sapling and wild pineapple blocks and registers
 * them in the vanilla block registry as static fields, so all of it runs once, in declaration
 * order, when the class is first initialized. Crop-type fields go through register, which also
 * records them by path in CROPS. The bush, vine, leaves and saplings go straight through
 * registerBlock, and the wild pineapple through its own method, so those stay out of that map.
 * Each two-block-tall crop reaches its other half through small accessor methods used as
 * suppliers, because the partner field may not be assigned yet. Calling register() forces that
 * initialization before it logs.
 */
package fr.zalvilio.sanctuary26.itsalive.registry;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.agriculture.AgriculturalCropBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.BeanCropBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.CoffeeBushBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.CornCropBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.FruitLeavesBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.FruitTreeSaplingBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.HarvestableCropBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.RiceCropBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.TallCropUpperBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.TallHarvestableCropBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.VanillaVineBlock;
import fr.zalvilio.sanctuary26.itsalive.agriculture.WildPineappleBlock;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Agricultural crop, bush, vine and fruit tree blocks. */
public final class ItsAliveBlocks {

    /**
     * Keyed by registry path in insertion order, so crops() lists the 24 entries in field order,
     * upper halves included. It must stay declared above every block field: static initializers
     * run top to bottom, and a block field placed above it would call register while the map is
     * still null.
     */
    private static final Map<String, Block> CROPS = new LinkedHashMap<>();

    /**
     * Perennial crop: the seed and produce suppliers and the numbers 3, 2, 2 are passed unchanged
     * to HarvestableCropBlock. Items are given as method references, so an item is fetched only
     * when the block calls the supplier, not while this field is built.
     */
    public static final AgriculturalCropBlock STRAWBERRY_CROP = perennial(
            "strawberry_crop",
            ItsAliveItems::strawberrySeeds,
            ItsAliveItems::strawberry,
            3,
            2,
            2
    );

    /**
     * The upper half is registered before its lower half, so it gets the lower block through
     * tomatoCrop(), which reads TOMATO_CROP only when called; that supplier returns null if it is
     * invoked before the TOMATO_CROP field below is assigned.
     */
    public static final TallCropUpperBlock TOMATO_CROP_UPPER = tallUpper(
            "tomato_crop_upper",
            ItsAliveBlocks::tomatoCrop,
            ItsAliveItems::tomatoSeeds
    );
    /**
     * Lower tomato half; its upper supplier returns TOMATO_CROP_UPPER, which is already assigned
     * by now. The factory builds a TallHarvestableCropBlock, which the field type shows is an
     * AgriculturalCropBlock.
     */
    public static final AgriculturalCropBlock TOMATO_CROP = tallPerennial(
            "tomato_crop",
            ItsAliveItems::tomatoSeeds,
            ItsAliveItems::tomato,
            3,
            2,
            2,
            ItsAliveBlocks::tomatoUpper
    );

    public static final AgriculturalCropBlock PINEAPPLE_CROP = annual(
            "pineapple_crop",
            ItsAliveItems::pineappleCrown
    );

    public static final TallCropUpperBlock CORN_CROP_UPPER = tallUpper(
            "corn_crop_upper",
            ItsAliveBlocks::cornCrop,
            ItsAliveItems::cornKernels
    );
    /**
     * Corn uses its own block class and calls register directly with the shared wheat-based
     * properties, so it still lands in CROPS; its upper half comes through cornUpper().
     */
    public static final CornCropBlock CORN_CROP = register(
            "corn_crop",
            properties -> new CornCropBlock(
                    ItsAliveItems::cornKernels,
                    ItsAliveBlocks::cornUpper,
                    properties
            ),
            cropProperties()
    );

    public static final TallCropUpperBlock CUCUMBER_CROP_UPPER = tallUpper(
            "cucumber_crop_upper",
            ItsAliveBlocks::cucumberCrop,
            ItsAliveItems::cucumberSeeds
    );
    public static final AgriculturalCropBlock CUCUMBER_CROP = tallPerennial(
            "cucumber_crop",
            ItsAliveItems::cucumberSeeds,
            ItsAliveItems::cucumber,
            3,
            2,
            2,
            ItsAliveBlocks::cucumberUpper
    );

    public static final AgriculturalCropBlock BELL_PEPPER_CROP = perennial(
            "bell_pepper_crop",
            ItsAliveItems::bellPepperSeeds,
            ItsAliveItems::bellPepper,
            3,
            2,
            2
    );

    public static final AgriculturalCropBlock EGGPLANT_CROP = perennial(
            "eggplant_crop",
            ItsAliveItems::eggplantSeeds,
            ItsAliveItems::eggplant,
            3,
            1,
            2
    );

    public static final AgriculturalCropBlock LETTUCE_CROP = annual(
            "lettuce_crop",
            ItsAliveItems::lettuceSeeds
    );

    public static final AgriculturalCropBlock ONION_CROP = annual(
            "onion_crop",
            ItsAliveItems::onion
    );

    public static final AgriculturalCropBlock GARLIC_CROP = annual(
            "garlic_crop",
            ItsAliveItems::garlic
    );

    public static final AgriculturalCropBlock CABBAGE_CROP = annual(
            "cabbage_crop",
            ItsAliveItems::cabbageSeeds
    );

    public static final AgriculturalCropBlock GRAPE_CROP = perennial(
            "grape_crop",
            ItsAliveItems::grapeSeeds,
            ItsAliveItems::grapes,
            3,
            2,
            2
    );
    /**
     * Rice takes only an item supplier and is recorded in CROPS like the other crops.
     */
    public static final RiceCropBlock RICE_CROP = register(
            "rice_crop",
            properties -> new RiceCropBlock(ItsAliveItems::rice, properties),
            cropProperties()
    );

    public static final AgriculturalCropBlock SOYBEAN_CROP = annual(
            "soybean_crop",
            ItsAliveItems::soybeans
    );

    public static final TallCropUpperBlock BEAN_CROP_UPPER = tallUpper(
            "bean_crop_upper",
            ItsAliveBlocks::beanCrop,
            ItsAliveItems::beans
    );
    /**
     * The bean crop receives three item suppliers (beans, green beans, beans again), plus its
     * upper half through beanUpper().
     */
    public static final BeanCropBlock BEAN_CROP = register(
            "bean_crop",
            properties -> new BeanCropBlock(
                    ItsAliveItems::beans,
                    ItsAliveItems::greenBeans,
                    ItsAliveItems::beans,
                    ItsAliveBlocks::beanUpper,
                    properties
            ),
            cropProperties()
    );

    public static final AgriculturalCropBlock CHICKPEA_CROP = annual(
            "chickpea_crop",
            ItsAliveItems::chickpeas
    );

    public static final AgriculturalCropBlock CHILI_PEPPER_CROP = perennial(
            "chili_pepper_crop",
            ItsAliveItems::chiliPepperSeeds,
            ItsAliveItems::chiliPepper,
            3,
            2,
            2
    );

    public static final AgriculturalCropBlock BASIL_CROP = perennial(
            "basil_crop",
            ItsAliveItems::basilSeeds,
            ItsAliveItems::basil,
            3,
            1,
            2
    );

    public static final AgriculturalCropBlock MINT_CROP = perennial(
            "mint_crop",
            ItsAliveItems::mintCutting,
            ItsAliveItems::mint,
            3,
            1,
            2
    );

    public static final AgriculturalCropBlock CORIANDER_CROP = perennial(
            "coriander_crop",
            ItsAliveItems::corianderSeeds,
            ItsAliveItems::coriander,
            3,
            1,
            2
    );

    /**
     * Registered with registerBlock rather than register, so the coffee bush is not in CROPS or in
     * the logged count. Its properties are copied from the sweet berry bush.
     */
    public static final CoffeeBushBlock COFFEE_BUSH = registerBlock(
            "coffee_bush",
            CoffeeBushBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.SWEET_BERRY_BUSH)
    );
    public static final VanillaVineBlock VANILLA_VINE = registerBlock(
            "vanilla_vine",
            VanillaVineBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.COCOA)
    );

    /**
     * Must stay above OLIVE_SAPLING, whose factory reads this field directly.
     */
    public static final FruitLeavesBlock OLIVE_LEAVES = registerBlock(
            "olive_leaves",
            properties -> new FruitLeavesBlock(ItsAliveItems::olives, properties),
            BlockBehaviour.Properties.ofFullCopy(Blocks.ACACIA_LEAVES)
    );
    /**
     * The factory lambda runs inside registerBlock during this initializer, so OLIVE_LEAVES is
     * read at once; if it were declared below, it would still be null here.
     */
    public static final FruitTreeSaplingBlock OLIVE_SAPLING = registerBlock(
            "olive_sapling",
            properties -> new FruitTreeSaplingBlock(
                    TreeGrower.ACACIA,
                    Blocks.ACACIA_LEAVES,
                    OLIVE_LEAVES,
                    properties
            ),
            BlockBehaviour.Properties.ofFullCopy(Blocks.ACACIA_SAPLING)
    );

    public static final FruitLeavesBlock LEMON_LEAVES = registerBlock(
            "lemon_leaves",
            properties -> new FruitLeavesBlock(ItsAliveItems::lemon, properties),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LEAVES)
    );
    public static final FruitTreeSaplingBlock LEMON_SAPLING = registerBlock(
            "lemon_sapling",
            properties -> new FruitTreeSaplingBlock(
                    TreeGrower.OAK,
                    Blocks.OAK_LEAVES,
                    LEMON_LEAVES,
                    properties
            ),
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SAPLING)
    );

    /**
     * Built by its own method instead of registerBlock, so it is registered but never put in
     * CROPS.
     */
    public static final WildPineappleBlock WILD_PINEAPPLE = registerWildPineapple();

    private ItsAliveBlocks() {
    }

    /**
     * Registration already happened during class initialization, which calling this static method
     * triggers if it has not yet run. CROPS.size() is therefore final here: 24, with the four
     * upper halves counted.
     */
    public static void register() {
        ItsAliveMod.LOGGER.info(
                "[{}] Registered {} agricultural crop blocks plus coffee, vanilla and fruit trees.",
                "It's Alive !",
                CROPS.size()
        );
    }

    /**
     * A read-only view over CROPS, so callers cannot add or remove entries, and blocks stay in
     * declaration order.
     */
    public static Map<String, Block> crops() {
        return Collections.unmodifiableMap(CROPS);
    }

    /**
     * Builds a plain AgriculturalCropBlock with only a seed supplier, on properties copied from
     * wheat.
     */
    private static AgriculturalCropBlock annual(String path, Supplier<Item> seed) {
        return register(
                path,
                properties -> new AgriculturalCropBlock(seed, properties),
                cropProperties()
        );
    }

    /**
     * Same registration as annual, but it builds a HarvestableCropBlock with the produce supplier
     * and the three integers. The return type compiles because that class is an
     * AgriculturalCropBlock.
     */
    private static AgriculturalCropBlock perennial(
            String path,
            Supplier<Item> seed,
            Supplier<Item> produce,
            int resetAge,
            int minimumYield,
            int bonusYield
    ) {
        return register(
                path,
                properties -> new HarvestableCropBlock(
                        seed,
                        produce,
                        resetAge,
                        minimumYield,
                        bonusYield,
                        properties
                ),
                cropProperties()
        );
    }

    /**
     * Like perennial, plus a supplier for the upper block, so the tall crop gets it lazily whether
     * the upper field is declared before or after it.
     */
    private static AgriculturalCropBlock tallPerennial(
            String path,
            Supplier<Item> seed,
            Supplier<Item> produce,
            int resetAge,
            int minimumYield,
            int bonusYield,
            Supplier<Block> upper
    ) {
        return register(
                path,
                properties -> new TallHarvestableCropBlock(
                        seed,
                        produce,
                        resetAge,
                        minimumYield,
                        bonusYield,
                        upper,
                        properties
                ),
                cropProperties()
        );
    }

    /**
     * Upper halves use noLootTable, so no loot table is attached to the upper block itself. They
     * still go through register and count in CROPS.
     */
    private static TallCropUpperBlock tallUpper(
            String path,
            Supplier<Block> lower,
            Supplier<Item> seed
    ) {
        return register(
                path,
                properties -> new TallCropUpperBlock(lower, seed, properties),
                cropProperties().noLootTable()
        );
    }

    /**
     * Returns a new Properties copied from wheat on each call. Each block needs its own instance
     * because registerBlock sets that block's id on it.
     */
    private static BlockBehaviour.Properties cropProperties() {
        return BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT);
    }

    /**
     * Repeats registerBlock's steps by hand (key, setId, construct, register) but skips CROPS. The
     * id is set on the properties before the constructor runs.
     */
    private static WildPineappleBlock registerWildPineapple() {
        ResourceKey<Block> key = ResourceKey.create(
                Registries.BLOCK,
                ItsAliveMod.id("wild_pineapple")
        );
        WildPineappleBlock block = new WildPineappleBlock(
                BlockBehaviour.Properties.ofFullCopy(Blocks.SHORT_GRASS).setId(key)
        );
        Registry.register(BuiltInRegistries.BLOCK, key, block);
        return block;
    }

    /**
     * Accessors like this one exist to be passed as suppliers: a method reference delays the field
     * read until the call, which a direct forward field reference in an earlier static initializer
     * cannot do. Each returns null if called before its field is assigned.
     */
    private static CornCropBlock cornCrop() {
        return CORN_CROP;
    }

    private static TallCropUpperBlock cornUpper() {
        return CORN_CROP_UPPER;
    }

    private static Block tomatoCrop() {
        return TOMATO_CROP;
    }

    private static TallCropUpperBlock tomatoUpper() {
        return TOMATO_CROP_UPPER;
    }

    private static Block cucumberCrop() {
        return CUCUMBER_CROP;
    }

    private static TallCropUpperBlock cucumberUpper() {
        return CUCUMBER_CROP_UPPER;
    }

    private static Block beanCrop() {
        return BEAN_CROP;
    }

    private static TallCropUpperBlock beanUpper() {
        return BEAN_CROP_UPPER;
    }

    private static <T extends Block> T register(
            String path,
            Function<BlockBehaviour.Properties, T> factory,
            BlockBehaviour.Properties properties
    ) {
        // Registers the block first and then records it in CROPS under the same path; only blocks
        // created through this method appear in crops().
        T block = registerBlock(path, factory, properties);
        CROPS.put(path, block);
        return block;
    }

    private static <T extends Block> T registerBlock(
            String path,
            Function<BlockBehaviour.Properties, T> factory,
            BlockBehaviour.Properties properties
    ) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, ItsAliveMod.id(path));
        // setId is applied before the factory runs, so the block is constructed with its registry
        // key already on its properties. Those properties then belong to this block alone.
        T block = factory.apply(properties.setId(key));
        Registry.register(BuiltInRegistries.BLOCK, key, block);
        return block;
    }
}
