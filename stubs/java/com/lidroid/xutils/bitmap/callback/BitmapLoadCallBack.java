// Stand-in for xUtils 2: callback of an image load into a view (reported by com.cloud.common's ILoader).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {
    /**
     * xUtils 2 also passes the display config and the load source here.
     */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap);

    /** drawable: what to show instead, may be null. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
