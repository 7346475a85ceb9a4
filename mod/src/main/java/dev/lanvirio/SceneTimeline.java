/*
 * Shared scene kinds, tick marks and easing curves for the cinematics; the SOLAR_* marks are ages
 * within the solar scene, whose length duration reports as SOLAR_TICKS.
 */
package dev.lanvirio;

public final class SceneTimeline {
	public static final int REBIRTH = 0;
	public static final int REWIND = 1;
	public static final int FORGE_HEART = 2;
	public static final int FORGE_RELIC = 3;
	public static final int STAIRS = 4;
	public static final int SOLAR = 5;

	public static final int SOLAR_GRIP = 28;
	public static final int SOLAR_PULL = 40;
	public static final int SOLAR_IGNITE = 44;
	public static final int SOLAR_THROW = 76;
	public static final int SOLAR_HIT = 84;
	public static final int SOLAR_ASH = 106;
	public static final int SOLAR_TICKS = 132;

	public static final int REWIND_TICKS = 140;
	public static final int REBIRTH_TICKS = 180;
	public static final int STAIR_CLIMB_TICKS = 170;

	private SceneTimeline() {
	}

	/**
	 * Clamps to 0..1 and then applies the cubic 3v² − 2v³, so the curve is flat at both ends: 0.25
	 * gives 0.15625 and 0.5 gives 0.5.
	 */
	public static double smooth(double value) {
		value = Math.clamp(value, 0.0, 1.0);
		return value * value * (3.0 - 2.0 * value);
	}

	/** Monotonic travel through the scene's interior, from tick 12 to tick 108. */
	public static double travel(double tick) {
		return smooth((tick - 12.0) / 96.0);
	}

	/**
	 * Any kind other than SOLAR, STAIRS and REWIND, including both forge kinds, falls through to
	 * REBIRTH_TICKS.
	 */
	public static int duration(int kind) {
		return kind == SOLAR ? SOLAR_TICKS : kind == STAIRS ? 350
				: kind == REWIND ? REWIND_TICKS : REBIRTH_TICKS;
	}
}
