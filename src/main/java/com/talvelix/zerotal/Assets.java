/*
 * Holds the game's textures, music and sound-effect collection as static fields whose annotations
 * give each file path and texture mode. ZerotalActivity fills them through
 * AnnotatedAssetLoader.loadStatic in onResume, then calls unload once the GL surface has bound
 * both textures.
 */
package com.talvelix.zerotal;

import com.talvelix.framework.StaticSingletonInstantiationError;
import com.talvelix.framework.assets.MusicAsset;
import com.talvelix.framework.assets.SoundEffectCollectionAsset;
import com.talvelix.framework.assets.Texture2DAsset;
import com.talvelix.framework.audio.Music;
import com.talvelix.framework.audio.SoundEffectCollection;
import com.talvelix.framework.graphics.Texture2D;

/** Contains static references to all assets that can be loaded in sync with the activity life cycle. */
public final class Assets {
    /**
     * Throws on any instantiation, so the class is only used through its static members.
     */
    private Assets() { throw new StaticSingletonInstantiationError(Assets.class); }


    @Texture2DAsset(mode = Texture2D.CLAMP_MODE, path = "content/spritemap-texture.png")
    public static Texture2D spritemapTexture;

    @Texture2DAsset(mode = Texture2D.WRAP_MODE, path = "content/background-texture.png")
    public static Texture2D backgroundTexture;

    @MusicAsset("content/intro-music.ogg")
    public static Music introMusic;

    @MusicAsset("content/loop-music.ogg")
    public static Music loopMusic;

    @SoundEffectCollectionAsset("content/sound-effects.ogg")
    public static SoundEffectCollection soundEffects;


    /**
     * Recycles only the two textures; the music and sound-effect fields are left as they are.
     */
    public static void unload() {
        backgroundTexture.recycle();
        spritemapTexture.recycle();
    }
}
