/*
 * Builds its record and play buttons in code and wires them in buildRel. Pressing record starts
 * SoundMeter writing a per-view file in the activity's external cache. Lifting or cancelling the
 * touch stops the recording and keeps the path only if the file has content, which shows play and
 * lets getMediaResourceMp3 return the file. Play hands that path to a fresh Player.
 */
package com.obrilix.teapar.audio;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cloud.common.entity.MediaResource;
import com.obrilix.teapar.R;

import java.io.File;

/**
 * The record-and-play row of a homework answer: hold the button to record (the activity's hint
 * view shows meanwhile), release to keep the recording, tap play to hear it.
 */
public class AudioRecordViewRLT extends RelativeLayout {

	private final Button record;
	private final Button play;
	private final SoundMeter meter = new SoundMeter();
	private Player player;
	private String mp3Path;

	public AudioRecordViewRLT(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		record = new Button(context);
		record.setText(R.string.arv_hold_to_record);
		play = new Button(context);
		play.setText(R.string.arv_play);
		play.setVisibility(GONE);
		row.addView(record);
		row.addView(play);
		addView(row);
	}

	public void buildRel(final Activity act, final View popView) {
		// identityHashCode keeps two of these views in one process from sharing a file, while
		// repeated recordings from this view overwrite the same file.
		final String name = "homework_record_" + System.identityHashCode(this) + ".mp3";
		record.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popView != null) {
						popView.setVisibility(VISIBLE);
					}
					meter.start(act, name);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					meter.stop();
					if (popView != null) {
						popView.setVisibility(GONE);
					}
					File file = new File(act.getExternalCacheDir(), name);
					// A missing or zero-length file clears the path, which hides play and makes
					// getMediaResourceMp3 return null.
					mp3Path = file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
					play.setVisibility(mp3Path == null ? GONE : VISIBLE);
				}
				// Consuming every touch keeps the button from also treating the press as a click.
				return true;
			}
		});
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous Player is released first, so an earlier playback stops before the
				// new one starts.
				if (player != null) {
					player.release();
				}
				player = new Player(getResources());
				player.playUrl(mp3Path);
			}
		});
	}

	/**
	 * The recording, or null when nothing was recorded.
	 */
	public MediaResource getMediaResourceMp3() {
		return mp3Path == null ? null : new MediaResource(mp3Path, MediaResource.AUDIO, null);
	}
}
