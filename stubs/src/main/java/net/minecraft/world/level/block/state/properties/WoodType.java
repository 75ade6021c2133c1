// Stand-in for Minecraft 26.1.2's WoodType: a named wood set (signs use it).
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name, BlockSetType setType) {
    public static final WoodType OAK = new WoodType("oak");
    /**
     * This gets BlockSetType.OAK here, while Minecraft's pale oak wood has its own block set.
     */
    public static final WoodType PALE_OAK = new WoodType("pale_oak");
    public static final WoodType CHERRY = new WoodType("cherry", BlockSetType.CHERRY);
    public static final WoodType DARK_OAK = new WoodType("dark_oak", BlockSetType.DARK_OAK);
    public static final WoodType MANGROVE = new WoodType("mangrove", BlockSetType.MANGROVE);

    public WoodType(String name) {
        this(name, BlockSetType.OAK);
    }
}
