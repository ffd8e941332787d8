package com.talvelix.framework.audio;

import android.media.MediaPlayer;

/**
 * Streams a single music track at a time. Do not be confused by the similarity
 * of the interface to SoundEffectPlayer's interface, as that is for sound
 * effects, not music.
 * 
 * @see Music
 * @see SoundEffectPlayer
 */
public class MusicPlayer {
	public static final int NO_LOOP = -1;

	private final Music music;

	private MediaPlayer mediaPlayer;

	private volatile boolean isPaused;

	public MusicPlayer(Music music) {
		this.music = music;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public boolean isStopped() {
		return mediaPlayer == null;
	}

	/**
	 * Resumes in place after pause, otherwise restarts from the beginning with full looping.
	 */
	public void play() {
		if (isPaused) {
			mediaPlayer.start();
			isPaused = false;
		} else {
			play(0);
		}
	}

	/**
	 * Zero loops the whole track, a positive value seeks there on completion, and NO_LOOP or any
	 * negative value plays once.
	 */
	public void play(int loopTo) {
		isPaused = false;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			// Reset clears the old data source so the same player can load again, but not the
			// listeners: a loop point set by an earlier play goes too.
			mediaPlayer.reset();
			mediaPlayer.setOnCompletionListener(null);
		}

		if (loopTo == 0) {
			mediaPlayer.setLooping(true);
		} else if (loopTo > 0) {
			mediaPlayer
					.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							mp.start();
						}
					});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The seek listener starts playback once this seek finishes.
					mp.seekTo(loopTo);
				}
			});
		}

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer.start();
			}
		});

		try {
			mediaPlayer.setDataSource(music.descriptor.getFileDescriptor(),
					music.descriptor.getStartOffset(),
					music.descriptor.getLength());
			// Playback starts from the prepared listener, so this call returns before audio
			// begins.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// On failure the player is dropped, so isStopped reports true afterwards.
			mediaPlayer.release();
			mediaPlayer = null;
			throw new RuntimeException(e);
		}
	}

	/**
	 * Requires a started player; after stop this throws because the player is null.
	 */
	public void pause() {
		mediaPlayer.pause();
		isPaused = true;
	}

	public void stop() {
		mediaPlayer.release();
		mediaPlayer = null;
		isPaused = false;
	}
}
