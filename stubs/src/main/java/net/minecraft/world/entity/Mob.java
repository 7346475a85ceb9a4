// Stand-in for the game's mob (net.minecraft.world.entity.Mob): a target, navigation, an AI switch
// and an ambient sound.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<?> type, Level level, float maxHealth) { super(type, level, maxHealth); }

    public LivingEntity getTarget() { return target; }
    public PathNavigation getNavigation() { return navigation; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean value) { noAi = value; }
    protected SoundEvent getAmbientSound() { return null; }

    public void playAmbientSound() {
        SoundEvent sound = getAmbientSound();
        // Volume and pitch are fixed at 1, while the game randomises the pitch.
        if (sound != null) playSound(sound, 1.0F, 1.0F);
    }
}
