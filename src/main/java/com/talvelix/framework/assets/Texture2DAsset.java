/*
 * Marks a public Texture2D field for AnnotatedAssetLoader, which decodes the asset at path into a
 * bitmap and passes it with mode.
 */
package com.talvelix.framework.assets;

import com.talvelix.framework.graphics.Texture2D;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see com.talvelix.framework.graphics.Texture2D
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Texture2DAsset {
	/**
	 * Asset path opened through AssetManager.open and decoded by BitmapFactory.
	 */
	String path();

	/**
	 * Passed unchanged to Texture2D; defaults to CLAMP_MODE.
	 */
	int mode() default Texture2D.CLAMP_MODE;
}
