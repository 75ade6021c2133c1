// Stand-in for Minecraft 26.1.2's EntityTypes: the vanilla entity types by their constant names (same entries as EntityType's).
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;

/**
 * Each constant is the same object as the like-named constant in EntityType, so either name gives
 * one registered type.
 */
public final class EntityTypes {
    public static final EntityType<Chicken> CHICKEN = EntityType.CHICKEN;
    public static final EntityType<net.minecraft.world.entity.animal.cow.Cow> COW = EntityType.COW;
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> CREEPER = EntityType.CREEPER;
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = EntityType.LIGHTNING_BOLT;
    public static final EntityType<net.minecraft.world.entity.monster.Phantom> PHANTOM = EntityType.PHANTOM;
    public static final EntityType<Entity> BEE = EntityType.BEE;
    public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE = EntityType.ZOMBIE;
    public static final EntityType<net.minecraft.world.entity.monster.skeleton.Skeleton> SKELETON = EntityType.SKELETON;
    public static final EntityType<net.minecraft.world.entity.monster.spider.Spider> SPIDER = EntityType.SPIDER;
    public static final EntityType<Boat> OAK_BOAT = EntityType.OAK_BOAT;
    public static final EntityType<ChestBoat> OAK_CHEST_BOAT = EntityType.OAK_CHEST_BOAT;

    private EntityTypes() {
    }
}
