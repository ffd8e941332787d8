package com.talvelix.zerotal.engine;

/**
 * Represents the four relative directions of adjacency.
 */
public enum AdjacencyDirection
{
    /**
     * Getting the direction requires the two cells to differ by exactly one row or one column, not
     * both.
     */
    LEFT, RIGHT, UP, DOWN;
    
    /**
     * Gets the direction of the destination chamber relative to the source
     * chamber.
     * 
     * @param srcRow the first chamber's row.
     * @param srcColumn the first chamber's column.
     * @param destRow the second chamber's row.
     * @param destColumn the second chamber's column.
     * @return the direction of the second chamber relative to the first.
     */
    
    public static AdjacencyDirection getRelativeDirection(
            int srcRow, int srcColumn, int destRow, int destColumn)
    {
        // Equal cells, diagonal cells and cells further apart fall through to the exception.
        if (srcColumn == destColumn)
        {
            if (destRow - srcRow == 1)
            {
                return DOWN;
            }
            else if (srcRow - destRow == 1)
            {
                return UP;
            }
        }
        
        if (srcRow == destRow)
        {
            if (destColumn - srcColumn == 1)
            {
                return RIGHT;
            }
            else if (srcColumn - destColumn == 1)
            {
                return LEFT;
            }
        }
        
        throw new IllegalArgumentException(String.format(
                "(%d, %d) and (%d, %d) are not adjacent.",
                srcRow, srcColumn, destRow, destColumn));
    }
}
