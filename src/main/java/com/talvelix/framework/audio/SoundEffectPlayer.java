/*
 * Plays SoundEffects through a single SoundPool that is created on the first load and limited to
 * maxStreams streams at once. A sound is playable only after load has mapped it to the ID returned
 * by SoundPool.load.
 */
package com.talvelix.framework.audio;

import android.media.AudioManager;
import android.media.SoundPool;

import com.talvelix.framework.collections.ArrayMap;

public class SoundEffectPlayer {
	private final int maxStreams;

	/**
	 * Maps each loaded effect to its SoundPool.load ID; its initial capacity is maxStreams.
	 */
	private final ArrayMap<SoundEffect, Integer> soundEffects;

	private SoundPool pool;

	public SoundEffectPlayer(int maxStreams) {
		this.maxStreams = maxStreams;
		soundEffects = new ArrayMap<SoundEffect, Integer>(maxStreams);
	}

	public void pause() {
		if (pool != null) {
			pool.autoPause();
		}
	}

	public void resume() {
		if (pool != null) {
			pool.autoResume();
		}
	}

	public void load(SoundEffect sound) {
		if (pool == null) {
			// The last parameter is unused.
			pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		}

		// Loads length bytes starting at the collection's start offset plus the effect's offset; a
		// collection at 4096 and an effect at 200 read from 4296. Loading the same effect again
		// replaces its entry.
		soundEffects
				.put(sound,
						pool.load(
								sound.collection.descriptor.getFileDescriptor(),
								sound.collection.descriptor.getStartOffset()
										+ sound.offset, sound.length, 1));
	}

	public int play(SoundEffect sound) {
		return play(sound, 1, 1, 1, 0, 1);
	}

	public int play(SoundEffect sound, int loop) {
		return play(sound, 1, 1, 1, loop, 1);
	}

	public int play(SoundEffect sound, float leftVolume, float rightVolume,
			int priority, int loop, float rate) {
		if (pool != null) {
			Integer streamId = soundEffects.get(sound);
			if (streamId != null) {
				return pool.play(streamId, leftVolume, rightVolume, priority,
						loop, rate);
			}
		}

		// Returned when no pool exists or the sound was never loaded.
		return -1;
	}

	public void stop(int streamId) {
		pool.stop(streamId);
	}

	/**
	 * After this, play returns -1 until sounds are loaded again, and the next load creates a new
	 * pool.
	 */
	public void release() {
		if (pool != null) {
			pool.release();
			pool = null;
		}

		soundEffects.clear();
	}
}
