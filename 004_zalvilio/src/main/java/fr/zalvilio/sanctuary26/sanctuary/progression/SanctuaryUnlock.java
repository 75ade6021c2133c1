/*
 * Gives each unlockable feature a stable string key and maps a key back to its constant. A fixed
 * subset of the constants is marked as available.
 */
package fr.zalvilio.sanctuary26.sanctuary.progression;

import java.util.List;

public enum SanctuaryUnlock {
	BED_RESPAWN("bed_respawn"),
	ENCHANTING("enchanting"),
	ALCHEMY("alchemy"),
	WAYSTONES("waystones"),
	ADVANCEMENTS("advancements"),
	STATISTICS("statistics"),
	SHOP("shop"),
	COMPANION_ACTIVE_POWER("companion_active_power"),
	GLOBAL_ATLAS("global_atlas"),
	ADVANCED_ATLAS_MARKERS("advanced_atlas_markers"),
	PERSONAL_ATLAS_MARKERS("personal_atlas_markers"),
	NAMES("names"),
	RECIPE_VIEWER("recipe_viewer"),
	HOMELAND("homeland"),
	COMPUTER_BED_SELECTION("computer_bed_selection");

	private final String key;

	SanctuaryUnlock(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	/**
	 * Builds a new immutable list on each call, holding ten of the fifteen constants; the other
	 * five report false from isAvailable.
	 */
	public static List<SanctuaryUnlock> available() {
		return List.of(ADVANCEMENTS, STATISTICS, GLOBAL_ATLAS, SHOP, COMPANION_ACTIVE_POWER, ENCHANTING, ALCHEMY, WAYSTONES, NAMES, RECIPE_VIEWER);
	}

	public boolean isAvailable() {
		return available().contains(this);
	}

	/**
	 * Linear scan by exact, case-sensitive match; an unknown or null key returns null.
	 */
	public static SanctuaryUnlock byKey(String key) {
		for (SanctuaryUnlock unlock : values()) {
			if (unlock.key.equals(key)) {
				return unlock;
			}
		}

		return null;
	}
}
