/*
 * A grid panel that draws column 2 itself as an image cell and leaves every other column to
 * GridPanel's default drawing. The image is the cell's data, and a cell holding deselImage never
 * gets the highlight fill; bCenterImg switches between centred and left-aligned drawing.
 */
package ansa.view;

import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Grid panel that draws the images of its second column
 *
 */
public class FilterGridPanel extends GridPanel {
    
    /**
     * When true, column 2 images are centred horizontally within their cell.
     */
    public boolean bCenterImg = false;
    
    MnaGraphics mnag = null;
    /**
     * Compared by reference in drawCell: a selected cell holding this image is not highlighted.
     */
    Image deselImage = null;
    
    public FilterGridPanel(int cols, int rows, MnaGraphics mnag, Image deselImage) {
        super(cols, rows);
        this.mnag = mnag;
        this.deselImage = deselImage;
        
        // Column 1 gets a fixed background colour at construction.
        setColAttributes(1, new GridAttributes(this, null, null, new Color(255,243,220), 2, 0),true);
        
    }
    
    /**
     * Method to draw the cell
     *
     * @param g Graphics
     * @param pos Point
     * @param cellRect Rectangle
     * @param isSelected boolean
     */
    public void drawCell(Graphics g, Point pos, Rectangle cellRect,
    boolean isSelected) {
        if (pos.x == 2) { //display column
            Image img;
            // The catch treats a NullPointerException, such as getWidth on an empty cell, as a
            // cell without an image and draws only a blank string.
            try {
                img = (Image) getCellData(pos.x, pos.y);
                
                // A selected cell is filled with the highlight colour and an unselected one with
                // the application background colour, before the image is drawn on top. The
                // previous colour is restored each time.
                if (isSelected) {
                    //cells showing the deselected image are not highlighted
                    if (img != deselImage) {
                        Color clr = g.getColor();
                        
                        g.setColor(getHighlightColor());
                        g.fillRect(cellRect.x, cellRect.y, cellRect.width,
                        cellRect.height);
                        g.setColor(clr);
                    }
                } else {
                    Color clr = g.getColor();
                    
                    g.setColor(mnag.mna.backColor);
                    g.fillRect(cellRect.x, cellRect.y, cellRect.width,
                    cellRect.height);
                    g.setColor(clr);
                }
                
                
                if (bCenterImg) {
                    // Example: a cell 35 wide with an image 16 wide gives an offset of (35-16)/2 =
                    // 9.
                    int iOffset = (cellRect.width - img.getWidth(this))/2;
                    g.drawImage(img, cellRect.x + iOffset, cellRect.y, this);
                } else {
                    g.drawImage(img, cellRect.x, cellRect.y, this);
                }
                
            } catch (NullPointerException npe) {
                //Cell without an image
                g.drawString(" ", (cellRect.x + cellRect.x), (cellRect.y - 1));
            }
        } else {
            super.drawCell(g, pos, cellRect, isSelected);
        }
    }
    
}
