/*
 * Builds one Indev-style 128×128×64 island per world seed and copies it into the world one chunk
 * at a time. The island is generated once in memory as a byte per cell by IndevIsland, through a
 * fixed sequence of noise, carving, flood-fill and decoration passes, all driven by a single
 * seeded Random. It is held in a small shared LRU cache, so every chunk, plus the Notch Home and
 * portal arrival lookups for the same seed, reads the same island. place clips the chunk to the
 * island footprint and turns each byte into a block state, with a barrier wall on the outer ring
 * of columns and bedrock at y 0.
 */
package fr.zalvilio.sanctuary26.sanctuary.worldgen.feature;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.copySign;
import static java.lang.Math.cos;
import static java.lang.Math.floor;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Generates an Indev-style {@code 128×64×128} island on Sanctuary 26's
 * 16×16 grid. The island is generated once per world seed and cached. The
 * cached data supplies Sanctuary 26's Notch Home and portal arrival, then this
 * feature writes only the blocks that fall in the current chunk.
 */
public final class AlphaIndevChunkFeature extends Feature<NoneFeatureConfiguration>
{
	public static final int WIDTH = 128;
	public static final int DEPTH = 128;
	public static final int HEIGHT = 64;
	/**
	 * The footprint is centred on the world origin: local x 0..127 maps to world x -64..63, and
	 * the same holds for z.
	 */
	public static final int MIN_X = -64;
	public static final int MIN_Z = -64;
	public static final int MAX_X = MIN_X + WIDTH - 1;
	public static final int MAX_Z = MIN_Z + DEPTH - 1;
	/**
	 * Water level in local y, which here equals world y because place writes y unchanged; sea
	 * water is seeded one cell below it, at y 31.
	 */
	public static final int WATER_LEVEL = 32;

