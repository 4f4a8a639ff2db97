package lanverix.fabric;

import java.nio.file.Files;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.ServerLauncher;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Runs every gametest through the stand-in loader in a fresh run directory, one dynamic test each.
 */
class GameTestSuite {
    @TestFactory
    Stream<DynamicTest> gameTests() throws Exception {
        return ServerLauncher.runGameTests(Files.createTempDirectory("lanverix-run")).stream()
                .map(result -> DynamicTest.dynamicTest(result.name(), () -> Assertions.assertTrue(result.passed(), result.name() + ": " + result.message())));
    }
}
