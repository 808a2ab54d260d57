/*
 * Static helpers shared by the Robolectric tests: quiet silences background state from
 * HomeActivity, and await polls a condition while letting main-looper work run. reset, received
 * and get talk to StandInServer over plain HTTP at its BASE_URL, so a test can clear the server
 * first and later read back the requests the app made to a given path.
 */
package com.tordefen.screenrecorder.screen.recorder;

import com.tordefen.screenrecorder.stubs.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helper: starts the stand-in server fresh and reads back what the app sent it. */
final class StandIn {
    /**
     * Only static members are used, so no instances are created.
     */
    private StandIn() {
    }

    /**
     * For tests of other screens: the main screen's update offer counts as made today (it is offered once a day), and
     * the app's open Volley requests are dropped, whose answers would reach a later test's main looper.
     */
    static void quiet() {
        com.tordefen.screenrecorder.screen.recorder.config.AppSettings.setLastUpdateDialogTime(System.currentTimeMillis());
        ((com.android.volley.RequestQueue) org.robolectric.util.ReflectionHelpers.callStaticMethod(
                com.tordefen.screenrecorder.screen.recorder.network.RequestManager.class, "queue")).cancelAll(request -> true);
    }

    /** Lets the server's answers reach the main thread, until the condition holds. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Tries at most 3000 times with a 10 ms sleep each, so it gives up after about 30 seconds
        // plus the time spent idling; idling after each sleep delivers answers posted to the main
        // thread meanwhile.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // Checks the condition one last time so a result delivered by the final idle still passes.
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }

    static void reset() throws Exception {
        // The server is started before the reset request, since that request goes to the server
        // itself.
        StandInServer.start();
        get("__reset");
    }

    /** The requests received on a path, one line each: "METHOD path {params} body". */
    static String received(String path) throws Exception {
        // The path is URL-encoded so its slashes and query characters stay inside a single query
        // value.
        return get("__received?path=" + URLEncoder.encode(path, "UTF-8"));
    }

    static String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole response body is read before decoding, so a multi-byte character split
            // across reads is still decoded correctly.
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            // The connection is closed in finally, so a failed read does not leave it open for the
            // next request.
            c.disconnect();
        }
    }
}
