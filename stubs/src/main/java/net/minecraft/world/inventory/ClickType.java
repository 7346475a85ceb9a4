// Stand-in for the game's menu click kinds (net.minecraft.world.inventory.ClickType).
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
