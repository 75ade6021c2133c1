/*
 * Lists the contents the press block state can show, each with the lowercase name used when that
 * state is serialized.
 */
package fr.zalvilio.sanctuary26.itsalive.machine;

import net.minecraft.util.StringRepresentable;

public enum FoodPressContent implements StringRepresentable {
	EMPTY("empty"),
	TOMATO("tomato"),
	GRAPE("grape"),
	OLIVE("olive");

	private final String serializedName;

	FoodPressContent(String serializedName) {
		this.serializedName = serializedName;
	}

	@Override
	public String getSerializedName() {
		return serializedName;
	}
}
