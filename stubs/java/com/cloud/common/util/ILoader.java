// Stand-in for com.cloud.common (in-house utility library): loads images into ImageViews through Universal Image Loader (no View tags).
package com.cloud.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class ILoader {
    private static final ILoader INSTANCE = new ILoader();

    /** Sets up Universal Image Loader (memory and disk cache) once; later calls do nothing. */
    public static synchronized void init(Context ctx) {
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .resetViewBeforeLoading(true).considerExifParams(true).build();
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(ctx.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }

    public static ILoader getInstance() {
        return INSTANCE;
    }

    /** Loads url (http(s) or file://) into the view; a newer call for the same view replaces an older one. */
    public void display(ImageView view, String url) {
        init(view.getContext());
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void displayS(ImageView view, String url) {
        INSTANCE.display(view, url);
    }

    /**
     * Loads url into the view and reports to cb, an xUtils BitmapLoadCallBack: onLoadCompleted(view, url, bitmap, ...)
     * or onLoadFailed(view, url, drawable). The callback is called by name so that its extra parameters may be left null.
     */
    public static void displayS(ImageView view, String url, final Object cb) {
        if (cb == null) {
            displayS(view, url);
            return;
        }
        init(view.getContext());
        ImageLoader.getInstance().displayImage(url, view, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
                report(cb, bitmap != null ? "onLoadCompleted" : "onLoadFailed", v, uri, bitmap);
            }

            @Override
            public void onLoadingFailed(String uri, View v, FailReason reason) {
                report(cb, "onLoadFailed", v, uri, null);
            }
        });
    }

    private static void report(Object cb, String name, View view, String uri, Object image) {
        for (Method m : cb.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals(name) && p.length >= 3 && p[0].isInstance(view) && p[1] == String.class
                    && (image == null || p[2].isInstance(image))) {
                Object[] args = new Object[p.length];
                args[0] = view;
                args[1] = uri;
                args[2] = image;
                try {
                    m.setAccessible(true);
                    m.invoke(cb, args);
                } catch (ReflectiveOperationException e) {
                    Log.w("ILoader", "callback " + name + " failed", e);
                }
                return;
            }
        }
    }

    /** The disk-cache file of an already loaded url, or null when it is not cached. */
    public File getDiskFile(String url) {
        if (!ImageLoader.getInstance().isInited()) return null;
        File f = ImageLoader.getInstance().getDiskCache().get(url);
        return f != null && f.exists() ? f : null;
    }

    /** The cached bitmap of url (memory, then disk), or null; never goes to the network. */
    public Bitmap getBitmap(String url) {
        if (!ImageLoader.getInstance().isInited() || url == null) return null;
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        if (!cached.isEmpty()) return cached.get(0);
        File f = getDiskFile(url);
        return f == null ? null : BitmapFactory.decodeFile(f.getPath());
    }
}
