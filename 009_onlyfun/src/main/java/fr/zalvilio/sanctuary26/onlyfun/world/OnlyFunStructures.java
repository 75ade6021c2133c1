/*
 * Registers two entries in the built-in registries as static field initializers: the Cobble
 * Dungeon structure type, tied to its codec, and its piece type, which reads pieces back through
 * CobbleDungeonPiece's constructor. Calling initialize loads the class and so runs those
 * registrations once; the flag only stops the debug message from repeating.
 */
package fr.zalvilio.sanctuary26.onlyfun.world;

import fr.zalvilio.sanctuary26.onlyfun.OnlyFunMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class OnlyFunStructures {
    public static final StructureType<CobbleDungeonStructure> COBBLE_DUNGEON = Registry.register(
            BuiltInRegistries.STRUCTURE_TYPE,
            OnlyFunMod.id("cobble_dungeon"),
            () -> CobbleDungeonStructure.CODEC
    );
    public static final StructurePieceType COBBLE_DUNGEON_PIECE = Registry.register(
            BuiltInRegistries.STRUCTURE_PIECE,
            OnlyFunMod.id("cobble_dungeon_piece"),
            CobbleDungeonPiece::new
    );

    private static boolean initialized;

    private OnlyFunStructures() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        OnlyFunMod.LOGGER.debug("[{}] Cobble Dungeon serializers registered.", "Only Fun");
    }
}
