// Stand-in for Minecraft 26.1.2's Blocks: the vanilla blocks the mods name, each registered under its id.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block BARRIER = register("barrier", Block::new, Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block BIRCH_PLANKS = register("birch_planks", Block::new, Properties.of().strength(2F, 3F));
    public static final Block BOOKSHELF = register("bookshelf", Block::new, Properties.of().strength(1.5F, 1.5F));
    public static final Block BREWING_STAND = register("brewing_stand", Block::new, Properties.of().strength(0.5F, 0.5F));
    public static final Block BRICKS = register("bricks", Block::new, Properties.of().strength(2F, 6F));
    public static final Block CINNABAR = register("cinnabar", Block::new, Properties.of().strength(1.5F, 6F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().strength(2.0F, 6.0F));
    public static final Block COAL_ORE = register("coal_ore", Block::new, Properties.of().strength(3F, 3F));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new, Properties.of().strength(1.5F, 6F));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", Block::new, Properties.of().strength(2F, 3F));
    public static final Block DEEPSLATE = register("deepslate", Block::new, Properties.of().strength(3F, 6F));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", Block::new, Properties.of().strength(4.5F, 3F));
    public static final Block DIAMOND_BLOCK = register("diamond_block", Block::new, Properties.of().strength(5F, 6F));
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new, Properties.of().strength(3F, 3F));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F, 0.5F));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", Block::new, Properties.of().strength(5F, 1200F));
    public static final Block GLASS = register("glass", Block::new, Properties.of().strength(0.3F, 0.3F));
    public static final Block GOLD_ORE = register("gold_ore", Block::new, Properties.of().strength(3F, 3F));
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().strength(0.6F, 0.6F));
    public static final Block GRAVEL = register("gravel", Block::new, Properties.of().strength(0.6F, 0.6F));
    public static final Block IRON_BARS = register("iron_bars", Block::new, Properties.of().strength(5F, 6F));
    public static final Block IRON_ORE = register("iron_ore", Block::new, Properties.of().strength(3F, 3F));
    public static final Block MUD_BRICKS = register("mud_bricks", Block::new, Properties.of().strength(1.5F, 3F));
    public static final Block OAK_LOG = register("oak_log", Block::new, Properties.of().strength(2F, 2F));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().strength(2F, 3F));
    public static final Block OAK_SLAB = register("oak_slab", Block::new, Properties.of().strength(2F, 3F));
    public static final Block OBSIDIAN = register("obsidian", Block::new, Properties.of().strength(50F, 1200F));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Block::new, Properties.of().strength(1.5F, 6F));
    public static final Block SAND = register("sand", Block::new, Properties.of().strength(0.5F, 0.5F));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", Block::new, Properties.of().strength(2F, 6F));
    public static final Block SMOOTH_STONE = register("smooth_stone", Block::new, Properties.of().strength(2F, 6F));
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5F, 6F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, Properties.of().strength(1.5F, 6F));
    public static final Block SULFUR = register("sulfur", Block::new, Properties.of().strength(1.5F, 6F));
    public static final Block TUFF = register("tuff", Block::new, Properties.of().strength(1.5F, 6F));
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", Block::new, Properties.of().strength(1F, 1F));
    public static final Block DANDELION = register("dandelion", Block::new, Properties.of().noCollision());
    public static final Block POPPY = register("poppy", Block::new, Properties.of().noCollision());
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", Block::new, Properties.of().noCollision());
    public static final Block RED_MUSHROOM = register("red_mushroom", Block::new, Properties.of().noCollision());
    public static final Block SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new, Properties.of().noCollision());
    public static final Block TORCH = register("torch", Block::new, Properties.of().noCollision().lightLevel(state -> 14));
    public static final Block END_GATEWAY = register("end_gateway", Block::new, Properties.of().noCollision().strength(-1.0F, 3600000.0F));
    public static final Block END_PORTAL = register("end_portal", Block::new, Properties.of().noCollision().strength(-1.0F, 3600000.0F));
    public static final Block NETHER_PORTAL = register("nether_portal", Block::new, Properties.of().noCollision().strength(-1.0F, 3600000.0F));
    public static final Block WATER = register("water", properties -> new LiquidBlock(Fluids.WATER, properties), Properties.of().noCollision().replaceable().strength(100.0F, 100.0F));
    public static final Block LAVA = register("lava", properties -> new LiquidBlock(Fluids.LAVA, properties), Properties.of().noCollision().replaceable().strength(100.0F, 100.0F));
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().strength(0.2F, 0.2F));
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().strength(2.5F, 2.5F));
    public static final Block JUKEBOX = register("jukebox", JukeboxBlock::new, Properties.of().strength(2.0F, 6.0F));
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().noCollision().replaceable());
    public static final Block FERN = register("fern", Block::new, Properties.of().noCollision().replaceable());
    public static final Block POTTED_FERN = register("potted_fern", Block::new, Properties.of().noCollision().replaceable());
    public static final Block BUSH = register("bush", Block::new, Properties.of().noCollision().replaceable());
    public static final Block TALL_GRASS = register("tall_grass", Block::new, Properties.of().noCollision().replaceable());
    public static final Block LARGE_FERN = register("large_fern", Block::new, Properties.of().noCollision().replaceable());
    public static final Block VINE = register("vine", Block::new, Properties.of().noCollision().replaceable());
    public static final Block LILY_PAD = register("lily_pad", Block::new, Properties.of().noCollision().replaceable());
    public static final Block BIRCH_LEAVES = register("birch_leaves", LeavesBlock::new, Properties.of().strength(0.2F, 0.2F));
    public static final Block JUNGLE_LEAVES = register("jungle_leaves", LeavesBlock::new, Properties.of().strength(0.2F, 0.2F));
    public static final Block ACACIA_LEAVES = register("acacia_leaves", LeavesBlock::new, Properties.of().strength(0.2F, 0.2F));
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", LeavesBlock::new, Properties.of().strength(0.2F, 0.2F));
    public static final Block PALE_OAK_LEAVES = register("pale_oak_leaves", LeavesBlock::new, Properties.of().strength(0.2F, 0.2F));
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", LeavesBlock::new, Properties.of().strength(0.2F, 0.2F));
    public static final Block DIRT_PATH = register("dirt_path", Block::new, Properties.of().strength(0.65F, 0.65F));
    public static final Block FARMLAND = register("farmland", Block::new, Properties.of().strength(0.6F, 0.6F));
    public static final Block CAVE_AIR = register("cave_air", Block::new, Properties.of().air());
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new, Properties.of().strength(5.0F, 5.0F));
    public static final Block IRON_CHAIN = register("iron_chain", Block::new, Properties.of().strength(5.0F, 6.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, Properties.of().strength(2.0F, 2.0F));
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, Properties.of().strength(0.1F, 0.1F));
    public static final Block MYCELIUM = register("mycelium", Block::new, Properties.of().strength(0.6F, 0.6F));
    public static final Block PALE_MOSS_BLOCK = register("pale_moss_block", Block::new, Properties.of().strength(0.1F, 0.1F));
    public static final Block PODZOL = register("podzol", Block::new, Properties.of().strength(0.5F, 0.5F));
    public static final Block RED_SAND = register("red_sand", Block::new, Properties.of().strength(0.5F, 0.5F));
    public static final Block BUBBLE_COLUMN = register("bubble_column", Block::new, Properties.of().noCollision().replaceable());
    public static final Block WATER_CAULDRON = register("water_cauldron", Block::new, Properties.of().strength(2.0F, 2.0F));
    public static final Block OAK_SIGN = register("oak_sign", properties -> new StandingSignBlock(WoodType.OAK, properties), Properties.of().noCollision().strength(1.0F, 1.0F));
    public static final Block TRAPPED_CHEST = register("trapped_chest", ChestBlock::new, Properties.of().strength(2.5F, 2.5F));
    public static final Block BARREL = register("barrel", BarrelBlock::new, Properties.of().strength(2.5F, 2.5F));
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, Properties.of().strength(5.0F, 6.0F));
    public static final Block PALE_OAK_SIGN = register("pale_oak_sign", properties -> new StandingSignBlock(WoodType.PALE_OAK, properties), Properties.of().noCollision().strength(1.0F, 1.0F));
    public static final Block PALE_OAK_WALL_SIGN = register("pale_oak_wall_sign", properties -> new WallSignBlock(WoodType.PALE_OAK, properties), Properties.of().noCollision().strength(1.0F, 1.0F));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", properties -> new WallSignBlock(WoodType.OAK, properties), Properties.of().noCollision().strength(1.0F, 1.0F));
    public static final ColoredBlocks<Block> CONCRETE = new ColoredBlocks<>(color -> register(color.getName() + "_concrete", Block::new, Properties.of().strength(1.8F, 1.8F)));
    public static final ColoredBlocks<Block> STAINED_GLASS = new ColoredBlocks<>(color -> register(color.getName() + "_stained_glass", Block::new, Properties.of().strength(0.3F, 0.3F)));
    public static final ColoredBlocks<Block> DYED_TERRACOTTA = new ColoredBlocks<>(color -> register(color.getName() + "_terracotta", Block::new, Properties.of().strength(1.25F, 4.2F)));
    public static final ColoredBlocks<BedBlock> BED = new ColoredBlocks<>(color -> register(color.getName() + "_bed", properties -> new BedBlock(color, properties), Properties.of().strength(0.2F, 0.2F)));

    private Blocks() {
    }

    private static <T extends Block> T register(String name, Function<Properties, T> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
