/*
 * Reports whether a boat exists, is not removed and carries a living chicken, the condition the
 * boat controller needs before it applies lift.
 */
package fr.zalvilio.sanctuary26.onlyfun.chickenboat;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public final class ChickenBoatUtil {
	private ChickenBoatUtil() {
	}

	public static boolean hasChickenPassenger(AbstractBoat boat) {
		return boat != null && !boat.isRemoved() && boat.hasPassenger(
			(Predicate<Entity>) passenger -> passenger instanceof Chicken && passenger.isAlive()
		);
	}
}
