/*
 * Hooks player block breaks on the server and, when the broken block is a fully grown hemp crop,
 * records its variant as discovered, gathers the surroundings into a CanapliaHarvestRules context
 * and drops a hybrid seed if the candidate's roll succeeds. Climate comes from the biome, night
 * and sky flags from the ambiance lunar API, and twilight from the day clock. A dropped hybrid is
 * also recorded as discovered, and a LUNAR result adds particles and a chime.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.ambiance.api.environment.AmbianceLunarHarvestApi;
import fr.zalvilio.sanctuary26.itsalive.agriculture.ClimateCropForaging;
import fr.zalvilio.sanctuary26.itsalive.canaplia.block.CanapliaHempCropBlock;

import java.util.EnumSet;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class CanapliaHarvestService {
    /**
     * Keeps the break listener from being registered more than once.
     */
    private static boolean initialized;

    private CanapliaHarvestService() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Breaks on a client level or by a non-server player are ignored, so drops and
            // knowledge changes happen only server-side.
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                onMatureHarvest(serverLevel, serverPlayer, pos, state);
            }
        });
    }

    /** Rolls for a hybrid seed drop when a mature hemp plant is harvested. */
    public static void onMatureHarvest(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
        if (!state.is(CanapliaContent.HEMP_CROP) || !CanapliaContent.HEMP_CROP.isMaxAge(state)) {
            return;
        }
        CanapliaVariantKey parent = CanapliaVariantLifecycle.harvestedFromPlant(
                state.getValue(CanapliaHempCropBlock.VARIANT));
        CanapliaKnowledge.discover(player, parent, "harvest");

        ClimateCropForaging.CropClimate climate = ClimateCropForaging.climate(level.getBiome(pos));
        AmbianceLunarHarvestApi.Conditions lunar = AmbianceLunarHarvestApi.evaluate(level, pos);
        // Reduces the clock to one 24000-tick day; floorMod keeps it non-negative, so 35600
        // becomes 11600.
        long clock = Math.floorMod(level.getDefaultClockTime(), 24_000L);
        // Twilight is true for clock values 11500 to 13000 and 22000 to 23500, both inclusive; the
        // 11600 above counts.
        CanapliaHarvestRules.Context context = new CanapliaHarvestRules.Context(parent,
                matureNeighbors(level, pos), climate.temperature(), climate.humidity(),
                level.getMaxLocalRawBrightness(pos), touchingWater(level, pos),
                clock >= 11_500L && clock <= 13_000L || clock >= 22_000L && clock <= 23_500L,
                lunar.night(), lunar.skyVisible(), lunar.skyDimension());
        CanapliaHarvestRules.candidate(context).ifPresent(candidate -> {
            // Rolling in 0..denominator-1 makes the floorMod in succeeds change nothing, so a
            // 12/100 candidate succeeds for rolls 0 through 11.
            if (!candidate.succeeds(level.getRandom().nextInt(candidate.denominator()))) {
                return;
            }
            // The seed pops at the broken position, which this after-break event has already
            // cleared.
            Block.popResource(level, pos, new ItemStack(CanapliaContent.family(candidate.result()).seeds()));
            CanapliaKnowledge.discover(player, candidate.result(), "harvest");
            if (candidate.result() == CanapliaVariantKey.LUNAR) {
                level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5D, pos.getY() + 0.8D,
                        pos.getZ() + 0.5D, 6, 0.20D, 0.25D, 0.20D, 0.01D);
                level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                        0.45F, 1.45F);
            }
        });
    }

    private static Set<CanapliaVariantKey> matureNeighbors(ServerLevel level, BlockPos center) {
        EnumSet<CanapliaVariantKey> variants = EnumSet.noneOf(CanapliaVariantKey.class);
        int radius = CanapliaHarvestRules.NEIGHBOR_RADIUS;
        // Scans the box reaching NEIGHBOR_RADIUS sideways and one block up and down (26 positions
        // at radius 1), skipping the centre so the harvested plant never counts as its own
        // neighbour.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -1, -radius),
                center.offset(radius, 1, radius))) {
            if (pos.equals(center)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            // Only mature hemp counts, and each variant is kept once however many such plants are
            // nearby.
            if (state.is(CanapliaContent.HEMP_CROP) && CanapliaContent.HEMP_CROP.isMaxAge(state)) {
                variants.add(CanapliaVariantLifecycle.harvestedFromPlant(
                        state.getValue(CanapliaHempCropBlock.VARIANT)));
            }
        }
        return Set.copyOf(variants);
    }

    /**
     * Checks the six face-adjacent blocks for any non-empty fluid state, so lava counts as well as
     * water.
     */
    private static boolean touchingWater(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (!level.getFluidState(pos.relative(direction)).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
