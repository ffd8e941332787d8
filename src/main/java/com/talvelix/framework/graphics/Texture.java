package com.talvelix.framework.graphics;

import android.graphics.Bitmap;

/**
 * Wraps a bitmap and the OpenGL ES texture ID it is bound to; the ID stays 0 until bind is called.
 */
public abstract class Texture {

    public final int width;
    public final int height;

    private final Bitmap bitmap;
    private int textureID;

    public Texture(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.bitmap = bitmap;
    }

    /**
     * Gets the ID of this texture.
     *
     * @return The texture ID to be used to bind this texture with OpenGL ES.
     */
    public final int getTextureID() {
        return textureID;
    }

    public void recycle() {
        // The check stops a second recycle call on a bitmap that is already recycled.
        if (!bitmap.isRecycled()) bitmap.recycle();
    }

    /**
     * Gets the bitmap of this texture.
     *
     * @return The bitmap to render onto the GL texture.
     */
    protected final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Binds an identifier to this texture and allows it to render the bitmap onto it.
     *
     * @param texID The OpenGL ES texture ID.
     */
    protected final void bind(int texID) {
        // The ID is stored before onBind so subclasses and getTextureID see it during the upload.
        textureID = texID;
        onBind(texID);
    }

    /**
     * Called after the ID is set; subclasses upload the bitmap and set texture parameters here.
     */
    protected void onBind(int texID) { }

}
