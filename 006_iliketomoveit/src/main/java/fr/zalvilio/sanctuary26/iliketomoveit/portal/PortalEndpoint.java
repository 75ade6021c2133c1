/*
 * Records one placed portal as plain strings and ints with a codec: a random UUID id, the route
 * definition id, the dimension id, the frame origin and axis, an active flag and an optional link
 * to another endpoint's id. Instances are immutable. activated, deactivated, linkedTo and unlinked
 * return changed copies, and every construction, including decoding and copying, re-validates the
 * id strings.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public record PortalEndpoint(
        String id,
        String definition,
        String dimension,
        int x,
        int y,
        int z,
        Direction.Axis axis,
        boolean active,
        String linkId
) {
    /**
     * On decode, "z" in any case maps to Z and any other string to X, so a stored "y" loads as X;
     * encoding writes lowercase text.
     */
    private static final Codec<Direction.Axis> AXIS_CODEC = Codec.STRING
            .xmap(value -> "z".equalsIgnoreCase(value) ? Direction.Axis.Z : Direction.Axis.X,
                    value -> value == Direction.Axis.Z ? "z" : "x");

    /**
     * axis, active and link are optional when reading and default to X, true and no link.
     */
    public static final Codec<PortalEndpoint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(PortalEndpoint::id),
            Codec.STRING.fieldOf("definition").forGetter(PortalEndpoint::definition),
            Codec.STRING.fieldOf("dimension").forGetter(PortalEndpoint::dimension),
            Codec.INT.fieldOf("x").forGetter(PortalEndpoint::x),
            Codec.INT.fieldOf("y").forGetter(PortalEndpoint::y),
            Codec.INT.fieldOf("z").forGetter(PortalEndpoint::z),
            AXIS_CODEC.optionalFieldOf("axis", Direction.Axis.X).forGetter(PortalEndpoint::axis),
            Codec.BOOL.optionalFieldOf("active", true).forGetter(PortalEndpoint::active),
            Codec.STRING.optionalFieldOf("link", "").forGetter(PortalEndpoint::linkId)
    ).apply(instance, PortalEndpoint::new));

    public PortalEndpoint {
        // These parse calls only validate: a malformed id, definition or dimension makes the
        // constructor throw.
        UUID.fromString(id);
        Identifier.parse(definition);
        Identifier.parse(dimension);
        // Only X and Z are kept; a Y axis or null becomes X.
        if (axis != Direction.Axis.X && axis != Direction.Axis.Z) {
            axis = Direction.Axis.X;
        }
        // Null and empty both mean unlinked, and a non-empty link must be a UUID string.
        linkId = linkId == null ? "" : linkId;
        if (!linkId.isEmpty()) {
            UUID.fromString(linkId);
        }
    }

    /**
     * Each call creates a fresh UUID, so rebuilding an endpoint for the same frame gives a
     * different id; a new endpoint starts active and unlinked.
     */
    public static PortalEndpoint create(ServerLevel level, PortalFrame frame, Identifier definition) {
        BlockPos pos = frame.origin();
        return new PortalEndpoint(UUID.randomUUID().toString(), definition.toString(),
                level.dimension().identifier().toString(), pos.getX(), pos.getY(), pos.getZ(), frame.axis(), true, "");
    }

    public Identifier definitionId() {
        return Identifier.parse(definition);
    }

    public ResourceKey<Level> dimensionKey() {
        return ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension));
    }

    public BlockPos origin() {
        return new BlockPos(x, y, z);
    }

    public PortalFrame frame() {
        return new PortalFrame(axis, origin());
    }

    /**
     * Compares stored dimension and definition text plus exact origin and axis, but not id or
     * state, so an inactive or linked endpoint still matches its frame.
     */
    public boolean matches(ServerLevel level, PortalFrame frame, Identifier definitionId) {
        return dimension.equals(level.dimension().identifier().toString())
                && definition.equals(definitionId.toString())
                && origin().equals(frame.origin())
                && axis == frame.axis();
    }

    /**
     * Returns this when already active, and keeps any link when it makes a copy.
     */
    public PortalEndpoint activated() { return active ? this : new PortalEndpoint(id, definition, dimension, x, y, z, axis, true, linkId); }

    /**
     * Deactivating always clears the link as well.
     */
    public PortalEndpoint deactivated() { return new PortalEndpoint(id, definition, dimension, x, y, z, axis, false, ""); }

    public PortalEndpoint linkedTo(String targetId) {
        return new PortalEndpoint(id, definition, dimension, x, y, z, axis, active, targetId);
    }

    /**
     * Returns this when already unlinked, avoiding a copy.
     */
    public PortalEndpoint unlinked() { return linkId.isEmpty() ? this : linkedTo(""); }
}
