// Stand-in for xUtils 2: image-load callback that puts the bitmap (or the failure drawable) into an ImageView.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {
    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap) {
        // Other views are left as they are; xUtils 2 sets the bitmap as their background.
        if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        if (container instanceof ImageView && drawable != null) ((ImageView) container).setImageDrawable(drawable);
    }
}
