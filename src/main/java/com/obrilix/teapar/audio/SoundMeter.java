package com.obrilix.teapar.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone into the external cache folder and reports the loudness while it
 * records. MediaRecorder has no MP3 encoder: the file (named *.mp3 by its callers) holds an
 * AAC stream, which MediaPlayer plays whatever its name.
 */
public class SoundMeter {

	private MediaRecorder recorder;

	public void start(Context ctx, String fileName) {
		// Ends any earlier recording so only one recorder holds the microphone.
		stop();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder requires this order: source, then format, then encoder, then file,
			// then prepare.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(new File(ctx.getExternalCacheDir(), fileName).getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// A failure at any step frees the recorder and leaves it null.
			stop();
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				// stop throws when no valid audio was captured, for example right after start.
				recorder.stop();
			} catch (RuntimeException ignored) {
				// nothing was recorded
			}
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * The loudness since the last call, scaled into 0..13.
	 */
	public double getAmplitude() {
		if (recorder == null) {
			return 0;
		}
		try {
			// getMaxAmplitude goes up to 32767, and 32767 / 2500 is about 13.1.
			return recorder.getMaxAmplitude() / 2500.0;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
