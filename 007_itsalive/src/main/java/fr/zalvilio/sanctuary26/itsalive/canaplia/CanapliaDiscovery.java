/*
 * Drops Canaplia seeds when a survival-mode player breaks a block listed as a discovery source.
 * After each server-side block break, the handler resolves the block state against the data-pack
 * rules in CanapliaDiscoverySources and builds a foraging context from the dimension, biome
 * climate, biome tags and path, and light level. CanapliaForagingRules then picks a variant
 * candidate from that context. A random roll below the candidate's denominator decides whether the
 * variant's seeds pop out and the discovery is recorded for the player. initialize must run before
 * any of this happens, and later calls are ignored.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

import fr.zalvilio.sanctuary26.itsalive.agriculture.ClimateCropForaging;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class CanapliaDiscovery {
    /**
     * Set by the first initialize call so that repeat calls never register a second break handler.
     */
    private static boolean initialized;

    private CanapliaDiscovery() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Client-side levels, non-server players and players with infinite materials
            // (creative) never forage.
            if (!(level instanceof ServerLevel serverLevel)
                    || !(player instanceof ServerPlayer serverPlayer)
                    || player.hasInfiniteMaterials()) {
                return;
            }
            Optional<CanapliaDiscoverySources.Match> sourcePriority =
                    CanapliaDiscoverySources.resolve(state);
            // Blocks that match no loaded discovery rule stop here.
            CanapliaDiscoverySources.Match source = sourcePriority.orElse(null);
            if (source == null) {
                return;
            }

            Holder<Biome> biome = level.getBiome(pos);
            ClimateCropForaging.CropClimate climate = ClimateCropForaging.climate(biome);
            // A biome without a registry key leaves biomeId null.
            Identifier biomeId = biome.unwrapKey()
                    .map(key -> key.identifier())
                    .orElse(null);
            // The empty path makes every name-substring check below false for an unkeyed biome.
            String biomePath = biomeId == null ? "" : biomeId.getPath();
            // The dark-forest flag is also set by breaking dark oak leaves in any biome. The damp
            // flag covers any biome whose path contains swamp or lush_caves. Light is the raw
            // local brightness at the broken position.
            CanapliaForagingRules.Context context = new CanapliaForagingRules.Context(
                    dimension(level),
                    source.source(),
                    climate.temperature(),
                    climate.humidity(),
                    biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_RIVER),
                    biome.is(BiomeTags.IS_BADLANDS),
                    state.is(Blocks.DARK_OAK_LEAVES) || biomePath.contains("dark_forest"),
                    biomePath.contains("swamp") || biomePath.contains("lush_caves"),
                    level.getMaxLocalRawBrightness(pos),
                    source.numerator(),
                    source.denominator());
            Optional<CanapliaForagingRules.Candidate> result =
                    CanapliaForagingRules.candidate(context);
            if (result.isEmpty()) {
                return;
            }
            CanapliaForagingRules.Candidate candidate = result.get();
            // The roll is uniform in 0 to denominator minus one, and the candidate alone decides
            // which rolls succeed.
            if (candidate.succeeds(serverLevel.getRandom().nextInt(candidate.denominator()))) {
                Block.popResource(
                        serverLevel,
                        pos,
                        new ItemStack(CanapliaContent.family(candidate.variant()).seeds()));
                // The discovery is recorded only when seeds actually drop, with the tag
                // "foraging".
                CanapliaKnowledge.discover(serverPlayer, candidate.variant(), "foraging");
            }
        });
    }

    /**
     * Compares the level's dimension key with the three vanilla keys; any other dimension maps to
     * OTHER.
     */
    private static CanapliaForagingRules.Dimension dimension(Level level) {
        if (level.dimension().equals(Level.OVERWORLD)) {
            return CanapliaForagingRules.Dimension.OVERWORLD;
        }
        if (level.dimension().equals(Level.NETHER)) {
            return CanapliaForagingRules.Dimension.NETHER;
        }
        if (level.dimension().equals(Level.END)) {
            return CanapliaForagingRules.Dimension.END;
        }
        return CanapliaForagingRules.Dimension.OTHER;
    }
}
