// Stand-in for the payment SDK's string helpers.
package cn.m4399.recharge.utils.common;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
