// Stand-in for Minecraft 26.1.2's BoatItem: places a boat of its entity type (placing on water is not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public class BoatItem extends Item {
    private final EntityType<? extends AbstractBoat> entityType;

    public BoatItem(EntityType<? extends AbstractBoat> entityType, Properties properties) {
        super(properties);
        this.entityType = entityType;
    }

    public EntityType<? extends AbstractBoat> entityType() {
        return entityType;
    }
}
