/*
 * Shows long toasts through the application instance from HTA, from either a string or a string
 * resource id.
 */
package com.obrilix.homeandschool.util;

import android.widget.Toast;

import com.obrilix.homeandschool.HTA;

public class MT {

	public static void show(final String msg) {
		Toast.makeText(HTA.getInstance(), msg, Toast.LENGTH_LONG).show();
	}
	
	public static void show(final int resMsg) {
		Toast.makeText(HTA.getInstance(), HTA.getInstance().getString(resMsg), Toast.LENGTH_LONG).show();
	}
}
