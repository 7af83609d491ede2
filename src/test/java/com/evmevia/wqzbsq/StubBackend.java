package com.evmevia.wqzbsq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts stubs/server/StubServer.java once per JVM on the port that src/main/assets names, over a
 * temporary copy of stubs/data that each start() lays anew and that a test may rewrite.
 */
public class StubBackend {
    public static final int PORT = 18765;

    public static synchronized Path start() throws Exception {
        String dataDir = System.getProperty("stub.data");
        if (dataDir == null) {
            dataDir = Files.createTempDirectory("stubdata").toString();
            System.setProperty("stub.data", dataDir);
            final Process process = new ProcessBuilder(
                    System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java",
                    String.valueOf(PORT), "stubs", dataDir).redirectErrorStream(true)
                    .redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        Path data = Paths.get(dataDir);
        for (File f : new File("stubs/data").listFiles()) {
            Files.copy(f.toPath(), data.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        assertTrue("stub server on port " + PORT, answers());
        return data;
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Rewrites one file of the server's data: it reads them on each request. */
    public static void write(String name, String text) throws Exception {
        Files.write(Paths.get(System.getProperty("stub.data"), name), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper, its clock moving 50 ms a step so that layout passes run, until done holds
     * (background work posts its results there), 10 s at most.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }
}
