// Stand-in for Minecraft 26.1.2's EntityAttachment: only the members that the mods call.
package net.minecraft.world.entity;

public enum EntityAttachment {
    PASSENGER, VEHICLE, NAME_TAG, WARDEN_CHEST
}
