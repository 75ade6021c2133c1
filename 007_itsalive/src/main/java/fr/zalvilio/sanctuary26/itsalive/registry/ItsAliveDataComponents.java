/*
 * Registers two item data component types, one holding a CanapliaCodexInscription and one a
 * CulinaryBookInscription, when the class initializes. Each type uses its value class's CODEC to
 * be saved with the item and its STREAM_CODEC to be sent over the network, and it caches the
 * encoded result.
 */
package fr.zalvilio.sanctuary26.itsalive.registry;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaCodexInscription;
import fr.zalvilio.sanctuary26.itsalive.culinary.knowledge.CulinaryBookInscription;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

/** Data components owned by It's Alive !. */
public final class ItsAliveDataComponents {

    /**
     * Both registrations run in the static initializer, so these fields are usable only after the
     * class is initialized; calling the empty initialize() method forces that.
     */
    public static final DataComponentType<CanapliaCodexInscription> CANAPLIA_CODEX =
            Registry.register(
                    BuiltInRegistries.DATA_COMPONENT_TYPE,
                    ItsAliveMod.id("canaplia_codex"),
                    DataComponentType.<CanapliaCodexInscription>builder()
                            .persistent(CanapliaCodexInscription.CODEC)
                            .networkSynchronized(CanapliaCodexInscription.STREAM_CODEC)
                            .cacheEncoding()
                            .build()
            );

    public static final DataComponentType<CulinaryBookInscription> CULINARY_BOOK =
            Registry.register(
                    BuiltInRegistries.DATA_COMPONENT_TYPE,
                    ItsAliveMod.id("culinary_book"),
                    DataComponentType.<CulinaryBookInscription>builder()
                            .persistent(CulinaryBookInscription.CODEC)
                            .networkSynchronized(CulinaryBookInscription.STREAM_CODEC)
                            .cacheEncoding()
                            .build()
            );

    private ItsAliveDataComponents() {
    }

    /** Forces registry static initialization. */
    public static void initialize() {
    }
}
