/*
 * Thumbnail grid that paints its own cells and opens a photo when Enter is pressed on a single
 * selected cell. Each cell holds a vector of image, width and height strings. Photo ids come from
 * the owning ThumbnailPanel's arrPhotoId, indexed by row and by column minus one because grid
 * column 0 is the row header. An opened photo is recorded as seen, and drawCell paints seen photos
 * in the seen background color when that marking is enabled.
 */
package ansa.view;

import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridPanel;

import java.applet.AppletContext;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Vector;

public class ThumbGridPanel extends GridPanel {

  public boolean bCenterImg = false;
  MnaGraphics mnag = null;
  ThumbnailPanel tp = null;

  public ThumbGridPanel(int numRows, int numCols, MnaGraphics mnag, ThumbnailPanel tp) {
    super(numRows, numCols);
    this.mnag = mnag;
    this.tp = tp;
  }

  public void doKeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      Vector vect = getSelectedCells();
      // With more than one cell selected only a warning is shown, and the early return also skips
      // the grid's default key handling.
      if (vect.size() > 1) {
        mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_ONLY_ONE_PHOTO"), mnag.warningImage);
        return;
      }

      // getLastSelectedCell carries the column in x and the row in y, and the column is shifted
      // down by one to skip the row header.
      String idPhotoSelected = tp.arrPhotoId[getLastSelectedCell().y][getLastSelectedCell().x-1];
      if (idPhotoSelected == null) {
        return;
      }

      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      String[] photo = mnag.listNews.getPhoto(idPhotoSelected);
      if (photo == null) {
        System.out.println("Error..." + idPhotoSelected);
      }
      else {
        mnag.putSeenNews(idPhotoSelected);
        if (mnag.makeSeenSelection == true) {
          // Marks the whole row of the last selected cell with the seen background.
          GridAttributes gAtt = new GridAttributes(this, null, null, mnag.seenBackColor, 0, 0);
          setRowAttributes(getLastSelectedRow(), gAtt, true);
        }
        if (mnag.photoPanel == true) {
          mnag.scrollPanel.showFoto(idPhotoSelected);
          ((CardLayout)mnag.view.getLayout()).show(mnag.view, mnag.SCROLLING_PHOTO);
        }
        else if (mnag.bVisualizedXML == true) {
          AppletContext appCont = mnag.mna.getAppletContext();
          // The server request carries only the part of the id before its first colon.
          String sUrl = mnag.mna.ADDRESS_SERVER + "?Req=8&SessId=" + mnag.mna.ID_USER + "&IdPhoto=" + idPhotoSelected.substring(0,idPhotoSelected.indexOf(":")) + "&Type=2";
          try {
            appCont.showDocument(new URL(mnag.mna.getCodeBase(), sUrl), "_blank");
          } catch (Exception ex) {
            ex.printStackTrace();
            mnag.showErrorMessage(ex.toString());
          }
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          // Returns before deselecting and before the default key handling.
          return;
        }
        else
          new MnaImageFrame(mnag, photo).show();
      }
      deselectAll(true);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    // Other keys, and Enter whenever no early return was taken, still reach the default grid
    // handling.
    super.doKeyPressed(evt);
  }

  /**
	  Draws the item into the grid. This method can be overridden by
	  subclasses to alter how each cell is drawn.

	  @param g the graphics context to draw in
	  @param cell the column number and row number of the cell to be drawn
	  @param cellRect the rectangle within the graphics context that is reserved
	      to draw this cell
	  @param selected true if the cell is selected; false if not selected
	*/
  public void drawCell(Graphics g, Point cell, Rectangle cellRect, boolean selected) {
    try {
      if (selected == true) {
        Color saveColor = g.getColor();
        g.setColor(getHighlightColor());
        g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
        g.setColor(saveColor);
      }
      else {
        Color saveColor = g.getColor();
        getCellAttributes(cell.x, cell.y);

        if (mnag.makeSeenSelection == true) {
          // Seen state is looked up by the photo id at this cell, so the color follows the id, not
          // the cell position.
          if (mnag.seenNews.containsKey(tp.arrPhotoId[cell.y][cell.x-1])==true)
            g.setColor(mnag.seenBackColor);
          else
            g.setColor(mnag.mna.backColor);
        }
        else
          g.setColor(mnag.mna.backColor);

        g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
        g.setColor(saveColor);
      }
      // Index 0 holds the image, and 1 and 2 hold its width and height strings, as stored by
      // ThumbLoader and ThumbnailPanel.addImageNews.
      Vector v = (Vector)getCellData(cell.x, cell.y);
      Image im = (Image)v.firstElement();
      // Horizontal margin that centers the image: a 160-pixel cell with a 100-pixel image gives
      // 30. The caption uses this margin even when the image is not centered.
      int extra = (cellRect.width-im.getWidth(this))/2;
      if (bCenterImg == true)
        g.drawImage(im, cellRect.x+extra, cellRect.y, this);
      else
        g.drawImage(im, cellRect.x, cellRect.y, this);
      g.setFont(new Font("Monospaced", Font.PLAIN, 12));
      g.drawString(v.elementAt(1).toString()+"x"+v.elementAt(2).toString()+" pixels", cellRect.x+extra, cellRect.y+im.getHeight(this)+10);
    }
    catch (NullPointerException e) {
      // Any NullPointerException, such as from a cell with no data vector, ends drawing of this
      // cell without an image or caption.
      int xx = cellRect.x + cellRect.x;
      int yy = cellRect.y - 1;
      g.drawString(" ", xx , yy);
    }
  }


}