	private static final int CHUNK_SIZE = 16;
	private static final int MAX_CACHED_ISLANDS = 4;
	/**
	 * Access-ordered map (the third constructor argument is true), so each lookup refreshes an
	 * entry and eviction drops the least recently used seed; each island holds about 1 MiB of
	 * blocks plus a 4 MiB int queue.
	 */
	private static final Map<Long, IndevIsland> CACHE =
		Collections.synchronizedMap(new LinkedHashMap<Long, IndevIsland>(MAX_CACHED_ISLANDS + 1, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Long, IndevIsland> eldest) {
				return size() > MAX_CACHED_ISLANDS;
			}
		});

	/**
	 * Cell codes for IndevIsland.blocks; stateFor maps each one to a block state, and the zero
	 * value doubles as the array's fresh default.
	 */
	private static final byte AIR = 0;
	private static final byte STONE = 1;
	private static final byte GRASS = 2;
	private static final byte DIRT = 3;
	private static final byte WATER = 4;
	private static final byte LAVA = 5;
	private static final byte SAND = 6;
	private static final byte GRAVEL = 7;
	private static final byte COAL_ORE = 8;
	private static final byte IRON_ORE = 9;
	private static final byte GOLD_ORE = 10;
	private static final byte DIAMOND_ORE = 11;
	private static final byte OAK_LOG = 12;
	private static final byte OAK_LEAVES = 13;
	private static final byte DANDELION = 14;
	private static final byte POPPY = 15;
	private static final byte BROWN_MUSHROOM = 16;
	private static final byte RED_MUSHROOM = 17;
	private static final byte OBSIDIAN = 18;
	private static final byte OAK_PLANKS = 19;
	private static final byte TORCH = 20;
	/**
	 * Temporary code that floodFill writes while it measures a pocket; meltLava and waterIsland
	 * always rewrite it to LAVA, WATER or AIR before they return.
	 */
	private static final byte MARKER = -1;

	/**
	 * Persistent leaves are not removed by decay, so the canopies stay even though they are
	 * written straight into the level.
	 */
	private static final BlockState PERSISTENT_OAK_LEAVES =
		Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);

	public AlphaIndevChunkFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	/**
	 * World position one cell above the house floor, inside the spawn house; this builds the
	 * island for the seed if it is not cached yet.
	 */
	public static BlockPos notchHome(long seed) {
		return island(seed).notchHome();
	}

	/**
	 * Open column found on rings around the house; see findPortalArrival.
	 */
	public static BlockPos portalArrival(long seed) {
		return island(seed).portalArrival();
	}

	/**
	 * Hash over the whole island and its two positions, so two islands can be compared cheaply.
	 */
	static long fingerprint(long seed) {
		return island(seed).fingerprint();
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.level();
		BlockPos origin = context.origin();
		// Snaps the origin down to its chunk corner; floorDiv keeps negatives correct, e.g. x -70
		// gives -5 × 16 = -80, not -64.
		int chunkX = Math.floorDiv(origin.getX(), CHUNK_SIZE) * CHUNK_SIZE;
		int chunkZ = Math.floorDiv(origin.getZ(), CHUNK_SIZE) * CHUNK_SIZE;
		int startX = Math.max(chunkX, MIN_X);
		int endX = Math.min(chunkX + CHUNK_SIZE - 1, MAX_X);
		int startZ = Math.max(chunkZ, MIN_Z);
		int endZ = Math.min(chunkZ + CHUNK_SIZE - 1, MAX_Z);
		// For x -80 the range is max(-80,-64)=-64 to min(-65,63)=-65, which is empty, so chunks
		// outside the footprint place nothing and skip island generation.
		if (startX > endX || startZ > endZ) {
			return false;
		}

		// The seed comes from the level, so every chunk of one world reads the same cached island.
		IndevIsland island = island(level.getSeed());
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		boolean placed = false;
		for (int worldX = startX; worldX <= endX; worldX++) {
			int localX = worldX - MIN_X;
			for (int worldZ = startZ; worldZ <= endZ; worldZ++) {
				int localZ = worldZ - MIN_Z;
				// The outermost ring of columns is fenced from y 0 to 63, whatever the island
				// holds there.
				boolean boundary = localX == 0 || localX == WIDTH - 1
					|| localZ == 0 || localZ == DEPTH - 1;
				for (int y = 0; y < HEIGHT; y++) {
					byte block = island.get(localX, y, localZ);
					BlockState state;
					// Barrier beats bedrock, and bedrock beats the island data, so y 0 is never
					// AIR and is always written.
					if (boundary) {
						state = Blocks.BARRIER.defaultBlockState();
					} else if (y == 0) {
						state = Blocks.BEDROCK.defaultBlockState();
					} else if (block == AIR) {
						continue;
					} else {
						state = stateFor(block);
					}
					cursor.set(worldX, y, worldZ);
					// Reports success if at least one setBlock call succeeded; UPDATE_CLIENTS
					// sends the change to clients without neighbour updates.
					placed |= level.setBlock(cursor, state, Block.UPDATE_CLIENTS);
				}
			}
		}
		return placed;
	}

	/**
	 * Locking the whole map makes a thread wait while another generates any seed, but it
	 * guarantees one island per seed; computeIfAbsent passes the seed into the constructor.
	 */
	private static IndevIsland island(long seed) {
		synchronized (CACHE) {
			return CACHE.computeIfAbsent(seed, IndevIsland::new);
		}
	}

	/**
	 * Codes with no case, including AIR and MARKER, fall back to air.
	 */
	private static BlockState stateFor(byte block) {
		return switch (block) {
			case STONE -> Blocks.STONE.defaultBlockState();
			case GRASS -> Blocks.GRASS_BLOCK.defaultBlockState();
			case DIRT -> Blocks.DIRT.defaultBlockState();
			case WATER -> Blocks.WATER.defaultBlockState();
			case LAVA -> Blocks.LAVA.defaultBlockState();
			case SAND -> Blocks.SAND.defaultBlockState();
			case GRAVEL -> Blocks.GRAVEL.defaultBlockState();
			case COAL_ORE -> Blocks.COAL_ORE.defaultBlockState();
			case IRON_ORE -> Blocks.IRON_ORE.defaultBlockState();
			case GOLD_ORE -> Blocks.GOLD_ORE.defaultBlockState();
			case DIAMOND_ORE -> Blocks.DIAMOND_ORE.defaultBlockState();
			case OAK_LOG -> Blocks.OAK_LOG.defaultBlockState();
			case OAK_LEAVES -> PERSISTENT_OAK_LEAVES;
			case DANDELION -> Blocks.DANDELION.defaultBlockState();
			case POPPY -> Blocks.POPPY.defaultBlockState();
			case BROWN_MUSHROOM -> Blocks.BROWN_MUSHROOM.defaultBlockState();
			case RED_MUSHROOM -> Blocks.RED_MUSHROOM.defaultBlockState();
			case OBSIDIAN -> Blocks.OBSIDIAN.defaultBlockState();
			case OAK_PLANKS -> Blocks.OAK_PLANKS.defaultBlockState();
			case TORCH -> Blocks.TORCH.defaultBlockState();
			default -> Blocks.AIR.defaultBlockState();
		};
	}

	private static final class IndevIsland {
		/**
		 * Flattened x-fastest, then z, then y (see index): 128×128×64 = 1,048,576 cells.
		 */
		private final byte[] blocks = new byte[WIDTH * DEPTH * HEIGHT];
		/**
		 * One slot per cell is enough because floodFill enqueues each cell at most once.
		 */
		private final int[] floodQueue = new int[blocks.length];
		private final int[] spawn;
		private final BlockPos portalArrival;

		/**
		 * The order matters because later passes read what earlier ones wrote: caves and ores only
		 * touch STONE, lava and water fill the AIR the caves left, grass needs the final AIR above
		 * it, and trees and plants need grass or dirt below them.
		 */
		private IndevIsland(long seed) {
			Random random = new Random(seed);
			int[] heightMap = raiseTerrain(random);
			erodeTerrain(random, heightMap);
			soilTerrain(random, heightMap);
			growBeaches(random, heightMap);
			carveCaves(random);
			populateOre(random, COAL_ORE, 1000, 10, 51);
			populateOre(random, IRON_ORE, 800, 8, 38);
			populateOre(random, GOLD_ORE, 500, 6, 25);
			populateOre(random, DIAMOND_ORE, 800, 4, 12);
			meltLava(random);
			waterIsland(random);
			// Spawn search uses its own Random, so it draws nothing from the shared stream that
			// trees and plants still consume.
			spawn = findSpawn(seed);
			generateSpawnHouse(spawn[0], spawn[1], spawn[2]);
			growGrass();
			growTrees(random);
			populatePlants(random, DANDELION, 100);
			populatePlants(random, POPPY, 100);
			populatePlants(random, BROWN_MUSHROOM, 50);
			populatePlants(random, RED_MUSHROOM, 50);
			// Runs last so the house, trees and plants are already in place when columns are
			// tested.
			portalArrival = findPortalArrival();
		}

		/**
		 * Out-of-range reads count as AIR; firstUncoveredBlock, the tree checks and the house
		 * checks all rely on this at the edges.
		 */
		private byte get(int x, int y, int z) {
			if (!inside(x, y, z)) {
				return AIR;
			}
			return blocks[index(x, y, z)];
		}

		private BlockPos notchHome() {
			// spawn[1] is two above the stone floor at spawn[1]-2, so this is the lowest open cell
			// inside the house.
			return new BlockPos(spawn[0] + MIN_X, spawn[1] - 1, spawn[2] + MIN_Z);
		}

		private BlockPos portalArrival() {
			return portalArrival;
		}

		private long fingerprint() {
			// FNV-1a style: each cell byte is XORed in and then multiplied by the 64-bit prime;
			// the two packed positions are folded in last.
			long hash = 0xcbf29ce484222325L;
			for (byte block : blocks) {
				hash ^= Byte.toUnsignedLong(block);
				hash *= 0x100000001b3L;
			}
			hash ^= notchHome().asLong();
			hash *= 0x100000001b3L;
			hash ^= portalArrival.asLong();
			return hash;
		}

		/**
		 * Writes outside the volume are silently dropped, so the stamping loops need no bounds
		 * checks of their own.
		 */
		private void set(int x, int y, int z, byte block) {
			if (inside(x, y, z)) {
				blocks[index(x, y, z)] = block;
			}
		}

		/**
		 * Produces a signed height relative to water level for each column; soilTerrain later adds
		 * WATER_LEVEL to it.
		 */
		private int[] raiseTerrain(Random random) {
			int[] heightMap = new int[WIDTH * DEPTH];
			Distort raiseOne = new Distort(new Octaves(random, 8), new Octaves(random, 8));
			Distort raiseTwo = new Distort(new Octaves(random, 8), new Octaves(random, 8));
			Octaves selector = new Octaves(random, 6);
			Octaves islandNoise = new Octaves(random, 2);
			for (int x = 0; x < WIDTH; x++) {
				// 1 at either edge, 0 in the middle, e.g. x 0 or 127 gives 1.0 and x 63 gives
				// about 0.008.
				double normalizedX = abs((x / (WIDTH - 1.0) - 0.5) * 2.0);
				for (int z = 0; z < DEPTH; z++) {
					double normalizedZ = abs((z / (DEPTH - 1.0) - 0.5) * 2.0);
					double first = raiseOne.noise(x * 1.3, z * 1.3) / 6.0 - 4.0;
					double second = raiseTwo.noise(x * 1.3, z * 1.3) / 5.0 + 6.0;
					// Where the selector is positive, both candidates equal the lower-offset first
					// noise, which flattens that area.
					if (selector.noise(x, z) / 8.0 > 0.0) {
						second = first;
					}
					double highest = max(first, second) / 2.0;
					double islandDistance = sqrt(normalizedX * normalizedX + normalizedZ * normalizedZ) * 1.2;
					double islandShape = islandNoise.noise(x * 0.05, z * 0.05) / 4.0 + 1.0;
					islandDistance = min(islandDistance, islandShape);
					// The Chebyshev distance to the edge sets a floor, so the island always falls
					// off toward the rim whatever the shape noise says.
					islandDistance = max(islandDistance, max(normalizedX, normalizedZ));
					islandDistance = max(0.0, min(1.0, islandDistance));
					islandDistance *= islandDistance;
					// At a corner islandDistance is 1, so highest = -10 + 5 = -5; in the centre
					// islandDistance is near 0, so highest ≈ noise/2 + 5.
					highest = highest * (1.0 - islandDistance) - islandDistance * 10.0 + 5.0;
					if (highest < 0.0) {
						// Deepens negative heights quadratically; the corner value -5 becomes -5 -
						// 25×0.2 = -10.
						highest -= highest * highest * 0.2;
					}
					heightMap[x + z * WIDTH] = (int) highest;
				}
			}
			return heightMap;
		}

		/**
		 * Where erosion noise exceeds 2, heights are rounded to a fixed parity, which leaves
		 * two-cell terraces.
		 */
		private void erodeTerrain(Random random, int[] heightMap) {
			Distort erosion = new Distort(new Octaves(random, 8), new Octaves(random, 8));
			Distort erosionSelector = new Distort(new Octaves(random, 8), new Octaves(random, 8));
			for (int x = 0; x < WIDTH; x++) {
				for (int z = 0; z < DEPTH; z++) {
					double noise = erosion.noise(x << 1, z << 1) / 8.0;
					int offset = erosionSelector.noise(x << 1, z << 1) > 0.0 ? 1 : 0;
					if (noise > 2.0) {
						int height = heightMap[x + z * WIDTH];
						// Division truncates toward zero: 7 with offset 0 becomes 6, and 8 with
						// offset 1 becomes 3×2+1 = 7.
						heightMap[x + z * WIDTH] = ((height - offset) / 2 << 1) + offset;
					}
				}
			}
		}

		/**
		 * Converts heights to absolute y, fills each column with stone and dirt, and stores the
		 * clamped surface y back into heightMap for growBeaches.
		 */
		private void soilTerrain(Random random, int[] heightMap) {
			Octaves soilNoise = new Octaves(random, 8);
			Octaves floatingNoise = new Octaves(random, 8);
			for (int x = 0; x < WIDTH; x++) {
				double normalizedX = abs((x / (WIDTH - 1.0) - 0.5) * 2.0);
				for (int z = 0; z < DEPTH; z++) {
					double normalizedZ = abs((z / (DEPTH - 1.0) - 0.5) * 2.0);
					double floatingDistance = max(normalizedX, normalizedZ);
					floatingDistance *= floatingDistance * floatingDistance;
					// With the corner height of -10 this gives y 22, below the water line, so the
					// rim ends up underwater.
					int dirtLevel = heightMap[x + z * WIDTH] + WATER_LEVEL;
					int stoneLevel = dirtLevel + (int) (soilNoise.noise(x, z) / 24.0) - 4;
					heightMap[x + z * WIDTH] = max(dirtLevel, stoneLevel);
					// Keeps the stored surface within 1..62 so growBeaches can read top+1 inside
					// the volume.
					heightMap[x + z * WIDTH] = max(1, min(HEIGHT - 2, heightMap[x + z * WIDTH]));
					double floatingValue = floatingNoise.noise(x * 2.3, z * 2.3) / 24.0;
					double unusedFloatingHeight = copySign(sqrt(abs(floatingValue)), floatingValue)
						* 20.0 + WATER_LEVEL;
					for (int y = 0; y < HEIGHT; y++) {
						byte block = AIR;
						// Stone overrides dirt, so dirt only shows where dirtLevel is above
						// stoneLevel; where stone is higher there is no dirt cap.
						if (y <= dirtLevel) {
							block = DIRT;
						}
						if (y <= stoneLevel) {
							block = STONE;
						}
						set(x, y, z, block);
					}
				}
			}
		}

		/**
		 * Gravel and sand need AIR above the surface, and water does not exist yet, so only
		 * columns at or below y 31 that are open above qualify.
		 */
		private void growBeaches(Random random, int[] heightMap) {
			Octaves sandNoise = new Octaves(random, 8);
			Octaves gravelNoise = new Octaves(random, 8);
			int beachLevel = WATER_LEVEL - 1;
			for (int x = 0; x < WIDTH; x++) {
				for (int z = 0; z < DEPTH; z++) {
					boolean beach = sandNoise.noise(x, z) > -8.0;
					boolean gravel = gravelNoise.noise(x, z) > 12.0;
					int top = heightMap[x + z * WIDTH];
					byte above = get(x, top + 1, z);
					if ((above == WATER || above == AIR)
						&& top <= WATER_LEVEL - 1
						&& gravel) {
						set(x, top, z, GRAVEL);
					}
					// Sand runs after gravel and overwrites it where both noises agree; the
					// non-AIR check avoids writing sand into an empty column.
					if (above == AIR && top <= beachLevel && beach && get(x, top, z) != AIR) {
						set(x, top, z, SAND);
					}
				}
			}
		}

		/**
		 * Sends 128 random worms through the volume and hollows STONE around their paths; dirt,
		 * sand and gravel are left in place.
		 */
		private void carveCaves(Random random) {
			int caveCount = 128;
			for (int cave = 0; cave < caveCount; cave++) {
				float x = random.nextFloat() * WIDTH;
				float y = random.nextFloat() * HEIGHT;
				float z = random.nextFloat() * DEPTH;
				// The sum of two uniforms gives 0..400 steps, weighted toward 200.
				int length = (int) ((random.nextFloat() + random.nextFloat()) * 200.0f);
				float horizontal = random.nextFloat() * (float) PI * 2.0f;
				float horizontalVelocity = 0.0f;
				float vertical = random.nextFloat() * (float) PI * 2.0f;
				float verticalVelocity = 0.0f;
				float thickness = random.nextFloat() * random.nextFloat();
				for (int step = 0; step < length; step++) {
					x = (float) (x + sin(horizontal) * cos(vertical));
					z = (float) (z + cos(horizontal) * cos(vertical));
					y = (float) (y + sin(vertical));
					horizontal += horizontalVelocity * 0.2f;
					horizontalVelocity *= 0.9f;
					horizontalVelocity += random.nextFloat() - random.nextFloat();
					vertical += verticalVelocity * 0.5f;
					vertical *= 0.5f;
					verticalVelocity *= 0.75f;
					verticalVelocity += random.nextFloat() - random.nextFloat();
					// About a quarter of the steps move the worm without carving, which breaks
					// tunnels into strings of chambers.
					if (random.nextFloat() < 0.25f && length != 0) {
						continue;
					}
					float disturbedX = x + (random.nextFloat() * 4.0f - 2.0f) * 0.2f;
					float disturbedY = y + (random.nextFloat() * 4.0f - 2.0f) * 0.2f;
					float disturbedZ = z + (random.nextFloat() * 4.0f - 2.0f) * 0.2f;
					// 1 at y 0 and 0 at the top, so deeper tunnels get up to 3.5×thickness more
					// radius.
					float depthScale = (HEIGHT - disturbedY) / HEIGHT;
					float radius = 1.2f + (depthScale * 3.5f + 1.0f) * thickness;
					// The sine taper makes the radius zero at both ends and largest halfway along.
					radius = (float) sin(step * PI / length) * radius;
					for (int blockX = (int) (disturbedX - radius); blockX <= (int) (disturbedX + radius); blockX++) {
						for (int blockY = (int) (disturbedY - radius); blockY <= (int) (disturbedY + radius); blockY++) {
							for (int blockZ = (int) (disturbedZ - radius); blockZ <= (int) (disturbedZ + radius); blockZ++) {
								double dx = blockX - disturbedX;
								double dy = blockY - disturbedY;
								double dz = blockZ - disturbedZ;
								// The doubled dy term squashes the carve vertically, and the
								// strict bounds keep the outer shell of the volume solid.
								if (dx * dx + dy * dy * 2.0 + dz * dz < radius * radius
									&& blockX > 0 && blockY > 0 && blockZ > 0
									&& blockX < WIDTH - 1 && blockY < HEIGHT - 1 && blockZ < DEPTH - 1
									&& get(blockX, blockY, blockZ) == STONE) {
									set(blockX, blockY, blockZ, AIR);
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Same worm walk as carveCaves, but it replaces STONE with the ore and only starts veins
		 * at or below maxHeight.
		 */
		private void populateOre(Random random, byte ore, int frequency, int volume, int maxHeight) {
			// 64×frequency/100, so coal tries 640 veins, iron 512, gold 320 and diamond 512.
			int veinCount = HEIGHT * frequency / 100;
			for (int vein = 0; vein < veinCount; vein++) {
				float x = random.nextFloat() * WIDTH;
				float y = random.nextFloat() * HEIGHT;
				float z = random.nextFloat() * DEPTH;
				// A rejected vein has already drawn three floats, so the random stream depends on
				// maxHeight.
				if (y > maxHeight) {
					continue;
				}
				int steps = (int) ((random.nextFloat() + random.nextFloat()) * 75.0f * volume / 100.0f);
				float horizontal = random.nextFloat() * (float) PI * 2.0f;
				float horizontalVelocity = 0.0f;
				float vertical = random.nextFloat() * (float) PI * 2.0f;
				float verticalVelocity = 0.0f;
				for (int step = 0; step < steps; step++) {
					x = (float) (x + sin(horizontal) * cos(vertical));
					z = (float) (z + cos(horizontal) * cos(vertical));
					y = (float) (y + sin(vertical));
					horizontal += horizontalVelocity * 0.2f;
					horizontalVelocity *= 0.9f;
					horizontalVelocity = random.nextFloat() - random.nextFloat();
					vertical = (vertical + verticalVelocity * 0.5f) * 0.5f;
					verticalVelocity = verticalVelocity * 0.9f + random.nextFloat() - random.nextFloat();
					// Volume/100 is at most 0.1, so ore blobs have a radius between 1 and 1.1, a
					// few cells across.
					float radius = (float) sin(step * PI / steps) * volume / 100.0f + 1.0f;
					for (int blockX = (int) (x - radius); blockX <= (int) (x + radius); blockX++) {
						for (int blockY = (int) (y - radius); blockY <= (int) (y + radius); blockY++) {
							for (int blockZ = (int) (z - radius); blockZ <= (int) (z + radius); blockZ++) {
								double dx = blockX - x;
								double dy = blockY - y;
								double dz = blockZ - z;
								if (dx * dx + dy * dy * 2.0 + dz * dz < radius * radius
									&& blockX >= 1 && blockY >= 1 && blockZ >= 1
									&& blockX < WIDTH - 1 && blockY < HEIGHT - 1
									&& blockZ < DEPTH - 1
									&& get(blockX, blockY, blockZ) == STONE) {
									set(blockX, blockY, blockZ, ore);
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Fills small closed air pockets low in the volume with lava.
		 */
		private void meltLava(Random random) {
			int attempts = 524;
			int groundLevel = WATER_LEVEL - 2;
			for (int attempt = 0; attempt < attempts; attempt++) {
				int x = random.nextInt(WIDTH);
				// The minimum of four draws from 0..29 is heavily weighted toward the bottom.
				int y = min(min(random.nextInt(groundLevel), random.nextInt(groundLevel)),
					min(random.nextInt(groundLevel), random.nextInt(groundLevel)));
				int z = random.nextInt(DEPTH);
				if (get(x, y, z) != AIR) {
					continue;
				}
				// Mark the pocket first, then fill it only if it is small and enclosed.
				int filled = floodFill(x, y, z, AIR, MARKER);
				// The limit is 8 shifted by 3 more, times 10: 640 cells; a -1 result (the pocket
				// reaches the edge) or 0 fails the test and the pocket is reset to AIR.
				if (filled > 0 && filled < ((1 << 3) << 3) * 10) {
					floodFill(x, y, z, MARKER, LAVA);
				} else {
					floodFill(x, y, z, MARKER, AIR);
				}
			}
		}

		/**
		 * Floods sea water inward from all four sides, then fills small closed pockets the same
		 * way meltLava does.
		 */
		private void waterIsland(Random random) {
			for (int x = 0; x < WIDTH; x++) {
				// These fills reach the edge and report -1, but the cells they write stay water;
				// only the count is discarded.
				floodFill(x, WATER_LEVEL - 1, 0, AIR, WATER);
				floodFill(x, WATER_LEVEL - 1, DEPTH - 1, AIR, WATER);
			}
			for (int z = 0; z < DEPTH; z++) {
				floodFill(WIDTH - 1, WATER_LEVEL - 1, z, AIR, WATER);
				floodFill(0, WATER_LEVEL - 1, z, AIR, WATER);
			}
			int attempts = 1048;
			for (int attempt = 0; attempt < attempts; attempt++) {
				int x = random.nextInt(WIDTH);
				int y = random.nextInt(HEIGHT);
				int z = random.nextInt(DEPTH);
				if (get(x, y, z) != AIR) {
					continue;
				}
				// Lava already occupies pockets found earlier, so only cells still AIR can become
				// water here.
				int filled = floodFill(x, y, z, AIR, MARKER);
				if (filled > 0 && filled < ((1 << 3) << 3) * 10) {
					floodFill(x, y, z, MARKER, WATER);
				} else {
					floodFill(x, y, z, MARKER, AIR);
				}
			}
		}

		/**
		 * Replaces the connected {@code source} region (spreading sideways and
		 * downward) with {@code target}. Returns the number of filled cells, or
		 * -1 when the region reaches the edge of the island volume.
		 */
		private int floodFill(int startX, int startY, int startZ, byte source, byte target) {
			// A source equal to the target would re-enqueue cells forever, so it fills nothing.
			if (!inside(startX, startY, startZ) || get(startX, startY, startZ) != source || source == target) {
				return 0;
			}
			int read = 0;
			int write = 0;
			int start = index(startX, startY, startZ);
			floodQueue[write++] = start;
			// Each cell is rewritten before it is enqueued, so no cell can be queued twice and the
			// queue cannot overflow.
			blocks[start] = target;
			boolean touchedBoundary = false;
			while (read < write) {
				int current = floodQueue[read++];
				// Inverts index: x = i % 128, z = (i / 128) % 128, y = i / 16384.
				int x = current % WIDTH;
				int yz = current / WIDTH;
				int z = yz % DEPTH;
				int y = yz / DEPTH;
				// The whole region is still filled even when it touches the edge; only the return
				// value changes.
				touchedBoundary |= x == 0 || x == WIDTH - 1
					|| z == 0 || z == DEPTH - 1
					|| y == 0 || y == HEIGHT - 1;
				write = enqueueIfSource(write, x - 1, y, z, source, target);
				write = enqueueIfSource(write, x + 1, y, z, source, target);
				write = enqueueIfSource(write, x, y, z - 1, source, target);
				write = enqueueIfSource(write, x, y, z + 1, source, target);
				// No upward step, so liquid seeded at one height never climbs above it.
				write = enqueueIfSource(write, x, y - 1, z, source, target);
			}
			// write equals the number of cells filled, since every filled cell was queued exactly
			// once.
			return touchedBoundary ? -1 : write;
		}

		/**
		 * Returns the new tail of the queue, advanced by one if the neighbour matched the source
		 * and was claimed.
		 */
		private int enqueueIfSource(int write, int x, int y, int z, byte source, byte target) {
			if (!inside(x, y, z)) {
				return write;
			}
			int position = index(x, y, z);
			if (blocks[position] == source) {
				blocks[position] = target;
				floodQueue[write++] = position;
			}
			return write;
		}

		/**
		 * Any dirt cell under a non-opaque cell becomes grass, including dirt under water and at
		 * cave ceilings that are open below.
		 */
		private void growGrass() {
			for (int x = 0; x < WIDTH; x++) {
				for (int z = 0; z < DEPTH; z++) {
					for (int y = 0; y < HEIGHT - 1; y++) {
						if (get(x, y, z) == DIRT && !isOpaque(get(x, y + 1, z))) {
							set(x, y, z, GRASS);
						}
					}
				}
			}
		}

		private void growTrees(Random random) {
			// 16384/1250 gives 13 groups, each making 25 random walks of 20 steps.
			int groups = WIDTH * DEPTH / 1250;
			for (int group = 0; group < groups; group++) {
				int originX = random.nextInt(WIDTH);
				int originY = random.nextInt(HEIGHT);
				int originZ = random.nextInt(DEPTH);
				for (int patch = 0; patch < 25; patch++) {
					int x = originX;
					int y = originY;
					int z = originZ;
					for (int attempt = 0; attempt < 20; attempt++) {
						// Steps span -11..11 sideways, and -5..2 vertically, so walks drift
						// downward toward the ground.
						x += random.nextInt(12) - random.nextInt(12);
						y += random.nextInt(3) - random.nextInt(6);
						z += random.nextInt(12) - random.nextInt(12);
						if (inside(x, y, z)) {
							growTree(random, x, y, z);
						}
					}
				}
			}
		}

		/**
		 * Grows a 4–6 log oak only if its whole clearance box is AIR and it stands on grass or
		 * dirt; it returns without any change when a check fails.
		 */
		private boolean growTree(Random random, int x, int y, int z) {
			int logs = random.nextInt(3) + 4;
			if (y <= 0 || y + logs + 1 > HEIGHT) {
				return false;
			}
			for (int blockY = y; blockY < y + 2 + logs; blockY++) {
				// The clearance is one cell at the base, 5×5 for the top three layers and 3×3 in
				// between.
				int radius = blockY == y ? 0 : blockY >= y + logs - 1 ? 2 : 1;
				for (int blockX = x - radius; blockX <= x + radius; blockX++) {
					for (int blockZ = z - radius; blockZ <= z + radius; blockZ++) {
						if (!inside(blockX, blockY, blockZ) || get(blockX, blockY, blockZ) != AIR) {
							return false;
						}
					}
				}
			}
			byte ground = get(x, y - 1, z);
			if ((ground != GRASS && ground != DIRT) || y >= HEIGHT - logs - 1) {
				return false;
			}
			set(x, y - 1, z, DIRT);
			for (int blockY = y - 3 + logs; blockY <= y + logs; blockY++) {
				int distanceFromTop = blockY - (y + logs);
				// Truncating division gives radius 2 at distances -3 and -2 and radius 1 at -1 and
				// 0, so the lower canopy is 5×5 and the upper one 3×3.
				int radius = 1 - distanceFromTop / 2;
				for (int blockX = x - radius; blockX <= x + radius; blockX++) {
					for (int blockZ = z - radius; blockZ <= z + radius; blockZ++) {
						boolean corner = abs(blockX - x) == radius && abs(blockZ - z) == radius;
						// Canopy corners appear with one-in-two chance, except on the top layer
						// where they are always set.
						if ((!corner || random.nextInt(2) == 0 || distanceFromTop == 0)
							&& !isOpaque(get(blockX, blockY, blockZ))) {
							set(blockX, blockY, blockZ, OAK_LEAVES);
						}
					}
				}
			}
			// Leaves are not opaque, so trunk logs replace any leaves in their column.
			for (int log = 0; log < logs; log++) {
				if (!isOpaque(get(x, y + log, z))) {
					set(x, y + log, z, OAK_LOG);
				}
			}
			return true;
		}

		private void populatePlants(Random random, byte plant, int frequency) {
			// 1,048,576×frequency/1,600,000: 65 groups at 100 and 32 at 50.
			int groups = WIDTH * HEIGHT * DEPTH * frequency / 1_600_000;
			for (int group = 0; group < groups; group++) {
				int originX = random.nextInt(WIDTH);
				int originY = random.nextInt(HEIGHT);
				int originZ = random.nextInt(DEPTH);
				for (int patch = 0; patch < 10; patch++) {
					int x = originX;
					int y = originY;
					int z = originZ;
					for (int attempt = 0; attempt < 10; attempt++) {
						x += random.nextInt(4) - random.nextInt(4);
						y += random.nextInt(2) - random.nextInt(2);
						z += random.nextInt(4) - random.nextInt(4);
						if (canPlant(plant, x, y, z)) {
							set(x, y, z, plant);
						}
					}
				}
			}
		}

		/**
		 * Flowers need grass or dirt below; mushrooms may also sit on stone, e.g. in caves.
		 */
		private boolean canPlant(byte plant, int x, int y, int z) {
			if (!inside(x, y, z) || y <= 0 || get(x, y, z) != AIR) {
				return false;
			}
			byte below = get(x, y - 1, z);
			if (plant == DANDELION || plant == POPPY) {
				return below == GRASS || below == DIRT;
			}
			return below == GRASS || below == DIRT || below == STONE;
		}

		private int[] findSpawn(long seed) {
			// The seed is XORed with a fixed constant, so the spawn choice is separate from the
			// terrain stream but still repeatable.
			Random spawnRandom = new Random(seed ^ 0x49a4f1d3c2b7e659L);
			for (int attempt = 0; attempt < 10_000; attempt++) {
				// Candidates lie in the central half of the island, local 32..95 on both axes.
				int x = spawnRandom.nextInt(WIDTH / 2) + WIDTH / 4;
				int z = spawnRandom.nextInt(DEPTH / 2) + DEPTH / 4;
				// y is the first open cell above the column top plus one, so the house floor at
				// y-2 lands on the terrain surface.
				int y = firstUncoveredBlock(x, z) + 1;
				if (y >= 4 && y > WATER_LEVEL && clearSpawnVolume(x, y, z)) {
					return new int[] {x, y, z};
				}
			}
			// After 10,000 failed tries the house is still built, at the centre near the top of
			// the volume.
			return new int[] {WIDTH / 2, 58, DEPTH / 2};
		}

		/**
		 * Scans down from the top of the volume and returns the y of the lowest AIR cell above the
		 * top solid cell, or 0 for a column of only AIR.
		 */
		private int firstUncoveredBlock(int x, int z) {
			int y = HEIGHT;
			while (y > 0 && get(x, y - 1, z) == AIR) {
				y--;
			}
			return y;
		}

		/**
		 * Checks 7×9 columns, covering the 7×7 house plus two rows in front of the door at z-3,
		 * for a solid floor and four open cells above it.
		 */
		private boolean clearSpawnVolume(int x, int y, int z) {
			for (int blockX = x - 3; blockX <= x + 3; blockX++) {
				for (int blockZ = z - 5; blockZ <= z + 3; blockZ++) {
					if (!isOpaque(get(blockX, y - 2, blockZ))) {
						return false;
					}
					for (int blockY = y - 1; blockY <= y + 2; blockY++) {
						if (get(blockX, blockY, blockZ) != AIR) {
							return false;
						}
					}
				}
			}
			return true;
		}

		/**
		 * Stamps a 7×5×7 box: the bottom layer is all stone, the walls and roof are planks, the
		 * inside is air, there is a two-high door in the z-3 wall and two torches.
		 */
		private void generateSpawnHouse(int x, int y, int z) {
			for (int blockX = x - 3; blockX <= x + 3; blockX++) {
				for (int blockY = y - 2; blockY <= y + 2; blockY++) {
					for (int blockZ = z - 3; blockZ <= z + 3; blockZ++) {
						byte block = blockY < y - 1 ? OBSIDIAN : AIR;
						boolean shell = blockX == x - 3 || blockX == x + 3
							|| blockZ == z - 3 || blockZ == z + 3
							|| blockY == y - 2 || blockY == y + 2;
						if (shell) {
							block = blockY >= y - 1 ? OAK_PLANKS : STONE;
						}
						if (blockZ == z - 3 && blockX == x && blockY >= y - 1 && blockY <= y) {
							block = AIR;
						}
						set(blockX, blockY, blockZ, block);
					}
				}
			}
			set(x - 2, y - 1, z, TORCH);
			set(x + 2, y - 1, z, TORCH);
		}

		/**
		 * Tests square rings at Chebyshev distance 10 up to 63 around the house and returns the
		 * first acceptable column, scanning dx, then dz.
		 */
		private BlockPos findPortalArrival() {
			int centerX = spawn[0];
			int centerZ = spawn[2];
			for (int radius = 10; radius < WIDTH / 2; radius++) {
				for (int dx = -radius; dx <= radius; dx++) {
					for (int dz = -radius; dz <= radius; dz++) {
						// Only cells on the ring's edge are tested; the inside was covered by
						// smaller radii.
						if (abs(dx) != radius && abs(dz) != radius) {
							continue;
						}
						int x = centerX + dx;
						int z = centerZ + dz;
						int y = firstUncoveredBlock(x, z);
						if (safePortalColumn(x, y, z)) {
							return new BlockPos(x + MIN_X, y, z + MIN_Z);
						}
					}
				}
			}
			throw new IllegalStateException("Indev island has no safe portal arrival outside its house");
		}

		/**
		 * Needs a two-cell margin from the edge, a surface above water and below y 59, an opaque
		 * floor other than the house's, and five cells of air or small plants.
		 */
		private boolean safePortalColumn(int x, int y, int z) {
			if (x < 2 || x >= WIDTH - 2 || z < 2 || z >= DEPTH - 2
				|| y <= WATER_LEVEL || y >= HEIGHT - 5) {
				return false;
			}
			byte floor = get(x, y - 1, z);
			if (!isOpaque(floor) || floor == OBSIDIAN || floor == OAK_PLANKS) {
				return false;
			}
			for (int offset = 0; offset <= 4; offset++) {
				byte block = get(x, y + offset, z);
				if (block != AIR && block != DANDELION && block != POPPY
					&& block != BROWN_MUSHROOM && block != RED_MUSHROOM) {
					return false;
				}
			}
			return true;
		}

		private static boolean inside(int x, int y, int z) {
			return x >= 0 && x < WIDTH && y >= 0 && y < HEIGHT && z >= 0 && z < DEPTH;
		}

		/**
		 * Matches the layout floodFill decodes; y is outermost, so one horizontal layer occupies
		 * 16,384 consecutive cells.
		 */
		private static int index(int x, int y, int z) {
			return (y * DEPTH + z) * WIDTH + x;
		}

		/**
		 * Liquids, leaves, plants and torches count as see-through, both for grass growth and for
		 * deciding what trees and logs may overwrite.
		 */
		private static boolean isOpaque(byte block) {
			return block != AIR
				&& block != WATER
				&& block != LAVA
				&& block != OAK_LEAVES
				&& block != DANDELION
				&& block != POPPY
				&& block != BROWN_MUSHROOM
				&& block != RED_MUSHROOM
				&& block != TORCH;
		}
	}

	/**
	 * Domain-warped noise: the x coordinate is shifted by a second noise before sampling.
	 */
	private static final class Distort {
		private final Octaves source;
		private final Octaves distortion;

		private Distort(Octaves source, Octaves distortion) {
			this.source = source;
			this.distortion = distortion;
		}

		private double noise(double x, double z) {
			return source.noise(x + distortion.noise(x, z), z);
		}
	}

	/**
	 * Sum of Perlin layers; each later layer samples half the frequency at double the weight, so 8
	 * layers have weights 1 to 128.
	 */
	private static final class Octaves {
		private final Perlin[] octaves;

		private Octaves(Random random, int count) {
			octaves = new Perlin[count];
			for (int index = 0; index < count; index++) {
				octaves[index] = new Perlin(random);
			}
		}

		private double noise(double x, double z) {
			double value = 0.0;
			double power = 1.0;
			for (Perlin octave : octaves) {
				value += octave.noise(x / power, z / power) * power;
				power *= 2.0;
			}
			return value;
		}
	}

	/**
	 * 2D Perlin noise over a 256-entry shuffled permutation table.
	 */
	private static final class Perlin {
		private final int[] permutations = new int[512];

		private Perlin(Random random) {
			for (int index = 0; index < 256; index++) {
				permutations[index] = index;
			}
			for (int index = 0; index < 256; index++) {
				int swap = random.nextInt(256 - index) + index;
				int temporary = permutations[index];
				permutations[index] = permutations[swap];
				permutations[swap] = temporary;
				// The second half mirrors the first, so lookups such as permutations[a + 1] stay
				// within 512 entries without wrapping.
				permutations[index + 256] = permutations[index];
			}
		}

		private double noise(double x, double z) {
			int floorX = (int) floor(x);
			int floorZ = (int) floor(z);
			// The grid repeats every 256 units, because only the low eight bits select the lattice
			// cell.
			int gridX = floorX & 0xff;
			int gridZ = floorZ & 0xff;
			x -= floorX;
			z -= floorZ;
			double fadedX = fade(x);
			double fadedZ = fade(z);
			int a = permutations[gridX] + gridZ;
			int b = permutations[gridX + 1] + gridZ;
			double near = lerp(
				fadedX,
				grad(permutations[permutations[a]], x, z, 0.0),
				grad(permutations[permutations[b]], x - 1.0, z, 0.0)
			);
			double far = lerp(
				fadedX,
				grad(permutations[permutations[a + 1]], x, z - 1.0, 0.0),
				grad(permutations[permutations[b + 1]], x - 1.0, z - 1.0, 0.0)
			);
			return lerp(fadedZ, near, far);
		}

		/**
		 * The 6t^5 − 15t^4 + 10t^3 curve, which is 0 at 0 and 1 at 1 with zero slope at both ends.
		 */
		private static double fade(double value) {
			return value * value * value * (value * (value * 6.0 - 15.0) + 10.0);
		}

		private static double lerp(double amount, double start, double end) {
			return start + amount * (end - start);
		}

		/**
		 * Picks a gradient from the low four hash bits; with y always 0, the hashes that select y
		 * contribute only one axis.
		 */
		private static double grad(int hash, double x, double z, double y) {
			hash &= 0xf;
			double first = hash < 8 ? x : z;
			double second = hash < 4 ? z : hash == 12 || hash == 14 ? x : y;
			return ((hash & 1) == 0 ? first : -first) + ((hash & 2) == 0 ? second : -second);
		}
	}
}
