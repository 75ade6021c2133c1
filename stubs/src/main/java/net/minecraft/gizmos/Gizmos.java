// Stand-in for Minecraft 26.1.2's Gizmos: collected debug shapes kept in a list; never drawn.
package net.minecraft.gizmos;

import java.util.List;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static List<GizmoProperties> active;

    private Gizmos() {
    }

    /** Sends the gizmos made until close() into the given list (the caller's per-tick list). */
    public static TemporaryCollection withCollector(List<GizmoProperties> target) {
        TemporaryCollection collection = new TemporaryCollection(active);
        active = target;
        return collection;
    }

    public static GizmoProperties line(Vec3 start, Vec3 end, int color, float width) {
        GizmoProperties gizmo = new GizmoProperties(start, end, color, width);
        if (active != null) {
            active.add(gizmo);
        }
        return gizmo;
    }

    public static final class TemporaryCollection implements AutoCloseable {
        private final List<GizmoProperties> previous;

        private TemporaryCollection(List<GizmoProperties> previous) {
            this.previous = previous;
        }

        @Override
        public void close() {
            active = previous;
        }
    }

    public static final class GizmoProperties {
        public final Vec3 start;
        public final Vec3 end;
        public final int color;
        public final float width;

        GizmoProperties(Vec3 start, Vec3 end, int color, float width) {
            this.start = start;
            this.end = end;
            this.color = color;
            this.width = width;
        }

        public GizmoProperties setAlwaysOnTop() {
            return this;
        }
    }
}
