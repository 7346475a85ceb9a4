// Stand-in for the game's permission (net.minecraft.server.permissions.Permission): a level a source needs.
package net.minecraft.server.permissions;

public record Permission(int level) {}
