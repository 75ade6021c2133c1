// Stand-in for Minecraft 26.1.2's EntitySelector: common entity predicates.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    /** Living, pickable entities that are not spectators. */
    public static final Predicate<Entity> CAN_BE_PICKED = entity -> entity.isAlive() && entity.isPickable() && !entity.isSpectator();

    private EntitySelector() {
    }
}
