// Stand-in for the payment SDK's property store, kept in SharedPreferences named after its two strings.
package cn.m4399.recharge.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PropertyUtils {

    private final SharedPreferences preferences;

    public PropertyUtils(Context context, String dir, String name) {
        preferences = context.getSharedPreferences(dir + "_" + name, Context.MODE_PRIVATE);
    }

    public String getProperty(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
