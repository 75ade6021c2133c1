/*
 * Creates and registers every block of the mod in the game's block registry, along with the wood
 * and block-set types its wooden blocks need. All of this happens in the class's static
 * initialization, in field order. Each block goes through one registration helper that also
 * records it by path in an ordered map. Rainbow blocks also go into a creative-only map and get a
 * colour tint, which callers read through the public accessors. Whole wood families are built as
 * one record of related blocks, and initialize() later adds stripping and flammability rules for
 * each family.
 */
package fr.zalvilio.sanctuary26.anotherworld.registry;

import fr.zalvilio.sanctuary26.anotherworld.AnotherWorldMod;
import fr.zalvilio.sanctuary26.anotherworld.block.AnotherWorldMushroomBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.AnotherWorldSaplingBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.LavenderButtonBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.LavenderDoorBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.LavenderFlowerBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.LavenderPressurePlateBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.LavenderStairBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.LavenderTrapDoorBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.MirrorBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.PricklyRoseBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.ProgressiveMossBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.ProgressiveMossPillarBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.RainbowBlock;
import fr.zalvilio.sanctuary26.anotherworld.block.SafeVaultBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Function;

import net.fabricmc.fabric.api.object.builder.v1.block.type.BlockSetTypeBuilder;
import net.fabricmc.fabric.api.object.builder.v1.block.type.WoodTypeBuilder;
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.fabricmc.fabric.api.registry.StrippableBlockRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ColorRGBA;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SandBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.UntintedParticleLeavesBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Static holder with no instances; loading the class runs every registration below, and a field's
 * initializer may only use fields declared above it.
 */
public final class AnotherWorldBlocks {
    /**
     * Index order matters: position i here pairs with position i in DYE_MAP_COLORS and in the tint
     * array of registerRainbowBlocks, so all three lists must stay at 16 entries in the same
     * order.
     */
    public static final List<String> DYE_COLORS = List.of(
            "white", "light_gray", "gray", "black", "brown", "red", "orange", "yellow",
            "lime", "green", "cyan", "light_blue", "blue", "purple", "magenta", "pink"
    );
    /**
     * The same list object as DYE_COLORS, so rainbow blocks always come in exactly the dye colours
     * and order.
     */
    public static final List<String> RAINBOW_COLORS = DYE_COLORS;
    /**
     * Parallel to DYE_COLORS by index, e.g. index 0 "white" maps to SNOW and index 9 "green" to
     * COLOR_GREEN; reordering one list without the other gives blocks the wrong map colour.
     */
    private static final List<MapColor> DYE_MAP_COLORS = List.of(
            MapColor.SNOW, MapColor.COLOR_LIGHT_GRAY, MapColor.COLOR_GRAY, MapColor.COLOR_BLACK,
            MapColor.COLOR_BROWN, MapColor.COLOR_RED, MapColor.COLOR_ORANGE, MapColor.COLOR_YELLOW,
            MapColor.COLOR_LIGHT_GREEN, MapColor.COLOR_GREEN, MapColor.COLOR_CYAN, MapColor.COLOR_LIGHT_BLUE,
            MapColor.COLOR_BLUE, MapColor.COLOR_PURPLE, MapColor.COLOR_MAGENTA, MapColor.COLOR_PINK
    );
    /**
     * Every registered block keyed by its path, kept in registration order. This field and the two
     * maps below must be declared before any field that calls register, because static
     * initializers run top to bottom and an earlier call would find these maps still null.
     */
    private static final Map<String, Block> ALL = new LinkedHashMap<>();
    /**
     * Subset of ALL holding only blocks registered through registerCreativeOnly, also keyed by
     * path in registration order.
     */
    private static final Map<String, Block> CREATIVE_ONLY = new LinkedHashMap<>();
    /**
     * Per-block RGB tint filled only by registerRainbowBlocks; rainbowTint reads it.
     */
    private static final Map<Block, Integer> RAINBOW_TINTS = new LinkedHashMap<>();

