/*
 * Drives one MediaPlayer at a time. playUrl releases any current player, prepares the new source
 * asynchronously, and on preparation starts playback, runs the start action and begins a
 * main-thread tick that reports the position every 500 ms. Completion, a setup failure or an
 * explicit release frees the player, stops the tick and posts the completion action.
 */
package com.obrilix.teapar.audio;

import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays an MP3 from a URL or a file, reporting the time played as text while it runs.
 */
public class Player {

	public interface PlayTime {
		void time(String str);
	}

	private final Resources resources;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private PlayTime pt;
	private Runnable onStartPlayAction;
	private Runnable actionCompletion;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && pt != null) {
				int seconds = mediaPlayer.getCurrentPosition() / 1000;
				// Formats whole seconds as minutes and zero-padded seconds: 75300 ms gives 75 s
				// and the text 1:15.
				pt.time(String.format(resources.getConfiguration().locale, "%d:%02d", seconds / 60, seconds % 60));
			}
			// Re-posts only while a player exists, so once release nulls mediaPlayer the reports
			// end.
			if (mediaPlayer != null) {
				handler.postDelayed(this, 500);
			}
		}
	};

	public Player(Resources resources) {
		this.resources = resources;
	}

	public void setPt(PlayTime pt) {
		this.pt = pt;
	}

	public void setOnStartPlayAction(Runnable onStartPlayAction) {
		this.onStartPlayAction = onStartPlayAction;
	}

	public void setActionCompletion(Runnable actionCompletion) {
		this.actionCompletion = actionCompletion;
	}

	public void playUrl(String url) {
		release();
		final MediaPlayer mp = new MediaPlayer();
		mediaPlayer = mp;
		try {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(url);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
					if (onStartPlayAction != null) {
						onStartPlayAction.run();
					}
					handler.post(tick);
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					release();
				}
			});
			mp.prepareAsync();
		} catch (Exception e) {
			// Because mediaPlayer was set before setup began, this release also posts the
			// completion action, so callers receive it on failure too.
			release();
		}
	}

	/**
	 * Stops playback but keeps the player and its tick running; release is still needed to free
	 * it.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException ignored) {
				// not started yet
			}
		}
	}

	/**
	 * Frees the player and runs the completion action once; safe when idle.
	 */
	public void release() {
		handler.removeCallbacks(tick);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			if (actionCompletion != null) {
				// Posted rather than run directly, so the action runs later on the main thread,
				// including when release comes from a MediaPlayer callback.
				handler.post(actionCompletion);
			}
		}
	}
}
