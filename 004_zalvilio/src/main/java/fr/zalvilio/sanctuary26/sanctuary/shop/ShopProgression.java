package fr.zalvilio.sanctuary26.sanctuary.shop;

/** Pure progression rules for purchased public display slots. */
public final class ShopProgression {
	public static final int INITIAL_SLOTS = 3;
	public static final int MAXIMUM_SLOTS = 9;

	/** Saphirs needed for display slots 4 through 9, in sequence order. */
	private static final int[] UPGRADE_COSTS = { 2, 4, 8, 12, 18, 25 };

	private ShopProgression() {}

	/** Clamps a slot count to the valid range. */
	public static int clampSlots(final int slots) {
		return Math.max(INITIAL_SLOTS, Math.min(MAXIMUM_SLOTS, slots));
	}

	/** Returns the price of the next slot, or -1 when already at the maximum. */
	public static int nextSlotCost(final int currentSlots) {
		final int safe = clampSlots(currentSlots);
		// For example, 3 slots makes the next slot cost 2, and 8 slots makes it cost 25.
		return safe >= MAXIMUM_SLOTS ? -1 : UPGRADE_COSTS[safe - INITIAL_SLOTS];
	}

	/** Returns the Saphir price to reach the given slot total (4 through 9), or -1 outside that range. */
	public static int slotCost(final int slotNumber) {
		if (slotNumber <= INITIAL_SLOTS || slotNumber > MAXIMUM_SLOTS) return -1;
		// slotCost(n) equals nextSlotCost(n - 1), e.g. slot 6 costs 8.
		return UPGRADE_COSTS[slotNumber - INITIAL_SLOTS - 1];
	}
}
