package dev.lanvirio;

public final class SceneTimeline {
    /**
     * CinematicPayload uses SOLAR as its upper kind bound, so a kind added after SOLAR is rejected
     * there.
     */
    public static final int REBIRTH = 0, REWIND = 1, FORGE_HEART = 2, FORGE_RELIC = 3, STAIRS = 4, SOLAR = 5;
    public static final int SOLAR_THROW = 112, SOLAR_HIT = 126, SOLAR_ASH = 150;
    public static final int SOLAR_TICKS = 180, REWIND_TICKS = 140, REBIRTH_TICKS = 180, STAIR_CLIMB_TICKS = 170;

    /**
     * For example, 0.25 maps to 0.15625 and 0.5 maps to 0.5.
     */
    public static double smooth(double x) { x = Math.clamp(x, 0, 1); return x * x * (3 - 2 * x); }
    /** 12. tickten sonra 96 tick boyunca yumuşak ilerleme. */
    public static double travel(double tick) { return smooth((tick - 12) / 96.0); }
    /**
     * STAIRS lasts 350 ticks. Any other kind, including both forge kinds, falls back to
     * REBIRTH_TICKS.
     */
    public static int duration(int kind) { return kind == SOLAR ? SOLAR_TICKS : kind == STAIRS ? 350 : kind == REWIND ? REWIND_TICKS : REBIRTH_TICKS; }
    private SceneTimeline() {}
}
