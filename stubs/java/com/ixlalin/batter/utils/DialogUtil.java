// Stand-in for com.ixlalin.batter (utils.DialogUtil): a confirm dialog with OK and Cancel.
package com.ixlalin.batter.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    public static AlertDialog showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
