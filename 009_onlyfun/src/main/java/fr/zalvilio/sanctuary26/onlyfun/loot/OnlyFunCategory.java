/*
 * Eight loot category constants; nothing here gives them weights or behaviour.
 */
package fr.zalvilio.sanctuary26.onlyfun.loot;

public enum OnlyFunCategory {
	JUNK,
	CONSUMABLE,
	MATERIAL,
	GEAR,
	COLLECTIBLE,
	ARTIFACT,
	HAZARD,
	RELIC
}
