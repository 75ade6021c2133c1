/*
 * Selects how an atlas map session loads; the cache uses LAZY.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

enum SanctuaryAtlasMapLoadMode {
	LAZY,
	BRUTE
}
