// Stand-in for the karics zxing QR scanner: with no camera, it decodes a picture file (picked, or given as an extra) with zxing core.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.cloud.common.util.BitmapCut;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.wq.photo.MediaChoseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads the picture named by the extra "zx_image_path", or else lets the user pick one with MediaChoseActivity, and
 * returns RESULT_OK with the extra "codedContent" = the decoded text. A picture without a code gives a toast and
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "zx_image_path";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path != null) {
            finishWith(path);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, MediaChoseActivity.class).putExtra("chose_mode", 1)
                    .putExtra("max_chose_count", 1), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("data");
        if (requestCode == PICK && resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
            finishWith(paths.get(0));
        } else {
            finish();
        }
    }

    private void finishWith(String path) {
        String text = decode(path);
        if (text == null) {
            Toast.makeText(this, R.string.zx_no_code, Toast.LENGTH_SHORT).show();
        } else {
            // Only "codedContent" is returned; the karics scanner also puts the scanned bitmap
            // under "codedBitmap".
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        }
        finish();
    }

    /** The text of the first code found in the picture file, or null. */
    static String decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapCut.decode(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap bm = BitmapCut.decode(path, o);
        if (bm == null) return null;
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
