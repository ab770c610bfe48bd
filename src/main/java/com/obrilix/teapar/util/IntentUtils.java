package com.obrilix.teapar.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Records a video with the camera app and hands back its file and a thumbnail.
 */
public class IntentUtils {

	public interface OnRecordFinish {
		void onRecordFinish(Uri mp4Uri, Bitmap thumb);
	}

	/**
	 * The hosts give the request code of their picture picker, whose result branch they check
	 * first; the recording asks under a code of its own so that its result reaches it.
	 */
	private static final int VIDEO_CODE_OFFSET = 1000;
	private final Activity act;
	private final int requestCode;
	private OnRecordFinish onRecordFinish;

	public IntentUtils(Activity act, int requestCode) {
		this.act = act;
		this.requestCode = requestCode + VIDEO_CODE_OFFSET;
	}

	public void recordVideo() {
		act.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
	}

	public void setOnRecordFinish(OnRecordFinish onRecordFinish) {
		this.onRecordFinish = onRecordFinish;
	}

	public void onActivityResult(int req, int result, Intent data) {
		if (req != requestCode || result != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		Bitmap thumb = null;
		if ("content".equals(uri.getScheme())) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(act, uri);
				thumb = retriever.getFrameAtTime();
			} catch (RuntimeException e) {
				thumb = null;
			} finally {
				try {
					retriever.release();
				} catch (Exception ignored) {
				}
			}
		} else if (uri.getPath() != null) {
			thumb = ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
		}
		if (onRecordFinish != null) {
			onRecordFinish.onRecordFinish(uri, thumb);
		}
	}
}
