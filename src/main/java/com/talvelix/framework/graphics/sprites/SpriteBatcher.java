/*
 * Turns sprite, atlas and text draw calls into textured quads in a SpriteBuffer, all sampled from
 * one atlas texture. beginBatch binds the atlas, the draw methods append quads, and endBatch
 * issues one triangle-strip draw for everything appended since the last flush. Texture coordinates
 * are normalised 0 to 1 values, computed from pixel rectangles where needed.
 */
package com.talvelix.framework.graphics.sprites;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES10;

import com.talvelix.framework.graphics.GraphicsBatcher;
import com.talvelix.framework.graphics.Texture2D;

public class SpriteBatcher implements GraphicsBatcher {

    private final SpriteBuffer buffer;
    private final Texture2D atlas;

    public SpriteBatcher(SpriteBuffer buffer, Texture2D atlas) {
        this.buffer = buffer;
        this.atlas = atlas;
    }

    @Override
    public void beginBatch() {
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, atlas.getTextureID());
    }

    @Override
    public void endBatch() {
        // Every quad adds six vertices, so a non-empty buffer holds at least six. Two quads give
        // 12 vertices, and only vertices 1 to 10 are drawn.
        int size = buffer.size();
        if (size > 0) {
            // Skip the leading and trailing degenerate vertices
            buffer.flush(1, size - 2);
        }
    }

    public void drawSpriteAtlas(float x, float y) {
        putQuad(0, 0, 1, 1, x, y, x + atlas.width, y + atlas.height);
    }

    public void drawSpriteAtlas(float left, float top, float right, float bottom) {
        putQuad(0, 0, 1, 1, left, top, right, bottom);
    }

    public void drawSpriteAtlas(RectF destRect) {
        putQuad(0, 0, 1, 1, destRect.left, destRect.top, destRect.right, destRect.bottom);
    }

    public void drawSpriteAtlasTiled(float left, float top, float right, float bottom) {
        // Coordinates above 1 repeat the atlas when it uses WRAP_MODE; a 512-pixel-wide rectangle
        // over a 256-pixel atlas gives u1 = 2, which is two copies across.
        float u1 = (right - left) / atlas.width;
        float v1 = (bottom - top) / atlas.height;
        putQuad(0, 0, u1, v1, left, top, right, bottom);
    }

    public void drawSpriteAtlasTiled(RectF rect) {
        float width = rect.width();
        float height = rect.height();
        float u1 = width / atlas.width;
        float v1 = height / atlas.height;
        putQuad(0, 0, u1, v1, rect.left, rect.top, rect.right, rect.bottom);
    }

    public void drawSprite(Sprite sprite, float left, float top, float right, float bottom) {
        putQuad(sprite.u0, sprite.v0, sprite.u1, sprite.v1, left, top, right, bottom);
    }

    public void drawSprite(Sprite sprite, RectF destRect) {
        putQuad(sprite.u0, sprite.v0, sprite.u1, sprite.v1, destRect.left, destRect.top, destRect.right, destRect.bottom);
    }

    public void drawSprite(Rect rect, float left, float top, float right, float bottom) {
        // Converts the pixel source rectangle to normalised coordinates; left 32 on a
        // 128-pixel-wide atlas gives u0 = 0.25.
        float u0 = (float)rect.left / atlas.width;
        float v0 = (float)rect.top / atlas.height;
        float u1 = (float)rect.right / atlas.width;
        float v1 = (float)rect.bottom / atlas.height;
        putQuad(u0, v0, u1, v1, left, top, right, bottom);
    }

    public void drawSprite(Rect rect, RectF destRect) {
        float u0 = (float)rect.left / atlas.width;
        float v0 = (float)rect.top / atlas.height;
        float u1 = (float)rect.right / atlas.width;
        float v1 = (float)rect.bottom / atlas.height;
        putQuad(u0, v0, u1, v1, destRect.left, destRect.top, destRect.right, destRect.bottom);
    }

    public void drawSpriteText(SpriteFont font, float x, float y, CharSequence text) {
        drawSpriteText(font, x, y, text, SpriteFont.Alignment.LEFT);
    }

    public void drawSpriteText(SpriteFont font, float x, float y, CharSequence text, SpriteFont.Alignment alignment) {
        // Moves the start so the text ends at x for RIGHT or is centred on it for CENTER; the
        // width is an int, so a width of 15 halves to 7.
        switch (alignment) {
            case RIGHT:
                x -= font.calculateTextWidth(text);
                break;
            case CENTER:
                x -= (font.calculateTextWidth(text) / 2);
                break;
        }
        float left = x;
        float right = left;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            Sprite glyph = font.getGlyph(text.charAt(i));
            // Glyphs sit edge to edge by their own widths, all with their top at y and no added
            // spacing.
            right += glyph.width;
            putQuad(glyph.u0, glyph.v0, glyph.u1, glyph.v1, left, y, right, y + glyph.height);
            left = right;
        }
    }

    private void putQuad(float u0, float v0, float u1, float v1,
                         float left, float top, float right, float bottom) {

        // Repeating the first and last vertex makes zero-area triangles that join this quad to its
        // neighbours in one continuous strip without drawing between them. The middle four follow
        // strip order, so the two real triangles share one diagonal.
        buffer.put(u0, v0, left, top);      // top left
        buffer.put(u0, v0, left, top);      // top left
        buffer.put(u0, v1, left, bottom);   // bottom left
        buffer.put(u1, v0, right, top);     // top right
        buffer.put(u1, v1, right, bottom);  // bottom right
        buffer.put(u1, v1, right, bottom);  // bottom right
    }

}
