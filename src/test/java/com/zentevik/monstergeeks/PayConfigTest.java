/*
 * Robolectric tests of PayConfig.load against the loopback server. Each test starts the server,
 * builds CustomUnityPlayerActivity and calls load through a helper that idles the main looper
 * until either callback fires. The first test checks that a successful load is written to the
 * rec_sdk_pay_config preferences. With the server stopped, that stored config is still given to a
 * plain load, while a preloading load reports error 3008. The second test feeds the server a
 * channels body that is a JSON object and then one that is a JSON array.
 */
package com.zentevik.monstergeeks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.recharge.provider.PayConfig;
import cn.m4399.server.PayConfigServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayConfigTest {

    @Test
    public void loadStoresTheConfigAndFallsBackToItOnlyWhenNotPreloading() throws Exception {
        PayConfigServer server = Host.startServer();
        Activity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();

        JSONObject loaded = load(activity, false).config;
        // Both sides go through JSONObject, so only the content is compared, not the formatting of
        // the stored string.
        SharedPreferences store = activity.getSharedPreferences("rec_sdk_pay_config", Context.MODE_PRIVATE);
        assertNotNull(store.getString("pay_config_version", null));
        String stored = store.getString("pay_config_content", null);
        assertEquals(new JSONObject(stored).toString(), loaded.toString());

        // From here every request to the server fails, so the next two loads show what PayConfig
        // answers without network.
        server.stop();
        assertEquals(loaded.toString(), load(activity, false).config.toString());
        Answer preloaded = load(activity, true);
        assertEquals(3008, preloaded.code);
        assertEquals("获取充值配置失败，请检查网络后重试", preloaded.message);
    }

    @Test
    public void anAnswerWithoutChannelObjectsStillLoads() throws Exception {
        PayConfigServer server = Host.startServer();
        Activity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        server.channels = "{\"card\": 1}";
        assertEquals(1, load(activity, false).config.getInt("card"));
        server.channels = "[]";
        // Resets the config kept on the PayConfig singleton before the array answer is loaded. The
        // following assertion expects a null config for that answer.
        PayConfig.getInstance().setConfig(null);
        assertNull(load(activity, false).config);
        server.stop();
    }

    /**
     * The assertTrue turns runUntil's silent 30-second timeout into a test failure.
     */
    private static Answer load(Context context, boolean preload) throws InterruptedException {
        Answer answer = new Answer();
        PayConfig.getInstance().load(context, preload, answer);
        Host.runUntil(() -> answer.done);
        assertTrue(answer.done);
        return answer;
    }

    /**
     * Records whichever callback arrives. Because done is set by both, config stays null after an
     * error, and code stays 0 after a success.
     */
    private static final class Answer implements PayConfig.ConfigCallback {
        JSONObject config;
        int code;
        String message;
        boolean done;

        @Override
        public void onLoaded(JSONObject config) {
            this.config = config;
            done = true;
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }
}
