/*
 * Walk-through rather than a check. It starts the server and the activity, then makes the calls
 * the Unity scripts make on PayWrapper: init, one order per comma-separated id in the orders
 * property (default 4), an event from the event property, and exit. Finally it tears everything
 * down. It asserts nothing; Robolectric logs go to standard out so the Unity messages can be read
 * there, and the server prints its own request lines.
 */
package com.zentevik.monstergeeks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.server.PayConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the part of the game's Unity scripts under Robolectric.
 * mvn -q test -Dtest=UnityHostExample -Dorders=4,0 -Devent=level_up
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        PayConfigServer server = Host.startServer();
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        PayWrapper payWrapper = CustomUnityPlayerActivity.payWrapper;

        payWrapper.Unity_Init();
        for (String id : System.getProperty("orders", "4").split(",")) {
            // The count is taken before each order so the wait ends on that order's answer, not on
            // one already logged for an earlier id.
            long answered = Host.storeAnswers();
            payWrapper.Unity_Order(id.trim());
            Host.runUntil(() -> Host.storeAnswers() > answered);
        }
        payWrapper.Unity_DatauInvokeEvent(System.getProperty("event", "level_up"));
        payWrapper.Unity_Exit();
        // Idles so that the exit message and anything else posted to the main thread is logged
        // before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause().stop().destroy();
        server.stop();
    }
}
