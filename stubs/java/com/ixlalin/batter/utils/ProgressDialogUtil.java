// Stand-in for com.ixlalin.batter (utils.ProgressDialogUtil): a progress dialog shown on creation; cancelling it cancels its request.
package com.ixlalin.batter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixlalin.batter.R;
import com.ixlalin.batter.volley.Request;

public class ProgressDialogUtil {
    private final ProgressDialog dialog;

    public ProgressDialogUtil(Context context, String msg, final Request request) {
        this(context, msg, true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (request != null) request.cancel();
            }
        });
    }

    public ProgressDialogUtil(Context context, String msg, boolean canDismiss) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(TextUtils.isEmpty(msg) ? context.getString(R.string.batter_loading) : msg);
        dialog.setCancelable(canDismiss);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dimiss() {
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window of a destroyed activity is already gone
        }
    }
}
