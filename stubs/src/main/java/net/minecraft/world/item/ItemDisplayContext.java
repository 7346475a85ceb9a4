// Stand-in for the game's item display contexts (net.minecraft.world.item.ItemDisplayContext).
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, FIRST_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, GUI, GROUND, FIXED }
