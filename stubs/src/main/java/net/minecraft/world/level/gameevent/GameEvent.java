// Stand-in for Minecraft 26.1.2's GameEvent: vibrations that sculk sensors hear (not heard in the stand-in).
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent ITEM_INTERACT_START = new GameEvent("item_interact_start");
    public static final GameEvent ENTITY_PLACE = new GameEvent("entity_place");
    public static final GameEvent BLOCK_CHANGE = new GameEvent("block_change");
    public static final GameEvent PROJECTILE_SHOOT = new GameEvent("projectile_shoot");
    public static final GameEvent EXPLODE = new GameEvent("explode");
    public static final GameEvent PRIME_FUSE = new GameEvent("prime_fuse");

    /** Who or what caused the event. */
    public record Context(net.minecraft.world.entity.Entity sourceEntity, net.minecraft.world.level.block.state.BlockState affectedState) {
        public static Context of(net.minecraft.world.level.block.state.BlockState state) {
            return new Context(null, state);
        }

        public static Context of(net.minecraft.world.entity.Entity entity) {
            return new Context(entity, null);
        }
    }
}
