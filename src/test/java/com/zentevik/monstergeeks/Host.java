/*
 * Shared helpers for the tests and the example. startServer launches the loopback pay-config
 * server and publishes its URL under the system property m4399.rec.config_url. unityLines and
 * storeAnswers read back what the stub UnityPlayer logged under the tag Unity. runUntil drives the
 * Robolectric main looper until a condition holds.
 */
package com.zentevik.monstergeeks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.server.PayConfigServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** What the tests and the example share: the pay-config server and the main looper run until an answer arrives. */
final class Host {

    static PayConfigServer startServer() throws IOException {
        PayConfigServer server = new PayConfigServer();
        // The server binds port 0, so the URL carries whatever port was picked at start and
        // changes with every server.
        System.setProperty("m4399.rec.config_url", server.configUrl());
        return server;
    }

    static List<String> unityLines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            lines.add(item.msg);
        }
        return lines;
    }

    static long storeAnswers() {
        // Counts only StoreLib. lines, which are the pay answers sent to Unity. Callers compare
        // this count before and after an order to tell that it was answered.
        return unityLines().stream().filter(line -> line.startsWith("StoreLib.")).count();
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // After 30 seconds it returns without failing, so callers must check the outcome
        // themselves.
        long end = System.currentTimeMillis() + 30_000;
        // Each idle runs what was posted to the main looper. The 20 ms sleeps give background work
        // time to post its callbacks before the next idle.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
