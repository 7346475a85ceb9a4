/*
 * Checks the two rules the custom death sounds rest on: `CustomDeathSounds.valid` accepts only a
 * real Ogg Vorbis file, and `CustomDeathSounds.prepare` copies just the valid sounds into a pack
 * whose sounds.json names them. `prepare` also refuses an output folder the test made itself.
 */
package dev.lanvirio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the custom death sounds rest on. */
class ClientRulesTest {
    /**
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    private static final Path SOUND = Path.of("src/main/resources/assets/lanvirio/sounds/first_death.ogg");

    @TempDir Path dir;

    @Test
    void onlyOggVorbisPassesTheCheck() throws IOException {
        assertTrue(CustomDeathSounds.valid(SOUND));
        Path text = Files.writeString(dir.resolve("text.ogg"), "x".repeat(200));
        assertFalse(CustomDeathSounds.valid(text));
        byte[] ogg = Files.readAllBytes(SOUND);
        // The first 120 bytes keep the page and Vorbis identification header but drop what
        // follows, so a check of the header alone would pass this file.
        Path headerOnly = Files.write(dir.resolve("cut.ogg"), java.util.Arrays.copyOf(ogg, 120));
        assertFalse(CustomDeathSounds.valid(headerOnly), "a Vorbis header with nothing decodable after it");
        // In a first page of one segment, the page header is 27 bytes, the segment table 1 and the
        // packet type 1, so byte 29 is the v of vorbis.
        ogg[29] = 'X';
        assertFalse(CustomDeathSounds.valid(Files.write(dir.resolve("bad.ogg"), ogg)), "the identification packet must say vorbis");
    }

    @Test
    void thePackListsOnlyTheValidSoundsAndRefusesAForeignFolder() throws IOException {
        Path input = dir.resolve("sounds"), output = dir.resolve("pack");
        Files.createDirectories(input);
        Files.copy(SOUND, input.resolve("return_by_death.ogg"));
        Files.writeString(input.resolve("first_death.ogg"), "not a sound at all, but long enough to be looked at");
        CustomDeathSounds.Prepared prepared = CustomDeathSounds.prepare(input, output);
        // Slots are the file names without .ogg; the invalid file goes to `rejected` and does not
        // fail the whole pack.
        assertEquals(Set.of("return_by_death"), prepared.slots());
        assertEquals(List.of("first_death"), prepared.rejected());
        String json = Files.readString(output.resolve("assets/lanvirio/sounds.json"));
        assertTrue(json.contains("\"return_by_death\"") && json.contains("\"lanvirio:custom/return_by_death\"") && !json.contains("first_death"));
        assertTrue(Files.isRegularFile(output.resolve("assets/lanvirio/sounds/custom/return_by_death.ogg")));
        Path foreign = Files.createDirectories(dir.resolve("foreign"));
        // `foreign` is an empty folder the test made, not one `prepare` wrote, so `prepare` must
        // throw rather than write into it.
        assertThrows(IOException.class, () -> CustomDeathSounds.prepare(input, foreign));
    }
}
