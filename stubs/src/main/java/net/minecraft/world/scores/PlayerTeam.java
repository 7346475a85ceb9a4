// Stand-in for the game's scoreboard team (net.minecraft.world.scores.PlayerTeam). The stand-in
// world has no scoreboard, so no player is on a team.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    @Override public Visibility getDeathMessageVisibility() { return Visibility.ALWAYS; }
}
