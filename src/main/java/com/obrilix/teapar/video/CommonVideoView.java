package com.obrilix.teapar.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a video, from http or a local file, with the standard controls; fills the screen in
 * landscape.
 */
public class CommonVideoView extends FrameLayout {

	private final VideoView videoView;
	private int normalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public CommonVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		videoView.setMediaController(new MediaController(context));
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
	}

	public void start(Uri uri) {
		videoView.setVideoURI(uri);
		videoView.start();
	}

	public void setFullScreen() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			normalHeight = lp.height;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(lp);
		}
	}

	public void setNormalScreen() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = normalHeight;
			setLayoutParams(lp);
		}
	}
}
