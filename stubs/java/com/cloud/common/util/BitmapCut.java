// Stand-in for com.cloud.common (in-house utility library): decodes a picture scaled down to about screen size for upload.
package com.cloud.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCut {
    private static final int MAX_W = 480, MAX_H = 800;

    /** The picture at path, sampled down by a power of two to about 480x800; null if it cannot be decoded. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= MAX_W && o.outHeight / (sample * 2) >= MAX_H) sample *= 2;
        o.inSampleSize = sample;
        o.inJustDecodeBounds = false;
        return decode(path, o);
    }

    /** Decodes through a stream of our own (BitmapFactory.decodeFile's close path fails under Robolectric's native graphics). */
    public static Bitmap decode(String path, BitmapFactory.Options o) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        }
    }
}
