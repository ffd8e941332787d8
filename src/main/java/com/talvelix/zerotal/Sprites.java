/*
 * Slices the spritemap and background textures into the static sprites, animations and digit fonts
 * the game draws with. initialize reads Assets.spritemapTexture and Assets.backgroundTexture, so
 * it has to run after those are loaded; ZerotalActivity calls it on each resume. Every region is a
 * fixed spritemap coordinate, so moving artwork in the image means editing the matching numbers
 * here.
 */
package com.talvelix.zerotal;

import com.talvelix.framework.StaticSingletonInstantiationError;
import com.talvelix.framework.graphics.sprites.Sprite;
import com.talvelix.framework.graphics.sprites.SpriteAnimation;
import com.talvelix.framework.graphics.sprites.SpriteFactory;
import com.talvelix.framework.graphics.sprites.SpriteFont;

/** Contains static references to all sprites created from the background and spritemap textures. */
public final class Sprites {
    private Sprites() { throw new StaticSingletonInstantiationError(Sprites.class); }


    /**
     * Passed straight to SpriteAnimation below; the power surge runs 2.0 against 0.3 for the
     * others.
     */
    public static final float FLOW_ANIMATION_DURATION = 0.3f,
                              ZEROING_ANIMATION_DURATION = 0.3f,
                              POWER_SURGE_ANIMATION_DURATION = 2.0f;

    /**
     * Used only for the three chamber animations.
     */
    private static final float CHAMBER_ANIMATION_DURATION = 0.3f;


    /**
     * All fields stay null until initialize runs.
     */
    public static Sprite background,
                         logo,
                         whiteColor,
                         blackColor;

    public static SpriteAnimation emptyChamberAnimation,
                                  matterChamberAnimation,
                                  antimatterChamberAnimation;

    public static Sprite emptyFill,
                         matterFill,
                         antimatterFill;

    public static SpriteAnimation zeroingAnimation,
                                  powerSurgeAnimation;

    public static SpriteFont chamberValueFont;

    public static Sprite idleHorizontalDuct;

    public static SpriteAnimation horizontalMatterFlowAnimation,
                                  horizontalAntimatterFlowAnimation;

    public static Sprite idleVerticalDuct;

    public static SpriteAnimation verticalMatterFlowAnimation,
                                  verticalAntimatterFlowAnimation;

    public static Sprite scoreLabel,
                         timeLabel,
                         zeroingsLabel,
                         retireButton;

    public static Sprite newGameButton,
                         resumeGameButton,
                         highScoresButton,
                         tutorialButton,
                         musicOnButton,
                         musicOffButton,
                         titleLabel;

    public static Sprite highScoreLabel;
    public static SpriteFont highlightedFont;
    public static Sprite tutorialPage1;
    public static Sprite tutorialPage2;
    public static Sprite tutorialPage3;
    public static Sprite tutorialPage4;


