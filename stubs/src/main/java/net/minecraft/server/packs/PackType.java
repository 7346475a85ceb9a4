// Stand-in for the game's pack kinds (net.minecraft.server.packs.PackType).
package net.minecraft.server.packs;

public enum PackType { CLIENT_RESOURCES, SERVER_DATA }
