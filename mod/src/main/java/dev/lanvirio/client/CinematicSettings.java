/*
 * Persists client cinematic options as a properties file in the Fabric config directory. load()
 * copies stored values over the static fields, and the softEffects flag lives in LanvirioClient.
 * save() writes all five values at once, so toggleSoft() and any caller that changes a field then
 * saves keep the file in step with memory.
 */
package dev.lanvirio.client;

import dev.lanvirio.LanvirioMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client settings, kept in config/lanvirio/cinematics.properties beside the custom sounds folder.
 * A missing file keeps the defaults; a damaged one keeps what was read before the bad value.
 */
public final class CinematicSettings {
	public static boolean bedWake = true;
	public static boolean classicWake;
	public static boolean customSounds = true;
	/**
	 * Percent, 0 to 100.
	 */
	public static int deathVolume = 100;

	private CinematicSettings() {
	}

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("lanvirio/cinematics.properties");
	}

	/**
	 * An absent key keeps its current value; an unreadable number keeps the rest as read.
	 */
	public static void load() {
		if (!Files.isRegularFile(file()))
			return;
		Properties values = new Properties();
		try (Reader in = Files.newBufferedReader(file(), StandardCharsets.UTF_8)) {
			values.load(in);
			// Boolean.parseBoolean never throws: any value other than "true", ignoring case,
			// becomes false, so "yes" turns the option off.
			bedWake = Boolean.parseBoolean(values.getProperty("bedWake", String.valueOf(bedWake)));
			classicWake = Boolean.parseBoolean(values.getProperty("classicWake", String.valueOf(classicWake)));
			customSounds = Boolean.parseBoolean(values.getProperty("customSounds", String.valueOf(customSounds)));
			LanvirioClient.softEffects = Boolean.parseBoolean(values.getProperty("softEffects", String.valueOf(LanvirioClient.softEffects)));
			// Spaces are trimmed and the number is clamped, so " 150" gives 100 and "-5" gives 0.
			// Text such as "loud" throws NumberFormatException, a subclass of
			// IllegalArgumentException, which is caught below.
			deathVolume = Math.clamp(Integer.parseInt(values.getProperty("deathVolume", String.valueOf(deathVolume)).trim()), 0, 100);
		} catch (IOException | IllegalArgumentException e) {
			LanvirioMod.LOGGER.warn("Cannot read cinematic settings", e);
		}
	}

	public static void save() {
		Properties values = new Properties();
		values.setProperty("bedWake", String.valueOf(bedWake));
		values.setProperty("classicWake", String.valueOf(classicWake));
		values.setProperty("customSounds", String.valueOf(customSounds));
		values.setProperty("deathVolume", String.valueOf(deathVolume));
		values.setProperty("softEffects", String.valueOf(LanvirioClient.softEffects));
		try {
			// The lanvirio folder may not exist yet, and the writer below cannot create missing
			// parent folders.
			Files.createDirectories(file().getParent());
			try (Writer out = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
				values.store(out, "Cinematic settings");
			}
		} catch (IOException e) {
			LanvirioMod.LOGGER.warn("Cannot save cinematic settings", e);
		}
	}

	/**
	 * Saving right away writes the other four settings too, with their current in-memory values.
	 */
	public static void toggleSoft() {
		LanvirioClient.softEffects = !LanvirioClient.softEffects;
		save();
	}
}
