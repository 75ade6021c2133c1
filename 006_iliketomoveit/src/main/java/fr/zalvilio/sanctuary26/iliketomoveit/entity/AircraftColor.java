/*
 * Fixed set of aircraft colors, each mapped to a texture path and to a numeric id equal to its
 * declaration order.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.entity;

import fr.zalvilio.sanctuary26.iliketomoveit.ILikeToMoveItMod;

import net.minecraft.resources.Identifier;

public enum AircraftColor
{
	RED("red"),
	GREEN("green"),
	BLUE("blue"),
	CYAN("cyan"),
	MAGENTA("magenta"),
	YELLOW("yellow");

	private final String id;

	AircraftColor(String id)
	{
		this.id = id;
	}

	public int dataId()
	{
		return ordinal();
	}

	public Identifier texture()
	{
		return ILikeToMoveItMod.id("textures/entity/aircraft_" + id + ".png");
	}

	public static AircraftColor byId(int id)
	{
		AircraftColor[] values = values();
		// floorMod wraps any int into range: 6 gives RED and -1 gives YELLOW.
		return values[Math.floorMod(id, values.length)];
	}
}
