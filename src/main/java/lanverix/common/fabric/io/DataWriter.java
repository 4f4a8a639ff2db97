package lanverix.common.fabric.io;

/**
 * Where the files of a book or of the world data are written to.
 */
public interface DataWriter {
    void write(String fileName, String content);
}
