// Stand-in for the payment SDK's log.
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class FtnnLog {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
