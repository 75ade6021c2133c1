/*
 * Holds one sky node's id, direction, brightness and color value.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

public record CelestialNode(int id, float azimuth, float altitude, float brightness, int color) {
}
