// Stand-in for the game's hunger (net.minecraft.world.food.FoodData).
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { foodLevel = value; }
    public void setSaturation(float value) {}
}
