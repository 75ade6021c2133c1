// Stand-in for Minecraft 26.1.2's Bootstrap: loads the vanilla constant holders so that the registries hold their entries.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    /** Runs the static initializers of the vanilla holders once, before the mods' entrypoints. */
    public static void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        // This stub only forces these holders' class initializers, while the game's bootStrap also
        // sets up and freezes the built-in registries.
        for (Class<?> holder : List.of(DataComponents.class, Fluids.class, Blocks.class, Items.class,
                BlockEntityTypes.class, EntityType.class, Attributes.class, MobEffects.class, SoundEvents.class,
                ParticleTypes.class, Stats.class, net.minecraft.world.item.enchantment.Enchantments.class,
                net.minecraft.world.level.levelgen.feature.Feature.class, net.minecraft.world.level.levelgen.carver.WorldCarver.class,
                net.minecraft.world.level.levelgen.placement.PlacementModifierType.class,
                net.minecraft.world.level.levelgen.DensityFunctions.class)) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
