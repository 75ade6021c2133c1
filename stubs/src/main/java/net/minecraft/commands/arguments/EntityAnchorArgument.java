// Stand-in for Minecraft 26.1.2's EntityAnchorArgument: the anchors (feet or eyes) an entity looks from.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    public enum Anchor {
        FEET,
        EYES;

        public Vec3 apply(Entity entity) {
            return this == EYES ? entity.getEyePosition() : entity.position();
        }
    }
}
