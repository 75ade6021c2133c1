// Stand-in for Minecraft 26.1.2's WoodType: a named wood set (signs use it).
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name) {
    public static final WoodType OAK = new WoodType("oak");
    public static final WoodType PALE_OAK = new WoodType("pale_oak");
}
