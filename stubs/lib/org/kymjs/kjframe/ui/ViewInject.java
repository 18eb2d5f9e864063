// Stand-in for KJFrameForAndroid's ViewInject: toast and progress-dialog shortcuts.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class ViewInject {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** Shows a progress dialog with the message and returns it. */
    public static ProgressDialog getprogress(Activity activity, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
