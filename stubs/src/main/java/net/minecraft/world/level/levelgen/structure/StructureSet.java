// Stand-in for Minecraft 26.1.2's StructureSet: structures (by id, weighted) that one placement starts.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * This stub reads only random_spread placement; the game also has concentric_rings placement.
 */
public record StructureSet(List<StructureSelectionEntry> structures, RandomSpreadStructurePlacement placement) {
    public static final Codec<StructureSet> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            RandomSpreadStructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement))
            .apply(instance, StructureSet::new));

    /** One of the structures, drawn by weight. */
    public Identifier pick(RandomSource random) {
        int total = structures.stream().mapToInt(StructureSelectionEntry::weight).sum();
        int roll = random.nextInt(total);
        for (StructureSelectionEntry entry : structures) {
            roll -= entry.weight();
            if (roll < 0) {
                return entry.structure();
            }
        }
        return structures.getLast().structure();
    }

    public record StructureSelectionEntry(Identifier structure, int weight) {
        /**
         * This stub accepts any int weight; the game's codec requires a positive weight.
         */
        public static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("structure").forGetter(StructureSelectionEntry::structure),
                Codec.INT.fieldOf("weight").forGetter(StructureSelectionEntry::weight))
                .apply(instance, StructureSelectionEntry::new));
    }
}
