package fr.zalvilio.sanctuary26.onlyfun.abjection;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * The abjection items, kept under the "abjection" namespace of the mod they came from. They
 * register when the class initializes, so another mod that reads SHIT_BALL before onlyfun's
 * initialize() still gets the registered item.
 */
public final class AbjectionRegistries {
	public static final String NAMESPACE = "abjection";

	/** Registered under the id that AbjectionItems.shitBallId() builds. */
	public static final Item SHIT_BALL = registerItem("shit_ball", new Item.Properties().stacksTo(16));
	public static final Block SHIT_CUBE = registerBlock("shit_cube",
			BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F));
	public static final Item SHIT_CUBE_ITEM = registerBlockItem("shit_cube", SHIT_CUBE);

	private static boolean initialized;

	private AbjectionRegistries() {
	}

	/** Further calls return early; the first one initializes the class, which registers the entries. */
	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		OnlyFunMod.LOGGER.debug("[{}] Abjection items registered.", "Only Fun");
	}

	private static Item registerItem(String path, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(NAMESPACE, path));
		return Registry.register(BuiltInRegistries.ITEM, key, new ShitBallItem(properties.setId(key)));
	}

	private static Block registerBlock(String path, BlockBehaviour.Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(NAMESPACE, path));
		return Registry.register(BuiltInRegistries.BLOCK, key, new Block(properties.setId(key)));
	}

	private static Item registerBlockItem(String path, Block block) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(NAMESPACE, path));
		return Registry.register(BuiltInRegistries.ITEM, key,
				new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix()));
	}
}