    /**
     * Each call replaces every field with a new object; nothing from an earlier call is reused.
     */
    public static void initialize() {
        // The background covers the whole world.
        background = new Sprite(Assets.backgroundTexture, 0, 0, Dimensions.WORLD_WIDTH, Dimensions.WORLD_HEIGHT);
        logo = new Sprite(Assets.spritemapTexture, 1600, 448, 1984, 832);
        // The two colour cells sit side by side directly under the logo, whose y bound ends at
        // 832.
        whiteColor = new Sprite(Assets.spritemapTexture, 1600, 832, 1664, 896);
        blackColor = new Sprite(Assets.spritemapTexture, 1664, 832, 1728, 896);
        // Each chamber state is five 64 by 64 frames in one row, at y = 0, 64 and 128, so each
        // row's frames end at x = 5 * 64 = 320.
        emptyChamberAnimation =
                new SpriteAnimation(CHAMBER_ANIMATION_DURATION,
                                    SpriteFactory.createSequence(Assets.spritemapTexture, 0, 0, 64, 64, 5));
        matterChamberAnimation =
                new SpriteAnimation(CHAMBER_ANIMATION_DURATION,
                                    SpriteFactory.createSequence(Assets.spritemapTexture, 0, 64, 64, 64, 5));
        antimatterChamberAnimation =
                new SpriteAnimation(CHAMBER_ANIMATION_DURATION,
                                    SpriteFactory.createSequence(Assets.spritemapTexture, 0, 128, 64, 64, 5));
        // The fills start at x = 320 on those same three rows, just past the last chamber frame.
        emptyFill = new Sprite(Assets.spritemapTexture, 320, 0, 384, 64);
        matterFill = new Sprite(Assets.spritemapTexture, 320, 64, 384, 128);
        antimatterFill = new Sprite(Assets.spritemapTexture, 320, 128, 384, 192);
        zeroingAnimation =
                new SpriteAnimation(ZEROING_ANIMATION_DURATION,
                                    SpriteFactory.createSequence(Assets.spritemapTexture, 0, 768, 64, 64, 13));
        // 91 frames of 64 x 64, in rows of 32.
        powerSurgeAnimation =
                new SpriteAnimation(POWER_SURGE_ANIMATION_DURATION,
                                    SpriteFactory.createSequence(Assets.spritemapTexture, 0, 256, 64, 64, 91, 32));
        // The power surge uses 32 + 32 + 27 = 91 frames over three rows from y = 256, ending at
        // 256 + 3 * 64 = 448, where these ten 16 by 32 glyphs begin; the string lists the
        // characters in glyph order.
        chamberValueFont =
                new SpriteFont("0123456789",
                               SpriteFactory.createSequence(Assets.spritemapTexture, 0, 448, 16, 32, 10));
        // The idle duct shares its corner (0, 192) with the first frame of the horizontal matter
        // flow.
        idleHorizontalDuct = new Sprite(Assets.spritemapTexture, 0, 192, 16, 208);
        // Each flow is 20 frames of 16 by 16 in one row; the four flows take consecutive rows at y
        // = 192, 208, 224 and 240.
        Sprite[] rightMatterFlow = SpriteFactory.createSequence(Assets.spritemapTexture, 0, 192, 16, 16, 20);
        horizontalMatterFlowAnimation = new SpriteAnimation(FLOW_ANIMATION_DURATION, rightMatterFlow);
        Sprite[] rightAntimatterFlow = SpriteFactory.createSequence(Assets.spritemapTexture, 0, 208, 16, 16, 20);
        horizontalAntimatterFlowAnimation = new SpriteAnimation(FLOW_ANIMATION_DURATION, rightAntimatterFlow);
        // Shares its corner (0, 224) with the first vertical matter flow frame.
        idleVerticalDuct = new Sprite(Assets.spritemapTexture, 0, 224, 16, 240);
        Sprite[] aboveMatterFlow = SpriteFactory.createSequence(Assets.spritemapTexture, 0, 224, 16, 16, 20);
        verticalMatterFlowAnimation = new SpriteAnimation(FLOW_ANIMATION_DURATION, aboveMatterFlow);
        Sprite[] aboveAntimatterFlow = SpriteFactory.createSequence(Assets.spritemapTexture, 0, 240, 16, 16, 20);
        verticalAntimatterFlowAnimation = new SpriteAnimation(FLOW_ANIMATION_DURATION, aboveAntimatterFlow);
        // These four share x bounds 192 to 320, their y bounds stepping by 32 from 448 to 576.
        scoreLabel = new Sprite(Assets.spritemapTexture, 192, 448, 320, 480);
        timeLabel = new Sprite(Assets.spritemapTexture, 192, 480, 320, 512);
        zeroingsLabel = new Sprite(Assets.spritemapTexture, 192, 512, 320, 544);
        retireButton = new Sprite(Assets.spritemapTexture, 192, 544, 320, 576);
        newGameButton = new Sprite(Assets.spritemapTexture, 0, 512, 192, 576);
        resumeGameButton = new Sprite(Assets.spritemapTexture, 0, 576, 256, 640);
        highScoresButton = new Sprite(Assets.spritemapTexture, 0, 640, 384, 704);
        tutorialButton = new Sprite(Assets.spritemapTexture, 256, 704, 512, 768);
        // The two music buttons share x bounds and differ only in row, 640 or 704.
        musicOnButton = new Sprite(Assets.spritemapTexture, 512, 640, 832, 704);
        musicOffButton = new Sprite(Assets.spritemapTexture, 512, 704, 832, 768);
        titleLabel = new Sprite(Assets.spritemapTexture, 0, 704, 256, 768);
        // Sits on the same row as scoreLabel, starting at x = 320 where scoreLabel ends.
        highScoreLabel = new Sprite(Assets.spritemapTexture, 320, 448, 464, 480);
        // Same digit set as chamberValueFont, taken from the next row down at y = 480.
        highlightedFont = new SpriteFont("0123456789",
                                         SpriteFactory.createSequence(Assets.spritemapTexture, 0, 480, 16, 32, 10));
        // The four pages lie side by side, their x bounds stepping by 384, equal to
        // Dimensions.WORLD_WIDTH.
        tutorialPage1 = new Sprite(Assets.spritemapTexture, 0, 832, 384, 1984);
        tutorialPage2 = new Sprite(Assets.spritemapTexture, 384, 832, 768, 1984);
        tutorialPage3 = new Sprite(Assets.spritemapTexture, 768, 832, 1152, 1984);
        tutorialPage4 = new Sprite(Assets.spritemapTexture, 1152, 832, 1536, 1984);
    }
}
