package com.seldetix.customer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldetix.stub.ShopServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the shop server stand-in once per test JVM and points every address setting at it.
 * ApiClient builds its Retrofit once, so all tests share this one server (and its data).
 */
final class TestServer {

    private TestServer() {}

    static synchronized String url() {
        String url = System.getProperty("seldetix.api.url");
        if (url == null) {
            try {
                url = ShopServer.start(0).url();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            for (String key : new String[]{"api", "countries", "rates", "route"}) {
                System.setProperty("seldetix." + key + ".url", url);
            }
        }
        return url;
    }

    /**
     * Runs the main looper until the condition holds, giving network and background threads time.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
