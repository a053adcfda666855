/*
 * Lays out a string as a grid of equal-size character cells, each row centered, and paints it with
 * one cell highlighted by cursorPos. The constructor runs layout once, which fixes the cell width,
 * the row count and each row's offset, and overwrites bounds.height to fit the rows. paint then
 * reads only those arrays, so changing the text needs a new instance.
 */
package RENTENO;

import javax.microedition.lcdui.Graphics;

public final class CharGridView extends Widget
{
    // fields
    int[] rowLengths;
    int[] rowX;
    int rowHeight;
    int[] cursorPos = {-1,-1}; // [row , column]
    int cursorColor = 0xB2B2B3;
    int cellColor = 0xCBCCCE;
    char[][] cells;
    int charWidth;

    // construct
    public CharGridView(Widget parent, Rect bounds, byte fontId, int fgColor, String text)
    {
        super(parent, bounds, fontId, fgColor);
        layout(text);
    }

    // impl
    private void layout(String text)
    {
        // Every cell gets this width, so all rows share one column pitch and narrower glyphs are
        // centered inside it in paint.
        charWidth = DrawUtil.getCharWidth(font, 'Щ') + 4;      // widest russian char

        int width = 0;    
        // Example: bounds.width 100 and charWidth 12 give (100-4)/12 = 8 cells per row, and an
        // 11-char text then gets 11/8+1 = 2 rows.
        int rowCapacity = (bounds.width - 4) / charWidth;
        cells = new char[(text.length() / rowCapacity) + 1][rowCapacity];
        rowX = new int[cells.length];
        rowLengths = new int[cells.length];
        rowHeight = DrawUtil.fontHeights[font] + 4;
        bounds.height = cells.length * rowHeight;

        int rowStart = 0, row = 0;
        for (int i = 0, column = 0; i < text.length(); i++)
        {
            if (width + charWidth > bounds.width - 4)   
            {   
                rowLengths[row] = i - rowStart;   // count characters in row
                // Subtraction binds tighter than the shift, so this is (bounds.width - rowPixels)
                // / 2; 8 cells of 12 px in width 100 start at 2.
                rowX[row] = bounds.width - (charWidth * rowLengths[row]) >> 1;  // center row
                rowStart = i;
                width = 0;
                row++;
                column = 0;
            }

            cells[row][column] = text.charAt(i);
            column++;
            width += charWidth;
        }

        // The loop never closes the last row itself; a spare row after it stays empty.
        rowLengths[row] = text.length() - rowStart;
        rowX[row] = bounds.width - (charWidth * rowLengths[row]) >> 1;
    }

    // inherited
    public final void paint(Graphics g)
    {
        int x = bounds.x;
        int y = bounds.y;
        int cellWidth = charWidth;
        int cellHeight = rowHeight;
        Rect space = null;
        // Starting at -10 means no cell counts as following a space until one has been seen.
        int spaceColumn = -10;

        for (int r = 0; r < cells.length; r++, y += cellHeight)
        {
            x = bounds.x + rowX[r];

            for (int c = 0; c < rowLengths[r]; c++, x += cellWidth)
            {
                int charWidth = DrawUtil.getCharWidth(font, cells[r][c]);

                if (r == cursorPos[0] && c == cursorPos[1])
                    g.setColor(cursorColor);
                else
                    g.setColor(cellColor);

                g.fillRect(x, y, cellWidth, cellHeight);
                g.setColor(0x00000000);
                
                if (cells[r][c] != ' ')
                {
                    // One outline box is made at the first space met. Its width is set when a
                    // non-space cell directly follows a space, and it spans from that first space
                    // to this cell.
                    if (c - 1 == spaceColumn && space != null)
                    {
                        space.width = x - space.x;
                        g.drawRect(space.x, space.y, space.width, space.height);
                    }

                    g.drawRect(x, y, cellWidth, cellHeight);                    
                    DrawUtil.drawChar(g, x + ((this.charWidth - charWidth) >> 1), y + 2, cells[r][c], font);
                }
                else 
                {
                    if (space == null)
                    {
                        space = new Rect();
                        space.x = x;
                        space.y = y;
                        space.height = cellHeight;
                    }

                    spaceColumn = c;
                }
 
            }
        }

        // When the cursor is on a space, the whole space box is filled, inset by one pixel to keep
        // its outline.
        if (space != null && cursorPos[0] != -1 && cursorPos[1] != -1 && cells[cursorPos[0]][cursorPos[1]] == ' ')
        {
            g.setColor(cursorColor);
            g.fillRect(space.x + 1 , space.y + 1, space.width - 1, space.height - 1);
        }
    }
}
