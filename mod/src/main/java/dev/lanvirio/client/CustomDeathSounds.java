package dev.lanvirio.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.lanvirio.LanvirioMod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.server.packs.repository.PackRepository;

public final class CustomDeathSounds {
    public static final List<String> SLOTS = List.of("first_death", "repeat_death", "return_by_death");
    public static final String PACK = "lanvirio-custom-audio";
    public static final String PACK_ID = "file/" + PACK;
    private static final String MARKER = ".lanvirio-generated";
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    private static boolean busy;
    private static String status = "";
    private static Set<String> loaded = Set.of();

    private CustomDeathSounds() {
    }

    public static Path folder() {
        return FabricLoader.getInstance().getConfigDir().resolve("lanvirio/sounds");
    }

    public static boolean busy() {
        return busy;
    }

    public static String status() {
        return status;
    }

    public static boolean loaded(String slot) {
        return loaded.contains(slot);
    }

    public static float volume(float base) {
        return base * CinematicSettings.deathVolume / 100F;
    }

    public static void initialize() {
        try {
            prepareFolder(folder());
        } catch (IOException e) {
            LanvirioMod.LOGGER.warn("Cannot create custom sound folder", e);
        }
    }

    public static void prepareFolder(Path input) throws IOException {
        if (Files.isSymbolicLink(input)) {
            throw new IOException("Sound folder cannot be a link");
        }
        Files.createDirectories(input);
        Path guide = input.resolve("README.txt");
        if (!Files.exists(guide)) {
            Files.writeString(guide, """
                    Lanvirio Lives - local custom audio

                    Put OGG Vorbis files here (mono or stereo, up to 32 MiB each):
                    first_death.ogg     first death cue
                    repeat_death.ogg    later death cue
                    return_by_death.ogg return melody

                    J > Cinematics > Sounds > Reload files.
                    Missing or invalid files keep the release's original sound.
                    MP3, WAV and Ogg Opus must be converted to Ogg Vorbis first.
                    Turning Custom sounds off restores the release's original audio.
                    Death volume controls these three cues, not world sound effects.
                    Files stay on this computer; they are not sent to a server.
                    Use recordings you have permission to use in public videos.
                    Do not edit resourcepacks/lanvirio-custom-audio: it is generated.
                    """, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
        }
    }

    public static boolean valid(Path file) throws IOException {
        if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)
                || Files.size(file) < 58L || Files.size(file) > 32L * 1024L * 1024L) {
            return false;
        }
        // Check the first Ogg page and its Vorbis identification packet before decoding
        try (InputStream in = Files.newInputStream(file)) {
            byte[] h = in.readNBytes(512);
            if (h[0] != 'O' || h[1] != 'g' || h[2] != 'g' || h[3] != 'S' || h[4] != 0) {
                return false;
            }
            int packet = 27 + Byte.toUnsignedInt(h[26]);
            if (packet + 16 >= h.length || h[packet] != 1) {
                return false;
            }
            if (!new String(h, packet + 1, 6, StandardCharsets.US_ASCII).equals("vorbis")) {
                return false;
            }
            int channels = Byte.toUnsignedInt(h[packet + 11]);
            if (channels != 1 && channels != 2) {
                return false;
            }
        }
        try (InputStream in = Files.newInputStream(file); JOrbisAudioStream stream = new JOrbisAudioStream(in)) {
            return stream.readChunk(sample -> {
            });
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public record Prepared(Set<String> slots, List<String> rejected) {
    }

    public static Prepared prepare(Path input, Path output) throws IOException {
        prepareFolder(input);
        if (Files.isSymbolicLink(output)) {
            throw new IOException("Generated pack cannot be a link");
        }
        if (Files.exists(output) && !Files.isRegularFile(output.resolve(MARKER), LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Pack folder already exists and is not managed by Lanvirio");
        }
        Files.createDirectories(output);
        if (!Files.exists(output.resolve(MARKER))) {
            Files.writeString(output.resolve(MARKER), "Lanvirio generated audio pack\n", StandardOpenOption.CREATE_NEW);
        }
        Path audio = output.resolve("assets/lanvirio/sounds/custom");
        Path current = output;
        for (String part : new String[] {"assets", "lanvirio", "sounds", "custom"}) {
            current = current.resolve(part);
            if (Files.isSymbolicLink(current)) {
                throw new IOException("Generated asset path cannot be a link");
            }
        }
        Files.createDirectories(audio);

        JsonObject events = new JsonObject();
        Set<String> slots = new LinkedHashSet<>();
        List<String> rejected = new ArrayList<>();
        for (String slot : SLOTS) {
            Path file = input.resolve(slot + ".ogg");
            if (!Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
                continue;
            }
            if (!valid(file)) {
                rejected.add(slot);
                continue;
            }
            Path target = audio.resolve(slot + ".ogg");
            if (Files.isSymbolicLink(target)) {
                throw new IOException("Generated audio cannot be a link");
            }
            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);

            JsonObject event = new JsonObject();
            JsonObject sound = new JsonObject();
            JsonArray sounds = new JsonArray();
            event.addProperty("replace", true);
            event.addProperty("subtitle", "subtitles.lanvirio." + slot);
            sound.addProperty("name", "lanvirio:custom/" + slot);
            sound.addProperty("stream", true);
            sounds.add(sound);
            event.add("sounds", sounds);
            events.add(slot, event);
            slots.add(slot);
        }

        PackFormat format = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES);
        JsonObject metadata = new JsonObject();
        JsonObject pack = new JsonObject();
        JsonArray version = new JsonArray();
        version.add(format.major());
        version.add(format.minor());
        pack.addProperty("description", "Lanvirio - your local sounds");
        pack.add("min_format", version);
        pack.add("max_format", version.deepCopy());
        metadata.add("pack", pack);
        write(output.resolve("pack.mcmeta"), metadata);
        write(output.resolve("assets/lanvirio/sounds.json"), events);
        return new Prepared(Set.copyOf(slots), List.copyOf(rejected));
    }

