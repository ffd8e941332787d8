package com.talvelix.framework.audio;

import android.content.res.AssetFileDescriptor;

/**
 * Represents a music file to be streamed by MusicPlayer.
 * 
 * @see MusicPlayer
 */
public class Music {
	/**
	 * Points into the asset file; MusicPlayer reads its offset and length.
	 */
	public final AssetFileDescriptor descriptor;

	public Music(AssetFileDescriptor descriptor) {
		this.descriptor = descriptor;
	}
}
