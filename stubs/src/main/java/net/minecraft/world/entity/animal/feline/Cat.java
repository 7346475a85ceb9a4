// Stand-in for the game's cat (net.minecraft.world.entity.animal.feline.Cat).
package net.minecraft.world.entity.animal.feline;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Cat extends TamableAnimal {
    private boolean lying;

    public Cat(EntityType<?> type, Level level) { super(type, level, 10.0F); }

    public boolean isLying() { return lying; }
    public void setLying(boolean value) { lying = value; }
    /**
     * Gives one sound in every state, while the game picks stray, purr or purreow sounds by state.
     */
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.CAT_AMBIENT; }
}
