// Stand-in for the game's resource pack list (net.minecraft.server.packs.repository.PackRepository):
// the built-in packs plus each folder with a pack.mcmeta in the resource pack folder ("file/<name>").
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import host.Out;

public class PackRepository {
    private final Supplier<Path> folder;
    private final Map<String, Path> available = new LinkedHashMap<>();
    private final List<String> selected = new ArrayList<>(List.of("vanilla"));

    public PackRepository(Supplier<Path> folder) { this.folder = folder; reload(); }

    public void reload() {
        available.clear();
        available.put("vanilla", null);
        Path dir = folder.get();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> packs = Files.list(dir)) {
                // Only folders count here; the game also lists zip files that hold a pack.mcmeta.
                packs.filter(p -> Files.isRegularFile(p.resolve("pack.mcmeta"))).sorted().forEach(p -> available.put("file/" + p.getFileName(), p));
            } catch (IOException e) {
                Out.line("cannot list resource packs: " + e.getMessage());
            }
        }
        selected.removeIf(id -> !available.containsKey(id));
    }

    public Collection<String> getSelectedIds() { return List.copyOf(selected); }
    public boolean isAvailable(String id) { return available.containsKey(id); }
    /** The folder of a selected file pack, or null. */
    public Path packFolder(String id) { return available.get(id); }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        for (String id : ids) if (available.containsKey(id) && !selected.contains(id)) selected.add(id);
        Out.line("resource packs selected: " + selected);
    }
}
