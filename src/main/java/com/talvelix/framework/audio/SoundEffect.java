package com.talvelix.framework.audio;

/**
 * Represents a single sound effect that is a part of a
 * SoundEffectCollection.
 * 
 * @see SoundEffectCollection
 */
public class SoundEffect {
	final SoundEffectCollection collection;

	final long offset;
	final long length;

	/**
	 * Offset is relative to the start of the collection's asset and length is in bytes.
	 */
	public SoundEffect(SoundEffectCollection collection, long offset, long length) {
		this.collection = collection;
		this.offset = offset;
		this.length = length;
	}
}
