/*
 * Fills public fields from the app's assets by reflection. Each field whose declared type is
 * exactly Texture2D, SoundEffectCollection or Music and that carries the matching annotation gets
 * a newly built object. Every other field is skipped silently, and any load failure is rethrown as
 * a RuntimeException that names the field.
 */
package com.talvelix.framework.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvelix.framework.StaticSingletonInstantiationError;
import com.talvelix.framework.audio.Music;
import com.talvelix.framework.audio.SoundEffectCollection;
import com.talvelix.framework.graphics.Texture2D;

import java.io.InputStream;
import java.lang.reflect.Field;

public final class AnnotatedAssetLoader {
	private AnnotatedAssetLoader() {
		throw new StaticSingletonInstantiationError(AnnotatedAssetLoader.class);
	}

	/**
	 * Passes a null target, so only static fields can be set. An annotated instance field makes
	 * Field.set throw, and that error surfaces as the wrapped RuntimeException.
	 */
	public static void loadStatic(Context context, Class<?> assetClass) {
		Field[] fields = assetClass.getFields();
		int len = fields.length;
		for (int i = 0; i < len; i++) {
			loadField(context, fields[i], null);
		}
	}

	public static void load(Context context, Object assetObject) {
		// getFields returns only public fields, inherited ones included. Static fields found here
		// are also set, because Field.set ignores the object for them.
		Field[] fields = assetObject.getClass().getFields();
		int len = fields.length;
		for (int i = 0; i < len; i++) {
			loadField(context, fields[i], assetObject);
		}
	}

	/**
	 * The type test uses ==, so a field declared as a subclass or a supertype is skipped even when
	 * it is annotated.
	 */
	private static void loadField(Context context, Field field, Object object) {
		Class<?> fieldType = field.getType();
		if (fieldType == Texture2D.class
				&& field.isAnnotationPresent(Texture2DAsset.class)) {
			loadTexture(context, field, object);
		} else if (fieldType == SoundEffectCollection.class
				&& field.isAnnotationPresent(SoundEffectCollectionAsset.class)) {
			loadSoundEffectCollection(context, field, object);
		} else if (fieldType == Music.class
				&& field.isAnnotationPresent(MusicAsset.class)) {
			loadMusic(context, field, object);
		}
	}

	private static void loadTexture(Context context, Field field, Object object) {
		Texture2DAsset assetAnnotation = field
				.getAnnotation(Texture2DAsset.class);
		try {
			// The path is relative to the assets folder. The stream is needed only while the
			// bitmap is decoded.
			InputStream stream = context.getAssets().open(assetAnnotation.path());
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			field.set(object, new Texture2D(bitmap, assetAnnotation.mode()));
		} catch (Exception e) {
			throw new RuntimeException(
					String.format(
							"Texture2D asset could not be loaded and assigned to: %s.",
							field), e);
		}
	}

	private static void loadSoundEffectCollection(Context context,
			Field field, Object object) {
		SoundEffectCollectionAsset assetAnnotation = field
				.getAnnotation(SoundEffectCollectionAsset.class);
		try {
			// AssetManager.openFd works only on assets stored uncompressed in the package; a
			// compressed file throws here. The open descriptor then stays with the collection.
			field.set(object, new SoundEffectCollection(context.getAssets()
					.openFd(assetAnnotation.value())));
		} catch (Exception e) {
			throw new RuntimeException(
					String.format(
							"Sound effect collection asset could not be loaded and assigned to: %s.",
							field), e);
		}
	}

	private static void loadMusic(Context context, Field field, Object object) {
		MusicAsset assetAnnotation = field.getAnnotation(MusicAsset.class);
		try {
			// The same openFd limits apply here. The descriptor is kept by Music so that
			// MusicPlayer can stream from it later.
			field.set(object, new Music(context.getAssets().openFd(
					assetAnnotation.value())));
		} catch (Exception e) {
			throw new RuntimeException(
					String.format(
							"Music asset could not be loaded and assigned to: %s.",
							field), e);
		}
	}
}
