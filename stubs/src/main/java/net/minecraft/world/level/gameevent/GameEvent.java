// Stand-in for Minecraft 26.1.2's GameEvent: vibrations that sculk sensors hear (not heard in the stand-in).
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent ITEM_INTERACT_START = new GameEvent("item_interact_start");
    public static final GameEvent ENTITY_PLACE = new GameEvent("entity_place");
}
