/*
 * Fetches the recharge configuration from a server on each load call and hands it to a
 * ConfigCallback, keeping a copy in a property store for later use. load posts the game union
 * setting and shows a progress dialog while the request runs. It routes a JSON answer to
 * saveConfig and any failure to fallbackToLocal. saveConfig caches the version and the pay_config
 * string, parses that string into the shared config field, warms the image cache with each
 * channel's icon, then calls onLoaded. fallbackToLocal serves the cached copy only when the call
 * was not a preload, and otherwise reports error 3008.
 */
package cn.m4399.recharge.provider;

import android.content.Context;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.RechargeSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;
import cn.m4399.recharge.utils.common.PropertyUtils;
import cn.m4399.recharge.utils.common.StringUtils;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfig {

    /**
     * 单例
     */
    private static PayConfig instance = null;

    public interface ConfigCallback {
        void onLoaded(JSONObject config);

        void onError(int code, String message);
    }

    /**
     * Starts as a no-op so callback is never null. load replaces it only when given a non-null
     * callback, so a null argument keeps the callback from the previous load.
     */
    private ConfigCallback callback = new ConfigCallback() {
        @Override
        public void onLoaded(JSONObject config) {
        }

        @Override
        public void onError(int code, String message) {
        }
    };

    /**
     * 充值配置
     */
    private JSONObject config;

    /**
     * 是否正在预加载
     */
    private boolean preload;

    /**
     * Set to true by saveConfig after any non-null response, even when pay_config was empty or
     * could not be parsed.
     */
    private boolean configLoaded = false;

    /**
     * Rebuilt on every load before the request starts, because saveConfig and readLocalConfig both
     * read and write through it.
     */
    private PropertyUtils propertyStore;

    /**
     * Kept from onStart until onFinish so onFinish can dismiss it.
     */
    private ProgressDialog progressDialog;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        if (instance == null) {
            instance = new PayConfig();
        }
        return instance;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * When preload is true, a failed request reports an error without trying the cached copy.
     */
    public void load(final Context context, boolean preload, ConfigCallback callback) {
        this.preload = preload;

        propertyStore = new PropertyUtils(RechargeProvider.getAppContext(), "rec_sdk",
                "pay_config");

        if (callback != null) {
            this.callback = callback;
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("game_union", RechargeSettings.getSettings().getGameUnion());

        FtnnLog.v("PayConfig", "preload: i" + preload + ", load rec config params: " + params);

        // The system property m4399.rec.config_url overrides the endpoint; otherwise the built-in
        // address is used.
        String url = System.getProperty("m4399.rec.config_url", "https://m.4399.com/pay/sdk_pay_notify.php?ac=paycon");
        // The handler's callbacks run after load has returned, and they share this instance's
        // fields.
        httpClient.post(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        PayConfig.this.progressDialog =
                                ProgressDialog.show(context, FtnnRes.RStringStr("m4399_rec_on_fetching_config"));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The null check covers a finish without a shown dialog, and clearing the
                        // field stops a later finish from dismissing it twice.
                        if (PayConfig.this.progressDialog != null) {
                            PayConfig.this.progressDialog.dismiss();
                            PayConfig.this.progressDialog = null;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        FtnnLog.v("PayConfig", "load rec config, onSuccess: [ statusCode="
                                + statusCode + ", response=" + response + "]");
                        // A successful status whose JSON body is null still goes to
                        // fallbackToLocal.
                        if (response != null) {
                            saveConfig(response);
                        } else {
                            fallbackToLocal();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        FtnnLog.v("PayConfig", "load rec config, onFailure: [ statusCode="
                                + statusCode + ", errorResponse=" + errorResponse + "]");

                        fallbackToLocal();
                    }

                    // This overload receives bodies that could not be parsed as a JSON object, and
                    // they take the same fallback path.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        FtnnLog.v("PayConfig", "load rec config, onFailure: [ statusCode="
                                + statusCode + ", responseString=" + responseString + "]");

                        fallbackToLocal();
                    }
                });
    }

    /**
     * Example: {"version":"v2","pay_config":"{\"ch1\":{\"ico_url\":\"...\"}}"} stores both
     * strings, then parses the inner string into config, so ch1's icon is preloaded.
     */
    private void saveConfig(JSONObject config) {
        String version = config.optString("version");
        if (!StringUtils.isEmpty(version)) {
            saveProperty("pay_config_version", version);
        }

        String payConfig = config.optString("pay_config");
        if (!StringUtils.isEmpty(payConfig)) {
            saveProperty("pay_config_content", payConfig);
            try {
                // If parsing fails, or pay_config is empty, config keeps whatever it held before,
                // and onLoaded receives that value, which may be null.
                this.config = new JSONObject(payConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (this.config != null) {
            preloadIcons();
        }

        configLoaded = true;

        callback.onLoaded(this.config);
    }

    /**
     * Walks every top-level key of config, and only values that are JSON objects count as
     * channels. Each channel's ico_url goes to the shared image loader with a null listener, so
     * the load only fills the cache.
     */
    private void preloadIcons() {
        ImageLoader imageLoader = RechargeProvider.getImageLoader();
        DisplayImageOptions imageOptions = RechargeProvider.getDisplayImageOptions();
        String url;
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONObject channel = config.optJSONObject(key);
            if (channel != null) {
                url = channel.optString("ico_url");
                imageLoader.loadImage(url, imageOptions, null);
            }
        }
    }

    private void fallbackToLocal() {
        if (!preload) {
            // The try also covers the callback, so an exception thrown inside onLoaded or onError
            // is printed and swallowed here.
            try {
                JSONObject config = readLocalConfig("pay_config_content");
                if (config != null) {
                    // The cached copy goes only to the callback, and config and configLoaded are
                    // left unchanged.
                    callback.onLoaded(config);
                } else {
                    callback.onError(3008,
                            FtnnRes.RStringStr("m4399_rec_result_access_rec_config_error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.onError(3008,
                    FtnnRes.RStringStr("m4399_rec_result_access_rec_config_error"));
        }
    }

    private void saveProperty(String key, String value) {
        propertyStore.setProperty(key, value);
    }

    /**
     * Returns null when nothing is cached under pay_config_content or when the cached text is not
     * valid JSON.
     */
    private JSONObject readLocalConfig(String key) {
        JSONObject temp = null;
        String config = propertyStore.getProperty("pay_config_content", null);
        FtnnLog.v("PayConfig", "read local rec config: " + config);

        if (config != null) {
            try {
                temp = new JSONObject(config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }
}
