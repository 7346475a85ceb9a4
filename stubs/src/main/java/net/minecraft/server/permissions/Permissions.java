// Stand-in for the game's permission constants (net.minecraft.server.permissions.Permissions).
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

    private Permissions() {}
}
