// Stand-in for Minecraft 26.1.2's Stats: the vanilla stat types and custom stats that the mods name.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Block> BLOCK_MINED = makeRegistryStatType("mined", BuiltInRegistries.BLOCK);
    public static final StatType<Item> ITEM_CRAFTED = makeRegistryStatType("crafted", BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_USED = makeRegistryStatType("used", BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_BROKEN = makeRegistryStatType("broken", BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_PICKED_UP = makeRegistryStatType("picked_up", BuiltInRegistries.ITEM);
    public static final StatType<Item> ITEM_DROPPED = makeRegistryStatType("dropped", BuiltInRegistries.ITEM);
    public static final StatType<EntityType<?>> ENTITY_KILLED = makeRegistryStatType("killed", BuiltInRegistries.ENTITY_TYPE);
    public static final StatType<EntityType<?>> ENTITY_KILLED_BY = makeRegistryStatType("killed_by", BuiltInRegistries.ENTITY_TYPE);
    public static final StatType<Identifier> CUSTOM = makeRegistryStatType("custom", BuiltInRegistries.CUSTOM_STAT);
    public static final Identifier PLAY_TIME = makeCustomStat("play_time");
    public static final Identifier TOTAL_WORLD_TIME = makeCustomStat("total_world_time");
    public static final Identifier TIME_SINCE_DEATH = makeCustomStat("time_since_death");
    public static final Identifier TIME_SINCE_REST = makeCustomStat("time_since_rest");
    public static final Identifier CROUCH_TIME = makeCustomStat("crouch_time");
    public static final Identifier WALK_ONE_CM = makeCustomStat("walk_one_cm");
    public static final Identifier CROUCH_ONE_CM = makeCustomStat("crouch_one_cm");
    public static final Identifier SPRINT_ONE_CM = makeCustomStat("sprint_one_cm");
    public static final Identifier WALK_ON_WATER_ONE_CM = makeCustomStat("walk_on_water_one_cm");
    public static final Identifier FALL_ONE_CM = makeCustomStat("fall_one_cm");
    public static final Identifier CLIMB_ONE_CM = makeCustomStat("climb_one_cm");
    public static final Identifier FLY_ONE_CM = makeCustomStat("fly_one_cm");
    public static final Identifier WALK_UNDER_WATER_ONE_CM = makeCustomStat("walk_under_water_one_cm");
    public static final Identifier MINECART_ONE_CM = makeCustomStat("minecart_one_cm");
    public static final Identifier BOAT_ONE_CM = makeCustomStat("boat_one_cm");
    public static final Identifier PIG_ONE_CM = makeCustomStat("pig_one_cm");
    public static final Identifier HAPPY_GHAST_ONE_CM = makeCustomStat("happy_ghast_one_cm");
    public static final Identifier HORSE_ONE_CM = makeCustomStat("horse_one_cm");
    public static final Identifier AVIATE_ONE_CM = makeCustomStat("aviate_one_cm");
    public static final Identifier SWIM_ONE_CM = makeCustomStat("swim_one_cm");
    public static final Identifier STRIDER_ONE_CM = makeCustomStat("strider_one_cm");
    public static final Identifier NAUTILUS_ONE_CM = makeCustomStat("nautilus_one_cm");

    private Stats() {
    }

    /**
     * Here makeCustomStat only registers the id, unlike Minecraft, whose version also takes a
     * StatFormatter and creates the CUSTOM stat for the id with it.
     */
    private static Identifier makeCustomStat(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
    }

    /**
     * The StatType built here has no display name, unlike Minecraft, which gives each type a
     * translatable name made from the given name.
     */
    private static <T> StatType<T> makeRegistryStatType(String name, Registry<T> registry) {
        return Registry.register(BuiltInRegistries.STAT_TYPE, Identifier.withDefaultNamespace(name), new StatType<>(registry));
    }
}
