// Stand-in for Minecraft 26.1.2's PackRepository: the client's resource packs, "vanilla" and one per entry of the resourcepacks folder.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

public class PackRepository {
    private final Path packFolder;
    private final Collection<String> available = new TreeSet<>();
    private final List<String> selected = new ArrayList<>(List.of("vanilla"));

    public PackRepository(Path packFolder) {
        this.packFolder = packFolder;
    }

    /** Finds the packs again: "vanilla", and "file/NAME" for each file or folder in the resourcepacks folder. */
    public void reload() {
        available.clear();
        available.add("vanilla");
        if (Files.isDirectory(packFolder)) {
            try (Stream<Path> entries = Files.list(packFolder)) {
                entries.forEach(entry -> available.add("file/" + entry.getFileName()));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        selected.retainAll(available);
    }

    public Collection<String> getAvailableIds() {
        return List.copyOf(available);
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    /** Selects the available ones of these packs, in this order (later packs lie on top). */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        ids.stream().filter(available::contains).distinct().forEach(selected::add);
    }
}
