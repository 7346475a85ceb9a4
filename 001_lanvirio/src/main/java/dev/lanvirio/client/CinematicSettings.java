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
 * A missing or damaged file keeps the defaults.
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

	public static void load() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("lanvirio/cinematics.properties");
		if (!Files.isRegularFile(file))
			return;
		Properties values = new Properties();
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			values.load(in);
			// An absent key keeps its current value.
			String[] flags = {values.getProperty("bedWake", String.valueOf(bedWake)),
					values.getProperty("classicWake", String.valueOf(classicWake)),
					values.getProperty("customSounds", String.valueOf(customSounds)),
					values.getProperty("softEffects", String.valueOf(LanvirioClient.softEffects))};
			int volume = Integer.parseInt(values.getProperty("deathVolume", String.valueOf(deathVolume)).trim());
			// Every value is checked before any is applied, so a damaged file changes nothing.
			for (String flag : flags)
				if (!flag.equals("true") && !flag.equals("false"))
					throw new IOException("Invalid setting " + flag);
			if (volume < 0 || volume > 100)
				throw new IOException("Invalid death volume " + volume);
			bedWake = Boolean.parseBoolean(flags[0]);
			classicWake = Boolean.parseBoolean(flags[1]);
			customSounds = Boolean.parseBoolean(flags[2]);
			LanvirioClient.softEffects = Boolean.parseBoolean(flags[3]);
			deathVolume = volume;
		} catch (IOException | IllegalArgumentException e) {
			LanvirioMod.LOGGER.warn("Cannot read cinematic settings", e);
		}
	}

	public static void save() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("lanvirio/cinematics.properties");
		Properties values = new Properties();
		values.setProperty("bedWake", String.valueOf(bedWake));
		values.setProperty("classicWake", String.valueOf(classicWake));
		values.setProperty("customSounds", String.valueOf(customSounds));
		values.setProperty("deathVolume", String.valueOf(deathVolume));
		values.setProperty("softEffects", String.valueOf(LanvirioClient.softEffects));
		try {
			Files.createDirectories(file.getParent());
			try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				values.store(out, "Lanvirio cinematic settings");
			}
		} catch (IOException e) {
			LanvirioMod.LOGGER.warn("Cannot save cinematic settings", e);
		}
	}

	public static void toggleSoft() {
		LanvirioClient.softEffects = !LanvirioClient.softEffects;
		save();
	}
}
