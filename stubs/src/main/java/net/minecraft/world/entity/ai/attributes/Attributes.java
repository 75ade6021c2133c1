// Stand-in for Minecraft 26.1.2's Attributes: the vanilla attributes, each one registered entry.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Holds fourteen of Minecraft's attributes with their defaults and bounds; Minecraft registers
 * many more, and gives each a description key and a sync flag, which this stub leaves out.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0D, 1.0D, 1024.0D);
    public static final Holder<Attribute> MAX_ABSORPTION = register("max_absorption", 0.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = register("block_break_speed", 1.0D, 0.0D, 1024.0D);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5D, 0.0D, 64.0D);
    public static final Holder<Attribute> LUCK = register("luck", 0.0D, -1024.0D, 1024.0D);
    public static final Holder<Attribute> ARMOR = register("armor", 0.0D, 0.0D, 30.0D);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0.0D, 0.0D, 20.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> EXPLOSION_KNOCKBACK_RESISTANCE = register("explosion_knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Holder<Attribute> FLYING_SPEED = register("flying_speed", 0.4D, 0.0D, 1024.0D);
    public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", 32.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6D, 0.0D, 10.0D);

    /** The attributes every living entity carries in the stand-in. */
    public static final List<Holder<Attribute>> LIVING =
            List.of(MAX_HEALTH, MAX_ABSORPTION, BLOCK_BREAK_SPEED, BLOCK_INTERACTION_RANGE);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.withDefaultNamespace(name),
                new Attribute(defaultValue, min, max));
    }
}
