// Stand-in for Minecraft 26.1.2's EntityTypes: the vanilla entity types by their constant names (same entries as EntityType's).
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.chicken.Chicken;

public final class EntityTypes {
    public static final EntityType<Chicken> CHICKEN = EntityType.CHICKEN;
    public static final EntityType<net.minecraft.world.entity.animal.cow.Cow> COW = EntityType.COW;
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> CREEPER = EntityType.CREEPER;
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = EntityType.LIGHTNING_BOLT;
    public static final EntityType<Entity> PHANTOM = EntityType.PHANTOM;
    public static final EntityType<Entity> BEE = EntityType.BEE;
    public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE = EntityType.ZOMBIE;
    public static final EntityType<net.minecraft.world.entity.monster.skeleton.Skeleton> SKELETON = EntityType.SKELETON;
    public static final EntityType<net.minecraft.world.entity.monster.spider.Spider> SPIDER = EntityType.SPIDER;

    private EntityTypes() {
    }
}