    private static void write(Path file, JsonObject json) throws IOException {
        if (Files.isSymbolicLink(file)) {
            throw new IOException("Generated file cannot be a link");
        }
        Path temp = Files.createTempFile(file.getParent(), "audio-", ".tmp");
        try {
            Files.writeString(temp, JSON.toJson(json));
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    public static CompletableFuture<Void> reload() {
        if (busy || WorldCinematic.active()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Audio is busy"));
        }
        busy = true;
        status = "";
        LanvirioClient.stopDeathAudio();
        Minecraft mc = Minecraft.getInstance();
        return CompletableFuture.supplyAsync(() -> {
                    try {
                        return prepare(folder(), mc.getResourcePackDirectory().resolve(PACK));
                    } catch (IOException e) {
                        throw new CompletionException(e);
                    }
                })
                .thenComposeAsync(result -> {
                    PackRepository repository = mc.getResourcePackRepository();
                    repository.reload();
                    ArrayList<String> selected = new ArrayList<>(repository.getSelectedIds());
                    selected.remove(PACK_ID);
                    if (CinematicSettings.customSounds && !result.slots().isEmpty()) {
                        if (!repository.isAvailable(PACK_ID)) {
                            throw new IllegalStateException("Custom sound pack was not recognized");
                        }
                        selected.add(PACK_ID);
                    }
                    repository.setSelected(selected);
                    return mc.reloadResourcePacks().thenRunAsync(() -> {
                        loaded = CinematicSettings.customSounds ? result.slots() : Set.of();
                        status = result.rejected().isEmpty() ? "lanvirio.audio.ready" : "lanvirio.audio.invalid";
                        if (!result.rejected().isEmpty()) {
                            LanvirioMod.LOGGER.warn("Skipped invalid OGG Vorbis sounds: {}", result.rejected());
                        }
                    }, mc);
                }, mc)
                .whenCompleteAsync((nothing, error) -> {
                    busy = false;
                    if (error != null) {
                        status = "lanvirio.audio.failed";
                        LanvirioMod.LOGGER.warn("Cannot reload custom death sounds", error);
                    }
                }, mc);
    }

    public static void startup() {
        if (SLOTS.stream().anyMatch(slot -> Files.exists(folder().resolve(slot + ".ogg")))
                || Minecraft.getInstance().getResourcePackRepository().getSelectedIds().contains(PACK_ID)) {
            reload();
        }
    }
}
