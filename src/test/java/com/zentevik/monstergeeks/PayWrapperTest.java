/*
 * Robolectric tests of PayWrapper, the entry points the Unity scripts call, taken from the
 * activity's static payWrapper field. Before each test, a new pay-config server is started and a
 * set-up CustomUnityPlayerActivity is built; after each test, the server is stopped. Tests check
 * the messages the stub UnityPlayer logs and the latest toast. Orders go through Unity_Order and
 * wait on the main looper until a StoreLib answer is logged.
 */
package com.zentevik.monstergeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.server.PayConfigServer;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayWrapperTest {

    private PayConfigServer server;
    private ActivityController<CustomUnityPlayerActivity> controller;
    private final PayWrapper payWrapper = CustomUnityPlayerActivity.payWrapper;

    @Before
    public void startActivity() throws Exception {
        server = Host.startServer();
        controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startHandsTheActivityToUnityAndDestroyEndsTheSdkCentre() {
        assertSame(controller.get(), UnityPlayer.currentActivity);
        // Runs the activity through the rest of its lifecycle. Destroying it is expected to leave
        // the wrapper's SDK centre null.
        controller.pause().stop().destroy();
        assertNull(payWrapper.mOpeCenter);
    }

    @Test
    public void initKeepsTheCurrentActivity() {
        payWrapper.Unity_Init();
        // The looper is idled so any work Unity_Init posted to the main thread has run before
        // mContext is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(controller.get(), payWrapper.mContext);
    }

    @Test
    public void exitReachesUnity() {
        // Idling afterwards lets a message posted to the main thread reach the Unity log before it
        // is searched.
        payWrapper.Unity_Exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.unityLines().contains("UICamera.Exit()"));
    }

    @Test
    public void unpaidOrderFails() throws Exception {
        // The stub billing centre answers unpaid unless told otherwise, so order 4 is expected to
        // end in PayFail and a failure toast.
        order("4");
        assertTrue(Host.unityLines().contains("StoreLib.PayFail(4)"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrderSucceeds() throws Exception {
        // answerPaid sets static state on the stub, so finally resets it to keep later tests on
        // the unpaid answer even if the order throws.
        SingleOperateCenter.answerPaid(true);
        try {
            order("0");
        } finally {
            SingleOperateCenter.answerPaid(false);
        }
        assertTrue(Host.unityLines().contains("StoreLib.PaySucceed(0)"));
        // Exactly one StoreLib line means the paid order did not also report a failure.
        assertEquals(1, Host.storeAnswers());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderFailsWithoutServerOrStoredConfig() throws Exception {
        // With the server down before any load and no config stored by this test, the order takes
        // the config-error path. That path is expected to report PayFail without showing a toast.
        server.stop();
        order("3");
        assertTrue(Host.unityLines().contains("StoreLib.PayFail(3)"));
        assertNull(ShadowToast.getLatestToast());
    }

    private void order(String id) throws InterruptedException {
        payWrapper.Unity_Order(id);
        // Any StoreLib line ends the wait. This is enough here because each test places at most
        // one order.
        Host.runUntil(() -> Host.storeAnswers() > 0);
    }
}
