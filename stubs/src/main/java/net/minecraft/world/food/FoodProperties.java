// Stand-in for Minecraft 26.1.2's FoodProperties: the nutrition and saturation an item gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
