// Stand-in for the game's scoreboard team (net.minecraft.world.scores.PlayerTeam). The stand-in
// world has no scoreboard, so no player is on a team.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private Visibility deathMessageVisibility = Visibility.ALWAYS;

    @Override public Visibility getDeathMessageVisibility() { return deathMessageVisibility; }
    public void setDeathMessageVisibility(Visibility value) { deathMessageVisibility = value; }
}
