// Stand-in for the payment SDK's resource look-up: the app's string resource of a given name.
package cn.m4399.recharge.utils.common;

import android.content.Context;

import cn.m4399.recharge.provider.RechargeProvider;

public class FtnnRes {

    public static String RStringStr(String name) {
        Context context = RechargeProvider.getAppContext();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
