// Stand-in for the game's block state property (net.minecraft.world.level.block.state.properties.Property).
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final T defaultValue;

    protected Property(String name, T defaultValue) { this.name = name; this.defaultValue = defaultValue; }

    public T defaultValue() { return defaultValue; }
    /**
     * Gives only the name here; the game's Property also lists its value class and possible
     * values.
     */
    @Override public String toString() { return name; }
}
