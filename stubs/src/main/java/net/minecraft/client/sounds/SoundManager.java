// Stand-in for the game's sound engine (net.minecraft.client.sounds.SoundManager): nothing is heard;
// each play resolves the sound event through the loaded sound definitions (the mods' sounds.json,
// then each selected resource pack's, where "replace" wins) and is reported with the file it would play.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Out;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.PackRepository;

public class SoundManager {
    /** Where an event's sound comes from: the sound file's id and the pack that gave it. */
    public record Definition(Identifier sound, String pack, boolean found) {}

    private final Map<Identifier, Definition> definitions = new HashMap<>();
    private final Set<SoundInstance> playing = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Reloads the definitions of the given namespaces from the class path and the selected packs, in order. */
    public void reload(Collection<String> namespaces, PackRepository packs) {
        definitions.clear();
        for (String ns : namespaces) {
            try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + ns + "/sounds.json")) {
                if (in != null) read(ns, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), "mod resources", null);
            } catch (IOException e) {
                Out.line("cannot read sounds of " + ns + ": " + e.getMessage());
            }
            for (String id : packs.getSelectedIds()) {
                Path pack = packs.packFolder(id);
                Path file = pack == null ? null : pack.resolve("assets/" + ns + "/sounds.json");
                if (file == null || !Files.isRegularFile(file)) continue;
                try {
                    read(ns, JsonParser.parseString(Files.readString(file)).getAsJsonObject(), id, pack);
                } catch (IOException | RuntimeException e) {
                    Out.line("cannot read " + file + ": " + e.getMessage());
                }
            }
        }
    }

    private void read(String ns, JsonObject events, String pack, Path packFolder) {
        for (Map.Entry<String, JsonElement> e : events.entrySet()) {
            Identifier event = Identifier.fromNamespaceAndPath(ns, e.getKey());
            JsonObject def = e.getValue().getAsJsonObject();
            // An event already defined by an earlier file is kept whole unless the later file sets
            // replace to true; the game instead adds the later file's sounds to the event when
            // replace is absent or false.
            if (definitions.containsKey(event) && !(def.has("replace") && def.get("replace").getAsBoolean())) continue;
            // Only the first entry of the event's sounds list is used, so every play reports the
            // same file; the game picks among all entries by weight on each play.
            JsonElement first = def.getAsJsonArray("sounds").get(0);
            Identifier sound = Identifier.parse(first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString());
            String file = "assets/" + sound.getNamespace() + "/sounds/" + sound.getPath() + ".ogg";
            boolean found = packFolder != null ? Files.isRegularFile(packFolder.resolve(file)) : SoundManager.class.getClassLoader().getResource(file) != null;
            definitions.put(event, new Definition(sound, pack, found));
        }
    }

    public void play(SoundInstance sound) {
        playing.add(sound);
        Definition def = definitions.get(sound.getIdentifier());
        String from = def != null ? def.sound() + " from " + def.pack() + (def.found() ? "" : " (file missing)")
                : sound.getIdentifier().getNamespace().equals("minecraft") ? "the game's own sound" : "no sound definition";
        Out.line(String.format(Locale.ROOT, "sound %s (%s, volume %.2f, pitch %.2f) -> %s", sound.getIdentifier(), sound.getSource().name().toLowerCase(Locale.ROOT), sound.getVolume(), sound.getPitch(), from));
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) Out.line("sound stopped " + sound.getIdentifier());
    }
}
