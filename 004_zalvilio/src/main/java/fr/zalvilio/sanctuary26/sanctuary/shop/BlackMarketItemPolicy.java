/*
 * Decides whether an item stack may be traded on the black market, returning true when it must be
 * refused. The stack entry point rejects empty or locked stacks, loot-table containers and
 * game-master blocks, and checks the item's registry id against the id rules. It then recurses
 * into container and bundle contents, so a refused item cannot be hidden inside another. The id
 * overload can also be called on its own when there is no stack.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import java.util.Locale;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.GameMasterBlock;

/** Denylist of refused items, also checking the contents of containers and bundles. */
public final class BlackMarketItemPolicy {
	/**
	 * Matched against the path alone, so an id such as other:water is refused whatever its
	 * namespace.
	 */
	private static final Set<String> TECHNICAL = Set.of(
			"air", "cave_air", "void_air", "barrier", "bedrock", "command_block",
			"chain_command_block", "repeating_command_block", "debug_stick", "jigsaw",
			"knowledge_book", "light", "moving_piston", "structure_block", "structure_void",
			"test_block", "test_instance_block", "spawner", "trial_spawner", "vault",
			"end_portal_frame", "reinforced_deepslate", "budding_amethyst", "fire", "soul_fire",
			"water", "lava", "nether_portal", "end_portal", "end_gateway", "dragon_egg"
	);

	private BlackMarketItemPolicy() {
	}

	public static boolean forbidden(ItemStack stack) {
		return forbidden(stack, 0);
	}

	/**
	 * Depth starts at 0 for the outer stack and grows by one per nesting level; anything at depth
	 * 9 or deeper is refused outright, which also bounds the recursion.
	 */
	private static boolean forbidden(ItemStack stack, int depth) {
		// Empty stacks count as refused, so callers need no separate empty check.
		if (stack == null || stack.isEmpty() || stack.has(DataComponents.CREATIVE_SLOT_LOCK)) return true;
		if (depth > 8 || stack.has(DataComponents.CONTAINER_LOOT)) return true; // unknown or storage-equivalent nesting
		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		if (forbidden(id)) return true;
		if (stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof GameMasterBlock)
			return true;
		ItemContainerContents container = stack.get(DataComponents.CONTAINER);
		// Only non-empty contained stacks are checked; an empty slot would otherwise hit the empty
		// check above and refuse every partly filled container.
		if (container != null && container.nonEmptyItemCopyStream().anyMatch(contained -> forbidden(contained, depth + 1)))
			return true;
		BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
		return bundle != null && bundle.itemCopyStream().anyMatch(contained -> forbidden(contained, depth + 1));
	}

	public static boolean forbidden(Identifier id) {
		if (id == null) return true;
		// Lower-casing with Locale.ROOT makes matching independent of id casing and of the server
		// locale.
		String namespace = id.getNamespace().toLowerCase(Locale.ROOT);
		String path = id.getPath().toLowerCase(Locale.ROOT);
		// The prefix and substring rules apply in every namespace, e.g. infested_stone or any path
		// containing titanium; the namespace-qualified rules below refuse only those exact paths
		// or prefixes within that one namespace, both listed path spellings included.
		return TECHNICAL.contains(path) || path.startsWith("infested_") || path.contains("command_block")
				|| path.contains("lootbox") || path.contains("loot_box") || path.contains("titanium")
				|| path.contains("rainbow_block")
				|| (namespace.equals("onlyfun") && path.equals("lucky_block"))
				|| (namespace.equals("sanctuary") && path.equals("delivery_box"))
				|| (namespace.equals("redstoner") && path.equals("storage_terminal"))
				|| (namespace.equals("anotherworld")
						&& (path.equals("ruby") || path.equals("sapphire") || path.equals("saphire")
								|| path.startsWith("ruby_") || path.startsWith("sapphire_") || path.startsWith("saphire_")));
	}
}
