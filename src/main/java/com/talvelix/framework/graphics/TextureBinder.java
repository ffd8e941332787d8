/*
 * Gives a group of textures GL texture IDs in one call and uploads each through its bind step. It
 * then unbinds the 2D target so no texture stays bound.
 */
package com.talvelix.framework.graphics;

import android.opengl.GLES10;

import com.talvelix.framework.StaticSingletonInstantiationError;

public final class TextureBinder {

    private TextureBinder() {
        throw new StaticSingletonInstantiationError(TextureBinder.class);
    }

    public static void bind(Texture2D... textures) {
        int[] texIDs = new int[textures.length];
        GLES10.glGenTextures(textures.length, texIDs, 0);
        for (int i = 0; i < textures.length; i++) {
            textures[i].bind(texIDs[i]);
        }
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, 0);
    }
}
