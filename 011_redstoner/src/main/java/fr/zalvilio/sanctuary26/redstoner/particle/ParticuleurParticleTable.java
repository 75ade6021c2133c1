package fr.zalvilio.sanctuary26.redstoner.particle;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Which particle a Particuleur emits for its catalyst. A catalyst without an entry, or none,
 * gives null, and the Particuleur then emits clouds.
 */
public final class ParticuleurParticleTable {
    private static final Map<Item, ParticleOptions> TABLE = Map.of(
            Items.TORCH, ParticleTypes.FLAME,
            Items.ENDER_PEARL, ParticleTypes.PORTAL,
            Items.NETHER_STAR, ParticleTypes.END_ROD,
            Items.EMERALD, ParticleTypes.HAPPY_VILLAGER,
            Items.DIAMOND, ParticleTypes.ELECTRIC_SPARK
    );

    private ParticuleurParticleTable() {
    }

    /** Position, facing and random are the emission's own; the table keys on the catalyst's item alone. */
    public static ParticleOptions createParticle(ItemStack catalyst, BlockPos pos, Direction facing, RandomSource random) {
        return catalyst == null || catalyst.isEmpty() ? null : TABLE.get(catalyst.getItem());
    }
}
