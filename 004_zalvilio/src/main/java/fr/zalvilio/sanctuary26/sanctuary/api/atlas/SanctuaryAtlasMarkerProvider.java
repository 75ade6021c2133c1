/*
 * Client callback that returns atlas markers, and may return null to add none.
 */
package fr.zalvilio.sanctuary26.sanctuary.api.atlas;

import java.util.List;

import net.minecraft.client.Minecraft;

@FunctionalInterface
public interface SanctuaryAtlasMarkerProvider {
    List<SanctuaryAtlasMarker> markers(Minecraft client);
}
