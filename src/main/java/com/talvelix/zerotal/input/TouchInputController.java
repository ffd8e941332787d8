/*
 * Turns a press and release on the touch state into a move on the engine. handleInput is polled
 * once per update and compares the current touching flag with the previous one to find press and
 * release edges. A press inside the grid records the cell under it. A release outside that cell's
 * bounds sends a move from the recorded cell, in the direction of the release point relative to
 * the cell centre; a release inside the cell does nothing.
 */
package com.talvelix.zerotal.input;

import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.zerotal.engine.AdjacencyDirection;
import com.talvelix.zerotal.engine.Engine;

public class TouchInputController {
    private final Engine engine;
    private final TouchInputState touchInputState;
    private final float offsetX;
    private final float offsetY;
    private final int numRows;
    private final int numColumns;
    private final float cellWidth;
    private final float cellHeight;

    /**
     * Touch flag from the previous poll, so edge detection needs handleInput to be called every
     * frame.
     */
    private boolean isTouching;
    private boolean isTouchingChamber;
    private int touchedRow;
    private int touchedColumn;

    public TouchInputController(Engine engine, TouchInputState touchInputState, float offsetX, float offsetY,
                                int numRows, int numColumns, float cellWidth, float cellHeight) {
        this.engine = engine;
        this.touchInputState = touchInputState;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.numRows = numRows;
        this.numColumns = numColumns;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public void handleInput() {
        boolean newIsTouching = touchInputState.isTouching();
        if (!isTouching && newIsTouching) {
            float x = touchInputState.getTouchX() - offsetX;
            float y = touchInputState.getTouchY() - offsetY;

            // Math.floor is used rather than a plain cast so that points just above or left of the
            // grid are rejected: y = -10 gives row -1, whereas a plain cast would truncate it to
            // row 0.
            int row = (int)Math.floor(y / cellHeight);
            int column = (int)Math.floor(x / cellWidth);
            // A press outside the grid leaves isTouchingChamber false, so its release is ignored.
            if (row >= 0 && row < numRows &&
                    column >= 0 && column < numColumns) {
                touchedRow = row;
                touchedColumn = column;
                isTouchingChamber = true;
            }
        } else if (isTouching && !newIsTouching && isTouchingChamber) {
            // These bounds are in grid space, so the offset is taken off the raw touch point, as
            // for the press.
            float outerX = touchedColumn * cellWidth;
            float outerY = touchedRow * cellHeight;
            float x = touchInputState.getTouchX() - offsetX;
            float y = touchInputState.getTouchY() - offsetY;
            // The bounds are inclusive, so a release exactly on the cell edge counts as inside and
            // makes no move.
            if (x < outerX || x > outerX + cellWidth ||
                    y < outerY || y > outerY + cellHeight) {
                // released outside the touched cell, so perform a swipe
                float centerX = outerX + cellWidth / 2;
                float centerY = outerY + cellHeight / 2;
                float xDelta = x - centerX;
                float yDelta = y - centerY;
                // The diagonals yDelta = xDelta and yDelta = -xDelta split the plane into four
                // wedges, with negative yDelta meaning UP. Delta (-30, 5) gives LEFT, (5, -30)
                // gives UP, (30, 5) gives RIGHT and (5, 30) gives DOWN. Points lying exactly on a
                // diagonal fall through to the later branches.
                if (yDelta > xDelta && yDelta < -xDelta) {
                    engine.performMove(touchedRow, touchedColumn, AdjacencyDirection.LEFT);
                } else if (yDelta < -xDelta) {
                    engine.performMove(touchedRow, touchedColumn, AdjacencyDirection.UP);
                } else if (yDelta < xDelta && yDelta > -xDelta) {
                    engine.performMove(touchedRow, touchedColumn, AdjacencyDirection.RIGHT);
                } else {
                    engine.performMove(touchedRow, touchedColumn, AdjacencyDirection.DOWN);
                }
            }
            // This is cleared after every release that follows a recorded press, whether or not it
            // was a swipe, so the next move needs a fresh press.
            isTouchingChamber = false;
        }
        isTouching = newIsTouching;
    }
}
