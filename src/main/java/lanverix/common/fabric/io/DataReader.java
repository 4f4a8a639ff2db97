package lanverix.common.fabric.io;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Where the files of a book or of the world data are read from.
 */
public interface DataReader {
    Optional<String> read(String fileName);

    Stream<String> readAll(DirectoryStream.Filter<Path> filter);
}
