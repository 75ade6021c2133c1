// Stand-in for Minecraft 26.1.2's BlockSetType: a named set of doors, trapdoors, plates and buttons (their sounds are not rebuilt).
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType OAK = new BlockSetType("oak");
    public static final BlockSetType CHERRY = new BlockSetType("cherry");
    public static final BlockSetType DARK_OAK = new BlockSetType("dark_oak");
    public static final BlockSetType MANGROVE = new BlockSetType("mangrove");
}
