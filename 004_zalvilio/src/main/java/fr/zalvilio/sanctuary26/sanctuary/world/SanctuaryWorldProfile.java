/*
 * Names the two world profiles by the string ids under which they are stored.
 */
package fr.zalvilio.sanctuary26.sanctuary.world;

public enum SanctuaryWorldProfile {
	SANCTUARY("sanctuary"),
	OVERWORLD("overworld");

	private final String id;

	SanctuaryWorldProfile(String id) {
		this.id = id;
	}

	public String id() {
		return id;
	}

	/**
	 * Linear scan over values; an unknown or null id returns null.
	 */
	public static SanctuaryWorldProfile parse(String id) {
		for (SanctuaryWorldProfile profile : values()) {
			if (profile.id.equals(id)) {
				return profile;
			}
		}
		return null;
	}
}
