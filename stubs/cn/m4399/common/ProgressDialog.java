// Stand-in for the payment SDK's progress dialog: a plain Android progress dialog with a message.
package cn.m4399.common;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

    private ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }
}
