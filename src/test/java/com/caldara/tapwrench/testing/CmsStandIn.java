/*
 * Launches the Python server script as a child process and blocks until it accepts connections on
 * port 8765 of the loopback interface. If it never does, the calling test fails. The running
 * process is kept in a static field, and start and stop are synchronized on the class. idleUntil
 * pumps the main looper while polling, because answers that arrive on Volley's threads reach the
 * app through that looper.
 */
package com.caldara.tapwrench.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Runs the CMS stand-in of stubs/cms for the tests, on the port the app config names.
 */
public final class CmsStandIn {

    private static Process process;

    public static synchronized void start() throws Exception {
        // Later calls return at once while the server is alive, so each test class can call start
        // in its @BeforeClass.
        if (process != null && process.isAlive()) {
            return;
        }
        process = new ProcessBuilder("python3", "stubs/cms/cms_server.py")
                .redirectErrorStream(true).redirectOutput(new File("target/cms-stand-in.log")).start();
        // The hook stops the server when the JVM exits, even if stop is never called; each fresh
        // start adds another hook.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Up to 200 connection tries 50 ms apart, roughly 10 s, are made before the test fails.
        for (int i = 0; i < 200; i++) {
            // A successful connect means the server is listening; try-with-resources closes the
            // probe socket at once.
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        fail("The CMS stand-in did not start; see target/cms-stand-in.log");
    }

    public static synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            // Clearing the field lets the next start launch a new process.
            process = null;
        }
    }

    /**
     * Runs the main looper until the condition holds: Volley answers from its own threads.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the condition about 10 s, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting on the app");
    }
}
