/*
 * Uploads its bitmap as an OpenGL ES 2D texture once a texture ID is assigned, with linear
 * filtering and either edge clamping or repeating.
 */
package com.talvelix.framework.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLUtils;

public class Texture2D extends Texture {

    public static final int CLAMP_MODE = 1;
    public static final int WRAP_MODE = 2;

    /**
     * Either CLAMP_MODE or WRAP_MODE; any other value leaves the wrap settings at the GL defaults.
     */
    private final int mode;

    public Texture2D(Bitmap bitmap) {
        this(bitmap, CLAMP_MODE);
    }

    public Texture2D(Bitmap bitmap, int mode) {
        super(bitmap);
        this.mode = mode;
    }

    @Override
    protected void onBind(int texID) {
        // Binding first makes every upload and parameter call that follows apply to this texture
        // ID.
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texID);
        GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, getBitmap(), 0);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_LINEAR);
        switch (mode) {
            case CLAMP_MODE:
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
                break;
            case WRAP_MODE:
                // Repeating lets texture coordinates above 1 tile the image, which SpriteBatcher's
                // tiled drawing depends on.
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_REPEAT);
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_REPEAT);
                break;
        }
    }

}
