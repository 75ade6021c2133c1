// Stand-in for Minecraft 26.1.2's DefaultAttributes: the attribute supplier of each entity type: the player's and the vanilla mobs' own, with the game's base values, and those that Fabric's registry adds.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    /** The player and the vanilla mob types that the stand-in registers, each with its class's attributes (the Happy Ghast keeps the living ones). */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.CHICKEN, Chicken.createAttributes().build(),
            EntityType.COW, Cow.createAttributes().build(),
            EntityType.CREEPER, Creeper.createAttributes().build(),
            EntityType.PHANTOM, Phantom.createAttributes().build(),
            EntityType.PLAYER, Player.createAttributes().build(),
            EntityType.SKELETON, AbstractSkeleton.createAttributes().build(),
            EntityType.SPIDER, Spider.createAttributes().build(),
            EntityType.VILLAGER, Villager.createAttributes().build(),
            EntityType.ZOMBIE, Zombie.createAttributes().build()));

    private DefaultAttributes() {
    }

    /** The supplier of the type, or null when none was registered (the stand-in then gives the living defaults). */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }

    public static void register(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
