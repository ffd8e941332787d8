/*
 * Represents a vertical duct that links two chambers in one column and draws it as an animated
 * sprite. connects checks that both chambers are in the duct's column and that the pair covers
 * both upRow and downRow, in either order. setTextureRect picks the current animation frame from
 * the charge sign and the flow direction. draw then places that sprite in world coordinates below
 * the upRow chamber.
 */
package com.talvelix.zerotal.engine;

import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.Sprites;

public class VerticalDuct extends Duct {
    private final SpriteBatcher spriteBatcher;
    public final int upRow;
    public final int downRow;
    public final int column;

    public VerticalDuct(SpriteBatcher spriteBatcher, int upRow, int downRow, int column) {
        this.spriteBatcher = spriteBatcher;
        this.upRow = upRow;
        this.downRow = downRow;
        this.column = column;
    }

    @Override
    public boolean connects(Chamber source, Chamber destination) {
        // The order of source and destination doesn't matter: with upRow 2 and downRow 3, chamber
        // row 3 to row 2 matches as well as row 2 to row 3. If upRow equals downRow, only one of
        // the two chambers has to be in that row.
        return column == source.column &&
                column == destination.column &&
                (upRow == source.row || upRow == destination.row) &&
                (downRow == source.row || downRow == destination.row);
    }

    @Override
    public void setTextureRect(int sourceCharge, AdjacencyDirection direction, float elapsedTime) {
        // Zero charge counts as matter, and only a negative charge uses the antimatter animation.
        // UP plays the frames forward and DOWN plays them reversed, while any other direction
        // leaves the texture rect unchanged.
        if (sourceCharge >= 0) {
            switch (direction) {
                case UP: setTextureRect(Sprites.verticalMatterFlowAnimation.getFrame(elapsedTime, false)); break;
                case DOWN: setTextureRect(Sprites.verticalMatterFlowAnimation.getFrameReversed(elapsedTime, false)); break;
            }
        } else {
            switch (direction) {
                case UP: setTextureRect(Sprites.verticalAntimatterFlowAnimation.getFrame(elapsedTime, false)); break;
                case DOWN: setTextureRect(Sprites.verticalAntimatterFlowAnimation.getFrameReversed(elapsedTime, false)); break;
            }
        }
    }

    @Override
    public void draw() {
        // x1 is 32 - 8 = 24 units right of the column's left edge, and y1 is 8 units above the
        // bottom of the upRow chamber. For example, column 1 and upRow 0 give a top-left of
        // (CHAMBER_WIDTH + 24, CHAMBER_HEIGHT - 8).
        float x1 = column * Dimensions.CHAMBER_WIDTH + 32 - 8;
        float y1 = (upRow + 1) * Dimensions.CHAMBER_HEIGHT - 8;
        float x2 = x1 + Dimensions.DUCT_WIDTH;
        float y2 = y1 + Dimensions.DUCT_HEIGHT;
        spriteBatcher.drawSprite(getSprite(), x1, y1, x2, y2);
    }
}
