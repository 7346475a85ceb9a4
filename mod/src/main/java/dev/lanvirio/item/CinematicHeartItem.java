/*
 * Item carrying static, process-wide scene state: whether a scene runs, whether it rewinds, and a
 * counter bumped per scene start.
 */
package dev.lanvirio.item;

import net.minecraft.world.item.Item;

public final class CinematicHeartItem extends Item {
	private static volatile boolean sceneActive;
	private static volatile boolean rewindScene;
	private static volatile int sceneGeneration;

	public CinematicHeartItem(Properties properties) {
		super(properties);
	}

	public static void beginScene(boolean rewind) {
		// Written before sceneActive, so a thread reading sceneActive as true also sees this
		// value.
		rewindScene = rewind;
		sceneActive = true;
		sceneGeneration++;
	}

	public static void endScene() {
		// Leaves rewind and generation unchanged.
		sceneActive = false;
	}

	public static boolean sceneActive() {
		return sceneActive;
	}

	public static boolean rewindScene() {
		return rewindScene;
	}

	public static int sceneGeneration() {
		return sceneGeneration;
	}
}
