/*
 * Builds a quest-board contract from fixed per-tier tables. A seed made from the board id, the
 * tier and a salt, by default the UTC day number, drives a RandomSource, so one board and tier get
 * the same objective and reward all day; only the contract id, a random UUID, differs. generate
 * picks a template whose delivery item exists and draws a count in its range. It then chooses a
 * bank item for currency payments, or experience plus an item for other kinds. Items absent from
 * the registry fall back to vanilla ones; nextRefreshAt schedules the next daily regeneration.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class QuestBoardGenerator {
	/**
	 * Values stored in Objective.kind; the target holds an entity id for kills, an item or tag id
	 * for deliveries and a currency name for payments.
	 */
	static final String KILL_EXACT = "kill_exact";
	static final String DELIVER_EXACT = "deliver_exact";
	static final String DELIVER_TAG = "deliver_tag";
	static final String PAY_CURRENCY = "pay_currency";

	/**
	 * Each template gives an inclusive count range, e.g. 6 to 12 zombies.
	 */
	private static final List<Template> EASY = List.of(
			new Template(KILL_EXACT, "minecraft:zombie", 6, 12),
			new Template(KILL_EXACT, "minecraft:skeleton", 6, 12),
			new Template(KILL_EXACT, "minecraft:spider", 6, 12),
			new Template(DELIVER_EXACT, "minecraft:stone", 24, 48),
			new Template(DELIVER_EXACT, "minecraft:cobblestone", 32, 64),
			new Template(DELIVER_EXACT, "minecraft:wheat", 16, 32),
			new Template(DELIVER_TAG, "minecraft:logs", 12, 24),
			new Template(DELIVER_TAG, "minecraft:planks", 24, 48),
			new Template(PAY_CURRENCY, "emerald", 2, 6)
	);
	private static final List<Template> MEDIUM = List.of(
			new Template(KILL_EXACT, "minecraft:creeper", 12, 24),
			new Template(KILL_EXACT, "minecraft:enderman", 8, 16),
			new Template(KILL_EXACT, "minecraft:witch", 5, 10),
			new Template(DELIVER_EXACT, "minecraft:iron_ingot", 12, 24),
			new Template(DELIVER_EXACT, "minecraft:copper_ingot", 24, 48),
			new Template(DELIVER_EXACT, "minecraft:redstone", 24, 48),
			new Template(DELIVER_EXACT, "itsalive:burger", 2, 4),
			new Template(DELIVER_EXACT, "itsalive:fried_rice", 3, 6),
			new Template(DELIVER_TAG, "minecraft:wool", 32, 64),
			new Template(PAY_CURRENCY, "ruby", 2, 5)
	);
	private static final List<Template> HARD = List.of(
			new Template(KILL_EXACT, "minecraft:wither_skeleton", 12, 24),
			new Template(KILL_EXACT, "minecraft:blaze", 16, 28),
			new Template(KILL_EXACT, "minecraft:phantom", 16, 28),
			new Template(KILL_EXACT, "minecraft:enderman", 24, 40),
			new Template(DELIVER_EXACT, "minecraft:diamond", 3, 7),
			new Template(DELIVER_EXACT, "minecraft:ghast_tear", 4, 8),
			new Template(DELIVER_EXACT, "minecraft:blaze_rod", 12, 24),
			new Template(DELIVER_EXACT, "itsalive:vanilla_cake", 3, 6),
			new Template(DELIVER_EXACT, "itsalive:sushi", 8, 16),
			new Template(PAY_CURRENCY, "sapphire", 1, 3)
	);

	/**
	 * Reward pools for currency-payment contracts; one entry is picked at random per contract.
	 */
	private static final List<String> BANK_EASY = List.of(
			"minecraft:bread", "minecraft:torch", "minecraft:cooked_beef", "minecraft:oak_sapling"
	);
	private static final List<String> BANK_MEDIUM = List.of(
			"minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:ender_pearl", "onlyfun:normal_lootbox"
	);
	private static final List<String> BANK_HARD = List.of(
			"minecraft:diamond", "minecraft:enchanted_golden_apple", "onlyfun:cape_lootbox", "onlyfun:spawn_egg_lootbox"
	);
	private static final List<String> TITANIUM = List.of(
			"anotherworld:titanium_sword", "anotherworld:titanium_pickaxe", "anotherworld:titanium_axe",
			"anotherworld:titanium_shovel", "anotherworld:titanium_hoe", "anotherworld:titanium_spear",
			"anotherworld:titanium_shears", "anotherworld:titanium_helmet", "anotherworld:titanium_chestplate",
			"anotherworld:titanium_leggings", "anotherworld:titanium_boots"
	);

	private QuestBoardGenerator() {
	}

	/**
	 * Example: now = 3 * 86400000 + 5 gives salt 3, as does any time before the next UTC midnight;
	 * floorDiv keeps negative times on the earlier day.
	 */
	static QuestBoardData.Contract generate(MinecraftServer server, String boardId, QuestBoardTier tier, long now) {
		// salt is the UTC day number
		return generate(server, boardId, tier, now, Math.floorDiv(now, 86400000L));
	}

	static QuestBoardData.Contract generate(MinecraftServer server, String boardId, QuestBoardTier tier, long now,
			long salt) {
		// The order of random draws below (template, count, then reward) is part of the result:
		// reordering them, or the entries of any pool, changes which contract a given seed
		// produces.
		RandomSource random = RandomSource.create(contractSeed(boardId, tier, salt));
		List<Template> pool = switch (tier) {
			case EMERALD -> EASY;
			case RUBY -> MEDIUM;
			case SAPPHIRE -> HARD;
		};
		Template template = selectable(server, pool, random);
		// Inclusive range: for 6 to 12, nextInt(7) yields 0 to 6, so the count lands between 6 and
		// 12.
		int count = template.minimum + random.nextInt(template.maximum - template.minimum + 1);
		QuestBoardData.Objective objective = new QuestBoardData.Objective(template.kind, template.target, count, 0);
		QuestBoardData.Reward reward = PAY_CURRENCY.equals(template.kind)
				? bankReward(server, tier, random)
				: completionReward(server, tier, random);
		return new QuestBoardData.Contract(UUID.randomUUID().toString(), objective, reward, Optional.empty(), now);
	}

	static long contractSeed(String boardId, QuestBoardTier tier, long salt) {
		// Multiplication binds tighter than XOR, so this combines the scaled id hash, the scaled
		// salt and the tier's ordinal; reordering the QuestBoardTier constants therefore changes
		// every seed.
		return boardId.hashCode() * 0x9E3779B97F4A7C15L ^ salt * -3335678366873096957L ^ tier.ordinal();
	}

	/**
	 * Tomorrow is taken from now's UTC calendar date, so any time during a day yields the same
	 * refresh time for a given board.
	 */
	static long nextRefreshAt(String boardId, long now) {
		LocalDate tomorrow = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate().plusDays(1);
		long midnight = tomorrow.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
		// spread refreshes over the first two hours after UTC midnight
		long offset = Math.floorMod(boardId.hashCode() * 1103515245L + tomorrow.toEpochDay(), 2 * 60 * 60 * 1000L + 1L);
		// The offset runs from 0 to 7,200,000 ms inclusive because the modulus is one more than
		// two hours, so exactly 02:00 UTC is possible.
		return midnight + offset;
	}

	/**
	 * Makes up to twice the pool size random picks; only exact-delivery templates are checked, and
	 * they are skipped when their item is not registered. If every pick fails, the first entry is
	 * used, which in each pool is a kill template needing no item.
	 */
	private static Template selectable(MinecraftServer server, List<Template> pool, RandomSource random) {
		for (int attempt = 0; attempt < pool.size() * 2; attempt++) {
			Template candidate = pool.get(random.nextInt(pool.size()));
			if (!DELIVER_EXACT.equals(candidate.kind) || item(server, candidate.target, 1) != null) return candidate;
		}
		return pool.get(0);
	}

	private static QuestBoardData.Reward bankReward(MinecraftServer server, QuestBoardTier tier, RandomSource random) {
		List<String> pool = switch (tier) {
			case EMERALD -> BANK_EASY;
			case RUBY -> BANK_MEDIUM;
			case SAPPHIRE -> BANK_HARD;
		};
		ItemStack item = randomItem(server, pool, random);
		int count = switch (tier) {
			// Counts are capped at the item's max stack size; the emerald fallback from randomItem
			// gets 4 on the emerald tier and 1 on the others.
			case EMERALD -> item.is(Items.TORCH) ? 16 : 4;
			case RUBY -> item.is(Items.IRON_INGOT) || item.is(Items.GOLD_INGOT) ? 8 : 1;
			case SAPPHIRE -> 1;
		};
		return new QuestBoardData.Reward(item.copyWithCount(Math.min(count, item.getMaxStackSize())), 0);
	}

	private static QuestBoardData.Reward completionReward(MinecraftServer server, QuestBoardTier tier,
			RandomSource random) {
		// Inclusive experience ranges of 30 to 75, 120 to 250 and 350 to 600.
		int experience = switch (tier) {
			case EMERALD -> 30 + random.nextInt(46);
			case RUBY -> 120 + random.nextInt(131);
			case SAPPHIRE -> 350 + random.nextInt(251);
		};
		// One in five emerald-tier rewards is the recipe page, if registered; otherwise a single
		// emerald is given.
		if (tier == QuestBoardTier.EMERALD)
			return new QuestBoardData.Reward(random.nextInt(5) == 0
					? dynamicOr(server, "itsalive:recipe_page", Items.EMERALD)
					: new ItemStack(Items.EMERALD), experience);
		if (tier == QuestBoardTier.RUBY) {
			// Out of 20: rolls 0 to 3 give the recipe page, 4 the normal lootbox, and 5 to 19 one
			// to three of the ruby item.
			int roll = random.nextInt(20);
			if (roll < 4) return new QuestBoardData.Reward(dynamicOr(server, "itsalive:recipe_page", Items.EMERALD), experience);
			if (roll == 4) return new QuestBoardData.Reward(dynamicOr(server, "onlyfun:normal_lootbox", Items.DIAMOND), experience);
			return new QuestBoardData.Reward(dynamicOr(server, "anotherworld:ruby", Items.EMERALD)
					.copyWithCount(1 + random.nextInt(3)), experience);
		}
		// Out of 256: 0 gives a random TITANIUM entry, 1 and 2 the anomaly lootbox, 3 to 23 the
		// cape lootbox, 24 to 47 the spawn-egg lootbox, 48 to 79 the recipe page and 80 to 255 the
		// sapphire item, each with its own fallback.
		int roll = random.nextInt(256);
		if (roll == 0) return new QuestBoardData.Reward(randomItem(server, TITANIUM, random), experience);
		if (roll < 3) return new QuestBoardData.Reward(dynamicOr(server, "onlyfun:anomaly_lootbox", Items.NETHER_STAR), experience);
		if (roll < 24) return new QuestBoardData.Reward(dynamicOr(server, "onlyfun:cape_lootbox", Items.DIAMOND), experience);
		if (roll < 48) return new QuestBoardData.Reward(dynamicOr(server, "onlyfun:spawn_egg_lootbox", Items.DIAMOND), experience);
		if (roll < 80) return new QuestBoardData.Reward(dynamicOr(server, "itsalive:recipe_page", Items.DIAMOND), experience);
		return new QuestBoardData.Reward(dynamicOr(server, "anotherworld:sapphire", Items.DIAMOND), experience);
	}

	/**
	 * Like selectable, makes up to twice the list size attempts, then falls back to a single
	 * emerald.
	 */
	private static ItemStack randomItem(MinecraftServer server, List<String> ids, RandomSource random) {
		for (int attempt = 0; attempt < ids.size() * 2; attempt++) {
			ItemStack found = item(server, ids.get(random.nextInt(ids.size())), 1);
			if (found != null) return found;
		}
		return new ItemStack(Items.EMERALD);
	}

	private static ItemStack dynamicOr(MinecraftServer server, String id, Item fallback) {
		ItemStack found = item(server, id, 1);
		return found == null ? new ItemStack(fallback) : found;
	}

	/**
	 * Returns null when the id does not parse, is not registered, or resolves to air, leaving the
	 * fallback choice to the caller.
	 */
	private static ItemStack item(MinecraftServer server, String id, int count) {
		Identifier identifier = Identifier.tryParse(id);
		if (identifier == null) return null;
		return BuiltInRegistries.ITEM.getOptional(identifier)
				.filter(item -> item != Items.AIR)
				.map(item -> new ItemStack(item, count))
				.orElse(null);
	}

	private record Template(String kind, String target, int minimum, int maximum) {
	}
}
