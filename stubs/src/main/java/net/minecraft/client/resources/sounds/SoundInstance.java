// Stand-in for the game's playing sound (net.minecraft.client.resources.sounds.SoundInstance).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    Identifier getIdentifier();
    SoundSource getSource();
    float getVolume();
    float getPitch();
}
