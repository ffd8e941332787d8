/*
 * A duct between two side-by-side chambers in one row. It answers whether a move uses it and picks
 * the matter or antimatter flow frame from the moving charge's sign and direction. It draws itself
 * across the boundary between its two columns.
 */
package com.talvelix.zerotal.engine;

import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.Sprites;

public class HorizontalDuct extends Duct {
  private final SpriteBatcher spriteBatcher;
  public final int row;
  public final int leftColumn;
  public final int rightColumn;

  public HorizontalDuct(SpriteBatcher spriteBatcher, int row, int leftColumn, int rightColumn) {
    this.spriteBatcher = spriteBatcher;
    this.row = row;
    this.leftColumn = leftColumn;
    this.rightColumn = rightColumn;
  }

  /**
   * The check ignores direction, so source and destination may cover the two columns in either
   * order. For example, row 2 with columns 3 and 4 matches both (2,3)->(2,4) and (2,4)->(2,3).
   */
  public boolean connects(Chamber source, Chamber destination) {
    return row == source.row && row == destination.row && (leftColumn == source.column || leftColumn == destination.column) && (rightColumn == source.column || rightColumn == destination.column);
  }

  /**
   * A zero charge counts as matter. LEFT plays the animation reversed and RIGHT plays it forward,
   * while UP or DOWN leave the current frame in place.
   */
  public void setTextureRect(int sourceCharge, AdjacencyDirection direction, float elapsedTime) {
    if (sourceCharge >= 0)
      switch (direction) {
      case LEFT:
        setTextureRect(Sprites.horizontalMatterFlowAnimation.getFrameReversed(elapsedTime, false));
        break;
      case RIGHT:
        setTextureRect(Sprites.horizontalMatterFlowAnimation.getFrame(elapsedTime, false));
        break;
    }
    else
      switch (direction) {
      case LEFT:
        setTextureRect(Sprites.horizontalAntimatterFlowAnimation.getFrameReversed(elapsedTime, false));
        break;
      case RIGHT:
        setTextureRect(Sprites.horizontalAntimatterFlowAnimation.getFrame(elapsedTime, false));
        break;
    }
  }

  public void draw() {
    // The sprite starts 8 pixels left of the boundary between leftColumn and rightColumn, and 24
    // pixels below the row's top edge.
    float left = (leftColumn+1) * Dimensions.CHAMBER_WIDTH - 8;
    float top = row * Dimensions.CHAMBER_HEIGHT + 32 - 8;
    float right = left + Dimensions.DUCT_WIDTH;
    float bottom = top + Dimensions.DUCT_HEIGHT;
    spriteBatcher.drawSprite(getSprite(), left, top, right, bottom);
  }
}
