/*
 * Keeps book and world data as text files under one directory, resolving every file name against
 * it. read gives one file's text, readAll gathers the text of each regular file the filter admits,
 * and write creates missing parent directories before writing. Each IOException is rethrown as
 * UncheckedIOException, so callers only see runtime exceptions.
 */
package lanverix.common.fabric.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Reads and writes the files of a book or of the world data in a directory.
 */
public class FileDataManager implements DataReader, DataWriter {
    private final Path directory;

    public FileDataManager(Path directory) {
        this.directory = directory;
    }

    @Override
    public Optional<String> read(String fileName) {
        Path file = directory.resolve(fileName);
        try {
            // A missing path or a directory yields Optional.empty rather than an exception; only a
            // failing read throws.
            return Files.isRegularFile(file) ? Optional.of(Files.readString(file)) : Optional.empty();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Stream<String> readAll(DirectoryStream.Filter<Path> filter) {
        // Contents are read eagerly into a list so that try-with-resources can close the directory
        // stream before the returned stream is used.
        List<String> contents = new ArrayList<>();
        // A directory that does not exist yet gives an empty stream instead of a failure from
        // newDirectoryStream.
        if (Files.isDirectory(directory)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(directory, filter)) {
                for (Path file : files) {
                    if (Files.isRegularFile(file)) contents.add(Files.readString(file));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return contents.stream();
    }

    @Override
    public void write(String fileName, String content) {
        Path file = directory.resolve(fileName);
        try {
            // Needed when the name holds subdirectories: "sets/a.json" creates "sets" first.
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
