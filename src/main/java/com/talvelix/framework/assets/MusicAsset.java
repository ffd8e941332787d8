/*
 * Marks a public Music field for AnnotatedAssetLoader; value is the asset path given to openFd,
 * kept at runtime for reflection.
 */
package com.talvelix.framework.assets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see com.talvelix.framework.audio.Music
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MusicAsset {
	String value();
}
