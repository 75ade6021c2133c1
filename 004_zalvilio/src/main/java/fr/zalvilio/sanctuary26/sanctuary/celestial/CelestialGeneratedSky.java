/*
 * Builds a catalogue of 768 sky nodes from a seed and prices links between them by angular
 * distance. One SplittableRandom is drawn in a fixed order per node, so the same seed rebuilds the
 * same sky each time.
 */
package fr.zalvilio.sanctuary26.sanctuary.celestial;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

public final class CelestialGeneratedSky {
    public static final int NODE_COUNT = 768;
    private static final int[] COLORS = {0xFFF8E7, 0xE9F1FF, 0xDCE9FF, 0xFFE1C4};

    private CelestialGeneratedSky() {
    }

    public static List<CelestialNode> create(long seed) {
        SplittableRandom random = new SplittableRandom(seed ^ 0x53A9D57A2BC4E61DL);
        List<CelestialNode> nodes = new ArrayList<>(NODE_COUNT);
        for (int id = 0; id < NODE_COUNT; id++) {
            float azimuth = (float) (random.nextDouble() * 360.0 - 180.0);
            // The asin of a uniform value spans 0 to 90 degrees; scaling by 0.944 gives 0 to 85,
            // and the shift gives 5 to 90.
            float altitude = (float) (5.0 + Math.toDegrees(Math.asin(random.nextDouble())) * 0.9444444444444444);
            float brightness = (float) (0.45 + Math.pow(random.nextDouble(), 2.4) * 0.55);
            nodes.add(new CelestialNode(id, azimuth, altitude, brightness,
                    COLORS[random.nextInt(COLORS.length)]));
        }
        return List.copyOf(nodes);
    }

    public static int linkCost(long seed, int from, int to) {
        // Out-of-range ids return Integer.MAX_VALUE instead of throwing.
        if (from < 0 || from >= NODE_COUNT || to < 0 || to >= NODE_COUNT) return Integer.MAX_VALUE;
        List<CelestialNode> nodes = create(seed);
        CelestialNode a = nodes.get(from);
        CelestialNode b = nodes.get(to);
        double aAz = Math.toRadians(a.azimuth());
        double bAz = Math.toRadians(b.azimuth());
        double aAlt = Math.toRadians(a.altitude());
        double bAlt = Math.toRadians(b.altitude());
        double dot = Math.sin(aAlt) * Math.sin(bAlt)
                + Math.cos(aAlt) * Math.cos(bAlt) * Math.cos(aAz - bAz);
        double degrees = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot))));
        // The cost is 1 plus one for each started 15 degrees of great-circle angle, capped at 8;
        // for example, 20 degrees gives 1 + 2 = 3.
        return Math.min(8, 1 + (int) Math.ceil(degrees / 15.0));
    }
}
