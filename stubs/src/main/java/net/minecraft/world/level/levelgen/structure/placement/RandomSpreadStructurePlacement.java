// Stand-in for Minecraft 26.1.2's RandomSpreadStructurePlacement: one start chunk per square region of spacing chunks, at a seeded offset under spacing - separation.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.ChunkPos;

public record RandomSpreadStructurePlacement(int spacing, int separation, String spreadType, int salt) {
    /** A data file's form ("type": "minecraft:random_spread" with "spacing", "separation", "spread_type" and "salt"). */
    public static final Codec<RandomSpreadStructurePlacement> CODEC = Codec.STRING.dispatch("type", placement -> "minecraft:random_spread",
            type -> RecordCodecBuilder.<RandomSpreadStructurePlacement>mapCodec(instance -> instance.group(
                    Codec.INT.fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
                    Codec.INT.fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
                    Codec.STRING.optionalFieldOf("spread_type", "linear").forGetter(RandomSpreadStructurePlacement::spreadType),
                    Codec.INT.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::salt))
                    .apply(instance, RandomSpreadStructurePlacement::new)));

    /** The chunk of the region holding chunkX, chunkZ where this placement starts a structure. */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        java.util.Random random = new java.util.Random(regionX * 341873128712L + regionZ * 132897987541L + seed + salt);
        int range = spacing - separation;
        int offsetX = spreadType.equals("triangular") ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
        int offsetZ = spreadType.equals("triangular") ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
        return new ChunkPos(regionX * spacing + offsetX, regionZ * spacing + offsetZ);
    }

    public boolean isStructureChunk(long seed, int chunkX, int chunkZ) {
        return getPotentialStructureChunk(seed, chunkX, chunkZ).equals(new ChunkPos(chunkX, chunkZ));
    }
}
