package fr.zalvilio.sanctuary26.sanctuary.api.entity;

import java.util.Set;

import net.minecraft.world.entity.Entity;

/**
 * Classification hooks for entities explicitly marked as temporary companions.
 *
 * <p>An entity counts as a temporary companion only when it carries {@link #TEMPORARY_COMPANION_TAG}.</p>
 */
public final class SanctuaryEntityPolicy {
	/** Entity tag marking an explicitly temporary summoned entity. */
	public static final String TEMPORARY_COMPANION_TAG = "sanctuary_companion";

	private SanctuaryEntityPolicy() {}

	/**
	 * A null entity gives false; only the exact tag string counts.
	 */
	public static boolean isTemporaryCompanion(Entity entity) {
		return entity != null && containsTemporaryCompanionTag(entity.entityTags());
	}

	/**
	 * A null tag set is treated as having no tags, giving false.
	 */
	static boolean containsTemporaryCompanionTag(Set<String> tags) {
		return tags != null && tags.contains(TEMPORARY_COMPANION_TAG);
	}
}
