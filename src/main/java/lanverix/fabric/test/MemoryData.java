/*
 * In-memory DataReader and DataWriter over a TreeMap keyed by file name, so readAll yields
 * contents in sorted name order. with() chains writes to set up a save, and files() hands out the
 * live map for checks.
 */
package lanverix.fabric.test;

import lanverix.common.fabric.io.DataReader;
import lanverix.common.fabric.io.DataWriter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * In memory replacement of the files a save is made of, so tests can read and write.
 */
public final class MemoryData implements DataReader, DataWriter {
    private final Map<String, String> files = new TreeMap<>();

    @Override
    public Optional<String> read(String fileName) {
        // A name that was never written gives an empty Optional.
        return Optional.ofNullable(files.get(fileName));
    }

    @Override
    public Stream<String> readAll(DirectoryStream.Filter<Path> filter) {
        // Only names without "/" count. Each one goes through the filter as Path.of(name), and an
        // IOException from the filter drops that entry.
        return files.entrySet().stream().filter(e -> !e.getKey().contains("/"))
                .filter(e -> {
                    try {
                        return filter.accept(Path.of(e.getKey()));
                    } catch (IOException ex) {
                        return false;
                    }
                })
                .map(Map.Entry::getValue);
    }

    @Override
    public void write(String fileName, String content) {
        files.put(fileName, content);
    }

    public MemoryData with(String fileName, String content) {
        write(fileName, content);
        return this;
    }

    public Map<String, String> files() {
        return files;
    }
}
