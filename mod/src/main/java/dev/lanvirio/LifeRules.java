package dev.lanvirio;

/** Canlı oyuna bağlanmadan test edilebilen ölüm/kurtuluş kuralları. */
public final class LifeRules {
    public static final int MAX_LIVES = 5;
    /**
     * 9 seconds at 20 ticks per second is 180 ticks.
     */
    public static final int CINEMATIC_TICKS = 9 * 20;
    /**
     * 12 hours is 43,200,000 ms.
     */
    public static final long PURCHASE_COOLDOWN_MS = 12L * 60L * 60L * 1000L;
    public static final int SOLAR_BUFF_TICKS = 60 * 20;

    /** Canı olan, yerdeyken iskelet okuyla vurulan oyuncuda 0-2 arası roll tetikler. */
    public static boolean solarRoll(int lives, boolean skeletonArrow, boolean grounded, int roll) {
        // Only rolls 0, 1 and 2 trigger, so negative rolls and rolls of 3 or more never do.
        return lives > 0 && skeletonArrow && grounded && roll >= 0 && roll < 3;
    }

    public static int clampLives(int lives) { return Math.clamp(lives, 0, MAX_LIVES); }
    public static boolean canBuy(int lives, long cooldownUntil, long now, int relics) {
        // The check is inclusive, so buying is allowed at exactly the cooldown deadline.
        return lives < MAX_LIVES && now >= cooldownUntil && relics >= 1;
    }

    public enum DeathRoute { SPECTATOR, SAFE_SPAWN, REWIND }

    /** No lives: spectator. Safe rewind point and coin: rewind. Otherwise threatened players go to a safe spawn. */
    public static DeathRoute route(int lives, boolean rewindPointSafe, boolean coinFlip, boolean threatened) {
        if (lives <= 0) return DeathRoute.SPECTATOR;
        if (rewindPointSafe && coinFlip) return DeathRoute.REWIND;
        // A player who still has lives but is not threatened also ends up as a spectator.
        return threatened ? DeathRoute.SAFE_SPAWN : DeathRoute.SPECTATOR;
    }

    private LifeRules() {}
}
