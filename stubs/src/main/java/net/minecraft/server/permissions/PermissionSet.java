// Stand-in for Minecraft 26.1.2's PermissionSet: the permissions held at one op level.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_OWNERS = 4;
    public static final PermissionSet NONE = new PermissionSet(0);

    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
