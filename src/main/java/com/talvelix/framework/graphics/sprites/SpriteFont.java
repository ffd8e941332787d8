/*
 * Maps characters to glyph sprites through a 128-entry table indexed by character code, and adds
 * up glyph widths to measure text.
 */
package com.talvelix.framework.graphics.sprites;

public final class SpriteFont {

    private final Sprite[] glyphMap;

    public SpriteFont(CharSequence glyphChars, Sprite... sprites) {
        if (glyphChars.length() != sprites.length) throw new IllegalArgumentException("The number of glyphs and sprites does not match.");
        int maxIndex = 128;
        glyphMap = new Sprite[maxIndex];
        for (int i = 0; i < sprites.length; i++) {
            // Character codes must be below 128; a repeated character keeps its last sprite.
            glyphMap[glyphChars.charAt(i)] = sprites[i];
        }
    }

    public Sprite getGlyph(char c) {
        return glyphMap[c];
    }

    public int calculateTextWidth(CharSequence text) {
        int width = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            // Every character of the text needs a glyph, because an unmapped one is null here.
            width += glyphMap[text.charAt(i)].width;
        }
        return width;
    }

    public enum Alignment {
        LEFT,
        RIGHT,
        CENTER
    }

}
