// Stand-in for the game's synced menu number (net.minecraft.world.inventory.DataSlot).
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();
    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;
            public int get() { return value; }
            public void set(int v) { value = v; }
        };
    }
}
