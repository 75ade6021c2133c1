package fr.zalvilio.sanctuary26.sanctuary.api.item;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Tracks where a Sanctuary item came from in the stack's custom data component.
 *
 * <p>The origin is stored as an identifier string together with a version field.</p>
 */
public final class SanctuaryItemProvenance {
	public static final Identifier NOTCH_REWARD = SanctuaryMod.id("notch_reward");
	public static final Identifier SHOP_PURCHASE = SanctuaryMod.id("shop_purchase");
	public static final Identifier LEGACY_NOTCH_TOTEM = SanctuaryMod.id("legacy_notch_totem");

	private static final String ORIGIN_KEY = "sanctuary_origin";
	private static final String VERSION_KEY = "sanctuary_origin_version";

	private SanctuaryItemProvenance() {}

	public static void stamp(ItemStack stack, Identifier origin) {
		if (stack == null || stack.isEmpty() || origin == null) return;
		// update starts from the existing custom data, so other keys on the stack are kept.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
			tag.putString(ORIGIN_KEY, origin.toString());
			// Version is always 1 here; origin() does not read it.
			tag.putInt(VERSION_KEY, 1);
		});
	}

	/** Stamps the origin only if the stack does not carry one yet. */
	public static void stampIfAbsent(ItemStack stack, Identifier origin) {
		// A missing or unparsable origin gets stamped; a readable one is never overwritten.
		if (origin(stack) == null) stamp(stack, origin);
	}

	public static Identifier origin(ItemStack stack) {
		if (stack == null || stack.isEmpty()) return null;
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if (data == null) return null;
		// A missing key or a stored value that does not parse yields null, the same as no origin;
		// "" is checked first because tryParse("") gives minecraft: rather than null.
		String stored = data.copyTag().getStringOr(ORIGIN_KEY, "");
		return stored.isEmpty() ? null : Identifier.tryParse(stored);
	}

	/**
	 * A null origin never matches, even against an unstamped stack.
	 */
	public static boolean hasOrigin(ItemStack stack, Identifier origin) { return origin != null && origin.equals(origin(stack)); }
}
