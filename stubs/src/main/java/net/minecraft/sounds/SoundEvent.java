// Stand-in for the game's sound event (net.minecraft.sounds.SoundEvent).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id); }
    @Override public String toString() { return location.toString(); }
}
