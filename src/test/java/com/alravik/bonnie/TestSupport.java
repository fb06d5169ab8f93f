package com.alravik.bonnie;

import android.os.Looper;

import com.alravik.contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the content server for the tests, and waits for work that ends on the main thread.
 */
public final class TestSupport {
    private static boolean serverStarted;

    private TestSupport() {
    }

    public static synchronized void startContentServer() throws IOException {
        if (!serverStarted) {
            try {
                ContentServer.start(8765, new File("stubs/content"));
            } catch (BindException alreadyRunning) {
                // Started by another test class loader.
            }
            serverStarted = true;
        }
    }

    /** Runs the main looper until the value is there (not null or false), for 10 s at most. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out");
    }
}
