// Stand-in for the game's permissions of a command source (net.minecraft.server.permissions.PermissionSet).
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public static final PermissionSet NONE = new PermissionSet(0);
    public static final PermissionSet OWNER = new PermissionSet(4);

    public boolean hasPermission(Permission permission) { return level >= permission.level(); }
}
