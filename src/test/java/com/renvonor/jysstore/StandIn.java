package com.renvonor.jysstore;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StoreServer;

/**
 * Starts the stand-in server in-process once, points the app at it (store.server) and idles the
 * main looper until Volley's answers have arrived.
 */
public final class StandIn {

    private static StoreServer server;

    private StandIn() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = StoreServer.start(0);
        }
        System.setProperty("store.server", "http://127.0.0.1:" + server.getPort());
    }

    /** Idles the main looper until done holds, for ten seconds at the most. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.shadowMainLooper().idle();
    }
}
