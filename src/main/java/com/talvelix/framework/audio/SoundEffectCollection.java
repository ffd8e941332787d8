package com.talvelix.framework.audio;

import android.content.res.AssetFileDescriptor;

/**
 * A collection of many sound effects in a single file.
 * 
 * @see SoundEffect
 */
public class SoundEffectCollection {
	/**
	 * One descriptor shared by every SoundEffect cut from this file.
	 */
	final AssetFileDescriptor descriptor;

	public SoundEffectCollection(AssetFileDescriptor descriptor) {
		this.descriptor = descriptor;
	}
}
