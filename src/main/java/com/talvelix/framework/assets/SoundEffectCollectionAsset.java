/*
 * Marks a public SoundEffectCollection field for AnnotatedAssetLoader; value is the asset path
 * opened as a file descriptor, kept at runtime.
 */
package com.talvelix.framework.assets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see com.talvelix.framework.audio.SoundEffectCollection
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SoundEffectCollectionAsset {
	String value();
}
