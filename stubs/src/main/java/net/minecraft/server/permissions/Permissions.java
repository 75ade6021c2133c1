// Stand-in for Minecraft 26.1.2's Permissions: the permission constants that the mods check.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands/gamemaster", PermissionSet.LEVEL_GAMEMASTERS);

    private Permissions() {
    }
}
