// Stand-in for the game's game rules (net.minecraft.world.level.gamerules.GameRules).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = new GameRule<>("show_death_messages", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    /**
     * Nothing ever fills values, so this always returns the rule's default, unlike the game, where
     * rules can be changed.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return (T) values.getOrDefault(rule, rule.defaultValue()); }
}
