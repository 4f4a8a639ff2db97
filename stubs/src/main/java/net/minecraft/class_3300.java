// Stand-in for Minecraft's ResourceManager (class_3300). Stand-in internal: find(root, kind) reads every
// <root>/<namespace>/<kind>/**.json in the classpath roots and jars of the context class loader.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface class_3300 {
    // By namespace:path, the path below <kind> without ".json".
    static Map<class_2960, JsonElement> find(String root, String kind) {
        Map<class_2960, JsonElement> found = new HashMap<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(root))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        // opened by an earlier call
                    }
                }
                Path base = Path.of(uri);
                List<Path> files;
                try (Stream<Path> walk = Files.walk(base)) {
                    files = walk.filter(file -> file.toString().endsWith(".json")).toList();
                }
                for (Path file : files) {
                    Path relative = base.relativize(file);
                    if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals(kind)) continue;
                    String path = relative.subpath(2, relative.getNameCount()).toString();
                    // A file under a later classpath root replaces one with the same id from an
                    // earlier root; the game's resource manager picks by resource pack order
                    // instead.
                    found.put(class_2960.method_60655(relative.getName(0).toString(), path.substring(0, path.length() - 5)),
                            JsonParser.parseString(Files.readString(file)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the " + kind + " files", e);
        }
        return found;
    }
}
