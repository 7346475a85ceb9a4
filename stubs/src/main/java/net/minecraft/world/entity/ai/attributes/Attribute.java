// Stand-in for the game's entity attribute (net.minecraft.world.entity.ai.attributes.Attribute).
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue) {}
