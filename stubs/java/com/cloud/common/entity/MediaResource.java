// Stand-in for com.cloud.common (in-house utility library): a picked or recorded media item (picture, video or audio).
package com.cloud.common.entity;

import android.graphics.Bitmap;
import android.net.Uri;

public class MediaResource {
    /** Type codes, as the app's homework content uses them: 2 picture, 3 video, 4 sound. */
    public static final int PIC = 2, VIDEO = 3, AUDIO = 4;

    private final int type;
    private String picOrFilePath;
    private String thumbnailUrl;
    private Uri mp4Uri;
    private Bitmap mp4Thum;

    public MediaResource(String picOrFilePath) {
        this(picOrFilePath, PIC, null);
    }

    public MediaResource(String path, int type, String thumbnailUrl) {
        this.picOrFilePath = path;
        this.type = type;
        this.thumbnailUrl = thumbnailUrl;
    }

    /** A locally recorded video and its thumbnail. */
    public MediaResource(Uri mp4Uri, Bitmap thumb) {
        this(mp4Uri.getPath(), VIDEO, null);
        this.mp4Uri = mp4Uri;
        this.mp4Thum = thumb;
    }

    public boolean isPic() {
        return type == PIC;
    }

    public boolean isVideo() {
        return type == VIDEO;
    }

    public boolean isAudio() {
        return type == AUDIO;
    }

    public String getPicOrFilePath() {
        return picOrFilePath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Uri getMp4Uri() {
        return mp4Uri;
    }

    public Bitmap getMp4Thum() {
        return mp4Thum;
    }

    @Override
    public String toString() {
        return "MediaResource{type=" + type + ", path=" + picOrFilePath + ", thumbnail=" + thumbnailUrl + ", mp4=" + mp4Uri + "}";
    }
}
