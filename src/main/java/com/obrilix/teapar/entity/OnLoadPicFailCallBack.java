package com.obrilix.teapar.entity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * Shows a fixed picture where an image fails to load. Shared between views, so it keeps no
 * per-view state.
 */
public class OnLoadPicFailCallBack extends DefaultBitmapLoadCallBack<ImageView> {

	private final int failDrawableRes;

	public OnLoadPicFailCallBack(int failDrawableRes) {
		this.failDrawableRes = failDrawableRes;
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		container.setImageResource(failDrawableRes);
	}
}
