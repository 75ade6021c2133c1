// Stand-in for Minecraft 26.1.2's Boat: a plain boat.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class Boat extends AbstractBoat {
    public Boat(EntityType<?> type, Level level, Supplier<Item> dropItem) {
        super(type, level, dropItem);
    }
}