    /**
     * Block set types are created before the wood types that take them, and both come before the
     * wood families further down that pass them to doors, gates and signs.
     */
    public static final BlockSetType LAVENDER_BLOCK_SET_TYPE = blockSetType("lavender", BlockSetType.CHERRY);
    public static final WoodType LAVENDER_WOOD_TYPE = woodType("lavender", WoodType.CHERRY, LAVENDER_BLOCK_SET_TYPE);
    public static final BlockSetType EBONY_BLOCK_SET_TYPE = blockSetType("ebony", BlockSetType.DARK_OAK);
    public static final WoodType EBONY_WOOD_TYPE = woodType("ebony", WoodType.DARK_OAK, EBONY_BLOCK_SET_TYPE);
    public static final BlockSetType MOSSY_BLOCK_SET_TYPE = blockSetType("mossy", BlockSetType.MANGROVE);
    public static final WoodType MOSSY_WOOD_TYPE = woodType("mossy", WoodType.MANGROVE, MOSSY_BLOCK_SET_TYPE);
    public static final BlockSetType BLUEBERRY_BLOCK_SET_TYPE = blockSetType("blueberry", BlockSetType.OAK);
    public static final WoodType BLUEBERRY_WOOD_TYPE = woodType("blueberry", WoodType.OAK, BLUEBERRY_BLOCK_SET_TYPE);
    /**
     * noOcclusion keeps the glass-like block from hiding the faces of its neighbours.
     */
    public static final MirrorBlock MIRROR = register(
            "mirror",
            MirrorBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS)
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(0.4F)
                    .sound(SoundType.GLASS)
                    .noOcclusion()
    );
    /**
     * Hardness 8 with resistance 1200 makes it slow to mine and hard to blow up, and
     * PushReaction.BLOCK stops pistons from moving it.
     */
    public static final SafeVaultBlock SAFE_BLOCK = register(
            "safe_block",
            SafeVaultBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                    .mapColor(MapColor.GOLD)
                    .requiresCorrectToolForDrops()
                    .strength(8.0F, 1200.0F)
                    .sound(SoundType.METAL)
                    .pushReaction(PushReaction.BLOCK)
    );
    /**
     * Built as its own map so the rainbow blocks get their tint entries at the same time as they
     * are registered.
     */
    public static final Map<String, RainbowBlock> RAINBOW_BLOCKS = registerRainbowBlocks();
    /**
     * Must stay above COLORED_BRICK_STAIRS, whose builder reads this map to pick the base block
     * for each colour's stairs.
     */
    public static final Map<String, Block> COLORED_BRICKS = registerColoredBlocks("bricks", Blocks.BRICKS);
    public static final Map<String, Block> COLORED_BRICK_STAIRS = registerColoredBrickStairs();
    public static final Map<String, Block> COLORED_BRICK_SLABS = registerColoredBrickSlabs();
    public static final Map<String, Block> COLORED_CLAY = registerColoredBlocks("clay", Blocks.CLAY);
    public static final Map<String, Block> COLORED_FLOWER_BLOCKS = registerColoredBlocks("flower_block", Blocks.FLOWERING_AZALEA_LEAVES);
    public static final Map<String, Block> COLORED_LEAVES = registerColoredBlocks("colored_leaves", Blocks.AZALEA_LEAVES);
    /**
     * Copies the moss block's behaviour and changes only its map colour.
     */
    public static final Block TURQUOISE_MOSS = register("turquoise_moss", Block::new, BlockBehaviour.Properties.ofFullCopy(Blocks.MOSS_BLOCK).mapColor(MapColor.COLOR_CYAN));
    /**
     * RotatedPillarBlock lets the stem be placed along any axis, like a log.
     */
    public static final Block GIANT_FLOWER_STEM = register("giant_flower_stem", RotatedPillarBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.STRIPPED_BAMBOO_BLOCK).mapColor(MapColor.COLOR_CYAN));
    public static final Block GIANT_FLOWER_PISTIL = register("giant_flower_pistil", Block::new, BlockBehaviour.Properties.ofFullCopy(Blocks.HONEYCOMB_BLOCK).mapColor(MapColor.COLOR_YELLOW));
    /**
     * Ore arguments are hardness and an inclusive XP range, so mining this ore drops 3 to 7
     * experience, while sapphire ore drops 4 to 8.
     */
    public static final Block RUBY_ORE = ore("ruby_ore", Blocks.STONE, MapColor.COLOR_RED, 3.0F, 3, 7);
    public static final Block DEEPSLATE_RUBY_ORE = ore("deepslate_ruby_ore", Blocks.DEEPSLATE, MapColor.COLOR_RED, 4.5F, 3, 7);
    public static final Block SAPPHIRE_ORE = ore("sapphire_ore", Blocks.STONE, MapColor.COLOR_BLUE, 3.0F, 4, 8);
    public static final Block DEEPSLATE_SAPPHIRE_ORE = ore("deepslate_sapphire_ore", Blocks.DEEPSLATE, MapColor.COLOR_BLUE, 4.5F, 4, 8);
    /**
     * Storage blocks copy the iron block and set their own hardness and blast resistance, e.g. 5
     * and 6 here but 7 and 12 for the titanium blocks.
     */
    public static final Block RUBY_BLOCK = storage("ruby_block", MapColor.COLOR_RED, 5.0F, 6.0F);
    public static final Block SAPPHIRE_BLOCK = storage("sapphire_block", MapColor.COLOR_BLUE, 5.0F, 6.0F);
    public static final Block DEEPSLATE_SILVER_ORE = ore("deepslate_silver_ore", Blocks.DEEPSLATE, MapColor.METAL, 4.5F, 1, 4);
    public static final Block DEEPSLATE_TITANIUM_ORE = ore("deepslate_titanium_ore", Blocks.DEEPSLATE, MapColor.COLOR_GRAY, 5.0F, 3, 7);
    public static final Block RAW_SILVER_BLOCK = storage("raw_silver_block", MapColor.METAL, 5.0F, 6.0F);
    public static final Block RAW_TITANIUM_BLOCK = storage("raw_titanium_block", MapColor.COLOR_GRAY, 7.0F, 12.0F);
    public static final Block SILVER_BLOCK = storage("silver_block", MapColor.METAL, 5.0F, 6.0F);
    public static final Block TITANIUM_BLOCK = storage("titanium_block", MapColor.COLOR_GRAY, 7.0F, 12.0F);
    /**
     * The ColorRGBA handed to SandBlock is separate from the block's map colour, which is set to
     * black.
     */
    public static final Block BLACK_SAND = register("black_sand", properties -> new SandBlock(new ColorRGBA(0x1E2129), properties), BlockBehaviour.Properties.ofFullCopy(Blocks.SAND).mapColor(MapColor.COLOR_BLACK));
    /**
     * Each family call registers 19 blocks named after the first argument. The TreeGrower given
     * here is what the family's sapling uses.
     */
    public static final WoodFamily LAVENDER = registerWoodFamily("lavender", MapColor.COLOR_PURPLE, Blocks.OAK_LOG, Blocks.OAK_WOOD, Blocks.STRIPPED_OAK_LOG, Blocks.STRIPPED_OAK_WOOD, Blocks.OAK_PLANKS, Blocks.CHERRY_LEAVES, Blocks.OAK_SAPLING, LAVENDER_BLOCK_SET_TYPE, LAVENDER_WOOD_TYPE, new TreeGrower("lavender", Optional.empty(), Optional.of(AnotherWorldWorldGeneration.LAVENDER_TREE), Optional.empty()));
    public static final WoodFamily EBONY = registerWoodFamily("ebony", MapColor.COLOR_BLACK, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_WOOD, Blocks.STRIPPED_DARK_OAK_LOG, Blocks.STRIPPED_DARK_OAK_WOOD, Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_LEAVES, Blocks.DARK_OAK_SAPLING, EBONY_BLOCK_SET_TYPE, EBONY_WOOD_TYPE, new TreeGrower("ebony", Optional.empty(), Optional.of(AnotherWorldWorldGeneration.EBONY_TREE), Optional.empty()));
    /**
     * The name "mossy" is what switches this family to the moss-spreading block classes with
     * random ticks. Its TreeGrower carries the feature in the second constructor slot, whereas the
     * other three families use the third.
     */
    public static final WoodFamily MOSSY = registerWoodFamily("mossy", MapColor.COLOR_GREEN, Blocks.MANGROVE_LOG, Blocks.MANGROVE_WOOD, Blocks.STRIPPED_MANGROVE_LOG, Blocks.STRIPPED_MANGROVE_WOOD, Blocks.MANGROVE_PLANKS, Blocks.MANGROVE_LEAVES, Blocks.MANGROVE_PROPAGULE, MOSSY_BLOCK_SET_TYPE, MOSSY_WOOD_TYPE, new TreeGrower("mossy", Optional.of(AnotherWorldWorldGeneration.MOSSY_TREE), Optional.empty(), Optional.empty()));
    public static final WoodFamily BLUEBERRY = registerWoodFamily("blueberry", MapColor.COLOR_BLUE, Blocks.OAK_LOG, Blocks.OAK_WOOD, Blocks.STRIPPED_OAK_LOG, Blocks.STRIPPED_OAK_WOOD, Blocks.OAK_PLANKS, Blocks.OAK_LEAVES, Blocks.OAK_SAPLING, BLUEBERRY_BLOCK_SET_TYPE, BLUEBERRY_WOOD_TYPE, new TreeGrower("blueberry", Optional.empty(), Optional.of(AnotherWorldWorldGeneration.BLUEBERRY_TREE), Optional.empty()));

    /**
     * The four-argument flower overload uses a duration of 5.0 for the effect.
     */
    public static final Block LAVENDER_FLOWER = flower("lavender", MobEffects.NIGHT_VISION, Blocks.ALLIUM, MapColor.COLOR_PURPLE);
    public static final Block PALE_LAVENDER = flower("pale_lavender", MobEffects.NIGHT_VISION, Blocks.AZURE_BLUET, MapColor.COLOR_PURPLE);
    public static final Block PINK_LAVENDER = flower("pink_lavender", MobEffects.REGENERATION, Blocks.PINK_TULIP, MapColor.COLOR_PINK);
    public static final Block BLUE_LAVENDER = flower("blue_lavender", MobEffects.SLOW_FALLING, Blocks.BLUE_ORCHID, MapColor.COLOR_LIGHT_BLUE);
    public static final Block DUSK_LAVENDER = flower("dusk_lavender", MobEffects.RESISTANCE, Blocks.ALLIUM, MapColor.COLOR_PURPLE);
    /**
     * Overrides the default effect duration with 0.35.
     */
    public static final Block HIBISCUS = flower("hibiscus", MobEffects.REGENERATION, 0.35F, Blocks.PINK_TULIP, MapColor.COLOR_PINK);
    public static final Block NARCISSUS = flower("narcissus", MobEffects.NIGHT_VISION, 5.0F, Blocks.DANDELION, MapColor.COLOR_YELLOW);
    public static final Block GREEN_BELL_MUSHROOM = mushroom("green_bell_mushroom", Blocks.RED_MUSHROOM, MapColor.COLOR_GREEN);
    public static final Block BROWN_SHELF_MUSHROOM = mushroom("brown_shelf_mushroom", Blocks.BROWN_MUSHROOM, MapColor.COLOR_BROWN);
    /**
     * Both roses use the same block class and differ only in the copied base flower and the map
     * colour.
     */
    public static final Block ROSE = register("rose", PricklyRoseBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.POPPY).mapColor(MapColor.COLOR_RED));
    public static final Block BLUE_ROSE = register("blue_rose", PricklyRoseBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.BLUE_ORCHID).mapColor(MapColor.COLOR_LIGHT_BLUE));

    /**
     * Private so the holder cannot be instantiated.
     */
    private AnotherWorldBlocks() {
    }

    /**
     * Registers stripping and flammability rules for the four wood families. Calling it loads the
     * class first, so the families it reads are already registered by then.
     */
    public static void initialize() {
        registerWoodRules(LAVENDER);
        registerWoodRules(EBONY);
        registerWoodRules(MOSSY);
        registerWoodRules(BLUEBERRY);
    }

    /**
     * Read-only view, not a copy: callers see any later additions to ALL but cannot change it.
     */
    public static Map<String, Block> all() {
        return Collections.unmodifiableMap(ALL);
    }

    /**
     * Read-only view of the creative-only subset. Every entry here is also in all().
     */
    public static Map<String, Block> creativeOnly() {
        return Collections.unmodifiableMap(CREATIVE_ONLY);
    }

    /**
     * Returns the RGB tint recorded for a rainbow block and is empty for any other block, e.g. the
     * "white" rainbow block yields the first value of the tint array.
     */
    public static OptionalInt rainbowTint(Block block) {
        Integer tint = RAINBOW_TINTS.get(block);
        return tint == null ? OptionalInt.empty() : OptionalInt.of(tint);
    }

    /**
     * Shorthand that fixes the effect duration at 5.0 and delegates to the full overload.
     */
    private static Block flower(String path, Holder<MobEffect> effect, Block base, MapColor color) {
        return flower(path, effect, 5.0F, base, color);
    }

    /**
     * Builds a LavenderFlowerBlock that carries the given effect and duration, with properties
     * copied from a vanilla flower and recoloured.
     */
    private static Block flower(String path, Holder<MobEffect> effect, float duration, Block base, MapColor color) {
        return register(
                path,
                properties -> new LavenderFlowerBlock(effect, duration, properties),
                BlockBehaviour.Properties.ofFullCopy(base).mapColor(color)
        );
    }

    /**
     * Mushrooms copy a vanilla mushroom's properties, so light, sound and shape come from the base
     * block.
     */
    private static Block mushroom(String path, Block base, MapColor color) {
        return register(path, AnotherWorldMushroomBlock::new, BlockBehaviour.Properties.ofFullCopy(base).mapColor(color));
    }

    /**
     * UniformInt.of(minXp, maxXp) is inclusive at both ends. Blast resistance is fixed at 3.0 for
     * every ore, and only hardness varies, e.g. 3.0 on stone bases and 4.5 on most deepslate ones.
     */
    private static Block ore(String path, Block base, MapColor color, float hardness, int minXp, int maxXp) {
        return register(
                path,
                properties -> new DropExperienceBlock(UniformInt.of(minXp, maxXp), properties),
                BlockBehaviour.Properties.ofFullCopy(base)
                        .mapColor(color)
                        .requiresCorrectToolForDrops()
                        .strength(hardness, 3.0F)
        );
    }

    /**
     * Every storage block starts from the iron block's properties and requires the right tool to
     * drop.
     */
    private static Block storage(String path, MapColor color, float hardness, float resistance) {
        return register(
                path,
                Block::new,
                BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                        .mapColor(color)
                        .requiresCorrectToolForDrops()
                        .strength(hardness, resistance)
        );
    }

    /**
     * Copies a vanilla block set type, which carries settings such as its sounds, and registers
     * the copy under the mod's id.
     */
    private static BlockSetType blockSetType(String name, BlockSetType base) {
        return BlockSetTypeBuilder.copyOf(base).register(AnotherWorldMod.id(name));
    }

    /**
     * Same as blockSetType but for wood types, and binds the new wood type to the block set type
     * it is given.
     */
    private static WoodType woodType(String name, WoodType base, BlockSetType blockSetType) {
        return WoodTypeBuilder.copyOf(base).register(AnotherWorldMod.id(name), blockSetType);
    }

    /**
     * Registers one full wood family and returns it as a record. Planks must come before the
     * stairs, because the stairs factory captures planks.defaultBlockState(). The name sets every
     * path, e.g. "ebony" gives "ebony_planks", "stripped_ebony_log" and "ebony_wall_hanging_sign".
     */
    private static WoodFamily registerWoodFamily(
            String name,
            MapColor color,
            Block baseLog,
            Block baseWood,
            Block baseStrippedLog,
            Block baseStrippedWood,
            Block basePlanks,
            Block baseLeaves,
            Block baseSapling,
            BlockSetType blockSetType,
            WoodType woodType,
            TreeGrower treeGrower
    ) {
        // The mossy family's planks, logs and woods spread moss over time and therefore need random ticks.
        boolean progressiveMoss = name.equals("mossy");
        // Only planks use the plain-block factory; the four log and wood variants use the pillar
        // factory so they keep their axis.
        Function<BlockBehaviour.Properties, Block> blockFactory = progressiveMoss ? ProgressiveMossBlock::new : Block::new;
        Function<BlockBehaviour.Properties, RotatedPillarBlock> pillarFactory = progressiveMoss ? ProgressiveMossPillarBlock::new : RotatedPillarBlock::new;
        // mossTicks adds random ticks only when progressiveMoss is true, so every other family
        // keeps the copied tick setting.
        Block planks = register(
                name + "_planks",
                blockFactory,
                mossTicks(BlockBehaviour.Properties.ofFullCopy(basePlanks).mapColor(color), progressiveMoss)
        );
        Block log = register(
                name + "_log",
                pillarFactory,
                mossTicks(BlockBehaviour.Properties.ofFullCopy(baseLog).mapColor(color), progressiveMoss)
        );
        Block wood = register(
                name + "_wood",
                pillarFactory,
                mossTicks(BlockBehaviour.Properties.ofFullCopy(baseWood).mapColor(color), progressiveMoss)
        );
        Block strippedLog = register(
                "stripped_" + name + "_log",
                pillarFactory,
                mossTicks(BlockBehaviour.Properties.ofFullCopy(baseStrippedLog).mapColor(color), progressiveMoss)
        );
        Block strippedWood = register(
                "stripped_" + name + "_wood",
                pillarFactory,
                mossTicks(BlockBehaviour.Properties.ofFullCopy(baseStrippedWood).mapColor(color), progressiveMoss)
        );
        // 0.01 is handed to the leaves constructor together with the family's tinted particle.
        // leafParticle throws for any name outside its four cases, which would fail the whole
        // class initialization.
        Block leaves = register(
                name + "_leaves",
                properties -> new UntintedParticleLeavesBlock(0.01F, leafParticle(name), properties),
                BlockBehaviour.Properties.ofFullCopy(baseLeaves).mapColor(color)
        );
        // The sapling keeps a reference to the TreeGrower the caller built for this family.
        Block sapling = register(
                name + "_sapling",
                properties -> new AnotherWorldSaplingBlock(treeGrower, properties),
                BlockBehaviour.Properties.ofFullCopy(baseSapling).mapColor(color)
        );
        // Stairs take their model state from this family's planks registered above.
        Block stairs = register(
                name + "_stairs",
                properties -> new LavenderStairBlock(planks.defaultBlockState(), properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_STAIRS).mapColor(color)
        );
        Block slab = register(name + "_slab", SlabBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SLAB).mapColor(color));
        Block fence = register(name + "_fence", FenceBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_FENCE).mapColor(color));
        // Fence gate and the four sign blocks take the wood type, while the door, trapdoor,
        // pressure plate and button below take the block set type.
        Block fenceGate = register(
                name + "_fence_gate",
                properties -> new FenceGateBlock(woodType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_FENCE_GATE).mapColor(color)
        );
        Block door = register(
                name + "_door",
                properties -> new LavenderDoorBlock(blockSetType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_DOOR).mapColor(color)
        );
        Block trapdoor = register(
                name + "_trapdoor",
                properties -> new LavenderTrapDoorBlock(blockSetType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_TRAPDOOR).mapColor(color)
        );
        Block pressurePlate = register(
                name + "_pressure_plate",
                properties -> new LavenderPressurePlateBlock(blockSetType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PRESSURE_PLATE).mapColor(color)
        );
        // 30 is passed through to LavenderButtonBlock along with the block set type.
        Block button = register(
                name + "_button",
                properties -> new LavenderButtonBlock(blockSetType, 30, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_BUTTON).mapColor(color)
        );
        Block sign = register(
                name + "_sign",
                properties -> new StandingSignBlock(woodType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SIGN).mapColor(color)
        );
        Block wallSign = register(
                name + "_wall_sign",
                properties -> new WallSignBlock(woodType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_WALL_SIGN).mapColor(color)
        );
        Block hangingSign = register(
                name + "_hanging_sign",
                properties -> new CeilingHangingSignBlock(woodType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_HANGING_SIGN).mapColor(color)
        );
        Block wallHangingSign = register(
                name + "_wall_hanging_sign",
                properties -> new WallHangingSignBlock(woodType, properties),
                BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_WALL_HANGING_SIGN).mapColor(color)
        );
        // Argument order must match the record's component order, because every component has the
        // type Block and the compiler cannot catch a swap.
        return new WoodFamily(name, planks, log, wood, strippedLog, strippedWood, leaves, sapling, stairs, slab, fence, fenceGate, door, trapdoor, pressurePlate, button, sign, wallSign, hangingSign, wallHangingSign);
    }

    /**
     * Gives each wood family's leaves a tinted-leaves particle in that family's own colour.
     */
    private static ParticleOptions leafParticle(String family) {
        // ARGB colours of the falling leaf particles
        int color = switch (family) {
            case "lavender" -> 0xFFD6AFE0;
            case "ebony" -> 0xFF502C5B;
            case "mossy" -> 0xFF5B9736;
            case "blueberry" -> 0xFF479AE2;
            // An unknown family name stops registration here instead of producing leaves without a
            // colour, so a new family needs its own case.
            default -> throw new IllegalArgumentException("Unknown wood-family leaf particle: " + family);
        };
        return ColorParticleOption.create(ParticleTypes.TINTED_LEAVES, color);
    }

    /**
     * Returns the same builder, with random ticks enabled when progressiveMoss is set.
     */
    private static BlockBehaviour.Properties mossTicks(BlockBehaviour.Properties properties, boolean progressiveMoss) {
        return progressiveMoss ? properties.randomTicks() : properties;
    }

    /**
     * Adds stripping and fire rules for one family; the sapling, door, trapdoor, pressure plate
     * and button get no flammability entry here.
     */
    private static void registerWoodRules(WoodFamily family) {
        // Using an axe on a log turns it into the stripped log, and on wood into the stripped
        // wood.
        StrippableBlockRegistry.register(family.log(), family.strippedLog());
        StrippableBlockRegistry.register(family.wood(), family.strippedWood());
        FlammableBlockRegistry registry = FlammableBlockRegistry.getDefaultInstance();
        // The two numbers are the burn and spread chances given to Fabric's flammable registry,
        // e.g. planks use 5 and 20 while logs and woods use 5 and 5.
        registry.add(family.planks(), 5, 20);
        registry.add(family.log(), 5, 5);
        registry.add(family.wood(), 5, 5);
        registry.add(family.strippedLog(), 5, 5);
        registry.add(family.strippedWood(), 5, 5);
        // Leaves catch and spread fire far more readily than the wooden blocks, at 30 and 60.
        registry.add(family.leaves(), 30, 60);
        registry.add(family.stairs(), 5, 20);
        registry.add(family.slab(), 5, 20);
        registry.add(family.fence(), 5, 20);
        registry.add(family.fenceGate(), 5, 20);
        registry.add(family.sign(), 5, 20);
        registry.add(family.wallSign(), 5, 20);
        registry.add(family.hangingSign(), 5, 20);
        registry.add(family.wallHangingSign(), 5, 20);
    }

    /**
     * Registers one creative-only rainbow block per colour and records its tint, returning an
     * unmodifiable map keyed by colour name.
     */
    private static Map<String, RainbowBlock> registerRainbowBlocks() {
        // RGB tints indexed like RAINBOW_COLORS; the array needs at least as many entries as that
        // list, or the loop below throws ArrayIndexOutOfBoundsException.
        int[] colors = {
                0xF9FFFE, 0x9D9D97, 0x474F52, 0x1D1D21,
                0x835432, 0xB02E26, 0xF9801D, 0xFED83D,
                0x80C71F, 0x5E7C16, 0x169C9C, 0x3AB3DA,
                0x3C44AA, 0x8932B8, 0xC74EBD, 0xF38BAA
        };
        Map<String, RainbowBlock> result = new LinkedHashMap<>();
        for (int index = 0; index < RAINBOW_COLORS.size(); index++) {
            String color = RAINBOW_COLORS.get(index);
            // Each block is named after its colour, e.g. "red_rainbow_block". A destroy time of -1
            // makes it unbreakable by normal mining, and along with no collision, replaceability,
            // no loot and light level 15 this fixes its behaviour. Every rainbow block gets the
            // purple map colour, whatever its colour name.
            RainbowBlock block = registerCreativeOnly(
                    color + "_rainbow_block",
                    RainbowBlock::new,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.GLASS)
                            .mapColor(MapColor.COLOR_PURPLE)
                            .sound(SoundType.GLASS)
                            .noCollision()
                            .noOcclusion()
                            .replaceable()
                            .destroyTime(-1.0F)
                            .explosionResistance(3_600_000.0F)
                            .noLootTable()
                            .lightLevel(state -> 15)
            );
            result.put(color, block);
            // The tint is keyed by the block instance, which is what rainbowTint looks up.
            RAINBOW_TINTS.put(block, colors[index]);
        }
        // Callers get an unmodifiable map, so the field cannot be changed after class
        // initialization.
        return Collections.unmodifiableMap(result);
    }

    /**
     * Registers one plain block per dye colour, named colour plus suffix, e.g.
     * "lime_colored_leaves" or "white_clay". Properties are copied from the base block and the map
     * colour comes from the same index in DYE_MAP_COLORS.
     */
    private static Map<String, Block> registerColoredBlocks(String suffix, Block base) {
        Map<String, Block> result = new LinkedHashMap<>();
        for (int index = 0; index < DYE_COLORS.size(); index++) {
            String color = DYE_COLORS.get(index);
            Block block = register(
                    color + "_" + suffix,
                    Block::new,
                    BlockBehaviour.Properties.ofFullCopy(base).mapColor(DYE_MAP_COLORS.get(index))
            );
            result.put(color, block);
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Builds one stairs block per dye colour on top of the matching coloured bricks, e.g.
     * "red_brick_stairs" uses the red bricks' default state.
     */
    private static Map<String, Block> registerColoredBrickStairs() {
        Map<String, Block> result = new LinkedHashMap<>();
        for (int index = 0; index < DYE_COLORS.size(); index++) {
            String color = DYE_COLORS.get(index);
            // Reads COLORED_BRICKS, which is only filled if that field was initialized above
            // COLORED_BRICK_STAIRS. Otherwise this lookup runs on a null map and throws.
            var bricks = COLORED_BRICKS.get(color);
            Block stairs = register(
                    color + "_brick_stairs",
                    properties -> new LavenderStairBlock(bricks.defaultBlockState(), properties),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.BRICK_STAIRS)
                            .mapColor(DYE_MAP_COLORS.get(index))
            );
            result.put(color, stairs);
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Same loop as the stairs, but slabs need no base block, only the copied brick slab properties
     * and the dye map colour.
     */
    private static Map<String, Block> registerColoredBrickSlabs() {
        Map<String, Block> result = new LinkedHashMap<>();
        for (int index = 0; index < DYE_COLORS.size(); index++) {
            String color = DYE_COLORS.get(index);
            Block slab = register(
                    color + "_brick_slab",
                    SlabBlock::new,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.BRICK_SLAB)
                            .mapColor(DYE_MAP_COLORS.get(index))
            );
            result.put(color, slab);
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Single path for every block registration; it builds the key, creates the block, registers it
     * and records it in ALL.
     */
    private static <T extends Block> T register(
            String path,
            Function<BlockBehaviour.Properties, T> factory,
            BlockBehaviour.Properties properties
    ) {
        // The key lives in the block registry under the mod's namespace, with the path as its
        // name.
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, AnotherWorldMod.id(path));
        // The id is set on the properties before the factory runs, so the block is built with its
        // key already attached.
        T block = factory.apply(properties.setId(key));
        Registry.register(BuiltInRegistries.BLOCK, key, block);
        // A repeated path would replace the earlier entry in ALL, so each path must be unique.
        ALL.put(path, block);
        return block;
    }

    /**
     * Registers the block normally, so it also appears in all(), and then adds it to the
     * creative-only map under the same path.
     */
    private static <T extends Block> T registerCreativeOnly(
            String path,
            Function<BlockBehaviour.Properties, T> factory,
            BlockBehaviour.Properties properties
    ) {
        T block = register(path, factory, properties);
        CREATIVE_ONLY.put(path, block);
        return block;
    }

    /**
     * Groups the 19 blocks of one wood family plus its name, so callers can reach a single variant
     * or loop over all of them.
     */
    public record WoodFamily(
            String name,
            Block planks,
            Block log,
            Block wood,
            Block strippedLog,
            Block strippedWood,
            Block leaves,
            Block sapling,
            Block stairs,
            Block slab,
            Block fence,
            Block fenceGate,
            Block door,
            Block trapdoor,
            Block pressurePlate,
            Block button,
            Block sign,
            Block wallSign,
            Block hangingSign,
            Block wallHangingSign
    ) {
        /**
         * Returns the 19 blocks in declaration order, leaving out the name. The result is an
         * immutable copy, so changes to it cannot affect the record.
         */
        public List<Block> blocks() {
            List<Block> blocks = new ArrayList<>();
            blocks.add(planks);
            blocks.add(log);
            blocks.add(wood);
            blocks.add(strippedLog);
            blocks.add(strippedWood);
            blocks.add(leaves);
            blocks.add(sapling);
            blocks.add(stairs);
            blocks.add(slab);
            blocks.add(fence);
            blocks.add(fenceGate);
            blocks.add(door);
            blocks.add(trapdoor);
            blocks.add(pressurePlate);
            blocks.add(button);
            blocks.add(sign);
            blocks.add(wallSign);
            blocks.add(hangingSign);
            blocks.add(wallHangingSign);
            // List.copyOf gives an unmodifiable list and throws NullPointerException if any
            // component is null.
            return List.copyOf(blocks);
        }
    }
}
