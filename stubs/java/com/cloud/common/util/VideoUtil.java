// Stand-in for com.cloud.common (in-house utility library): the duration of an audio or video file or URL, as text in seconds.
package com.cloud.common.util;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class VideoUtil {
    /** Duration in whole seconds followed by '"' (for example 12"), or "" when it cannot be read. */
    public static String getRingDuringForSec(String url) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) r.setDataSource(url, new HashMap<String, String>());
            else r.setDataSource(url);
            String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? "" : Math.round(Long.parseLong(ms) / 1000.0) + "\"";
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
