/*
 * Extends the base grid so that column 1 paints an image per row, keyboard shortcuts reach the
 * shared application object, and scrolling reports when the list has reached its end. Every
 * handler reads and writes fields on that shared object (mnag), and its MODE field picks the grid
 * that a key acts on: the title grid, the request result grid or the photo list grid. In the title
 * and request grids, Enter opens and F5 edits the single selected row, using the text in columns 7
 * and 8 and marking the row as seen. In the photo grid, Enter shows the photo through one of three
 * routes. Column 1 is drawn here instead of by the base class, with a background that follows the
 * row's seen state.
 */
package ansa.view;

import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridPanel;

import java.applet.AppletContext;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

////////////////////////////////////////////////////////////////////////////
//   In questo modo è possibile centrare l'immagine in una cella di una colonna
////////////////////////////////////////////////////////////////////////////

public class AnsaGridPanel extends GridPanel {



    /**
     * When true, drawCell centres each column 1 image horizontally; when false it draws the image
     * at the cell's left edge. For example, a 100-pixel cell with a 40-pixel image gets an offset
     * of (100-40)/2 = 30.
     */
    public boolean bCenterImg = false;
    /**
     * Shared application state that every handler dereferences without a null check, so the
     * constructor must be given a non-null instance.
     */
    MnaGraphics mnag = null;


    /**
    * AnsaGridPanel constructor
    */
    public AnsaGridPanel (int rows, int col, MnaGraphics mnag) {
        // The base constructor runs first and builds the grid, so the column attributes set next
        // have a grid to attach to.
        super(rows, col);
        this.mnag = mnag;
        // Registers attributes for column 1 with a fixed RGB colour; drawCell paints column 1
        // itself and does not use this colour for it.
        setColAttributes (1, new GridAttributes (
            this,
            null,
            null,
            new Color (255,243,220),
            2,
            0
        ), true);
    }

    /**
     * Keeps mnag.newsOnLine true only while the title grid is scrolled fully to the bottom, then
     * lets the base class scroll as usual.
     */
    public void adjustmentValueChanged (AdjustmentEvent e) {
        Scrollbar bar = (Scrollbar) e.getSource ();

        if (mnag.MODE == mnag.MENU_VIEW_TITLE || mnag.MODE == mnag.MENU_VIEW_TITLE_NEWS) {
            // The largest value a Scrollbar can reach is its maximum minus the visible amount.
            // With a maximum of 100 and 20 visible, a value of 80 means the last row is in view.
            if (bar.getValue () == (bar.getMaximum () - bar.getVisibleAmount ()))
                mnag.newsOnLine = true;
            else
                mnag.newsOnLine = false;
        }

        // Delegating after the flag update keeps normal scrolling working; leaving this out would
        // freeze the grid.
        super.adjustmentValueChanged (e);
    }


    /**
     * Checks run in a fixed order: Ctrl shortcuts, then Escape, then Enter or F5 for the current
     * MODE, then the base handler. Ctrl+C, Ctrl+Z and Ctrl+H do not return, so those events still
     * reach the later checks and super.doKeyPressed.
     */
    public void doKeyPressed (KeyEvent e) {

        //     invio = view; F5 = edit; esc = deseleziona;
        //     ctrl+C = componi; ctrl+Z = annulla filtro; ctrl+H = about; ctrl+A = keywords; ctrl+F = filtra

	      if (e.getModifiers () == e.CTRL_MASK) {

			      // The modifiers test uses ==, so Ctrl combined with Shift or Alt matches none of
			      // these shortcuts.
			      if (e.getKeyCode () == e.VK_C ) {	//ctrl+C
				        // After composing, focus goes back to the title grid so that later
				        // keystrokes arrive here again.
				        mnag.mc.composeEvent();
				        (mnag.gridPanelTitle).requestFocus();
			      }
			      if (e.getKeyCode () == e.VK_Z ) {	//ctrl+Z
				        mnag.mc.cancelFilter();
				        (mnag.gridPanelTitle).requestFocus();
			      }
			      if (e.getKeyCode () == e.VK_H ) {	//ctrl+H
				        mnag.mc.helpAbout();
			      }
			      if (e.getKeyCode () == e.VK_A ) {	//ctrl+A
				        //il focus deve essere sull'applet, quindi non lo tolgo...
				        mnag.mc.showKeyword();
				        // Returning here keeps Ctrl+A away from the base grid handler.
				        return;
			      }
			      if (e.getKeyCode () == e.VK_F ) {	//ctrl+F
				        //il focus deve essere sull'applet, quindi non lo tolgo...
				        mnag.mc.viewTitleFilteredWithoutGridRefresh();
				        return;
			      }
	      }

        // Escape returns in every mode, so the base handler never receives it.
        if (e.getKeyCode () == e.VK_ESCAPE) {
            if (mnag.MODE == mnag.MENU_VIEW_TITLE || mnag.MODE == mnag.MENU_VIEW_TITLE_NEWS) {
                (mnag.gridPanelTitle).deselectAll (true);
                // After the title grid is cleared, rowSelected is reset to 0.
                mnag.rowSelected = 0;
            }
            if (mnag.MODE == mnag.REQUEST_NEWS)
                (mnag.requestGrid.gridResultNews).deselectAll (true);
            return;
        }

        if (mnag.MODE == mnag.MENU_VIEW_TITLE || mnag.MODE == mnag.MENU_VIEW_TITLE_NEWS) {
            //Return
            if (e.getKeyCode () == e.VK_ENTER) {

                // Enter and F5 act on one row only. When several rows are selected, a warning
                // built from the MESSAGE_ATTENTION and MESSAGE_ONLY_ONE_NEWS texts (read by name
                // through mnag.mna.getParameter) is shown, and the method returns before the base
                // handler runs.
                if ((mnag.gridPanelTitle).getSelectedRows ().size ()>1) {
                    mnag.showMessage (mnag.mna.getParameter ("MESSAGE_ATTENTION"), mnag.mna.getParameter ("MESSAGE_ONLY_ONE_NEWS"), mnag.warningImage);
                    return;
                }
                (mnag.gridPanelTitle).setCursor (new Cursor (Cursor.WAIT_CURSOR));
                //deseleziono la stessa cella
                int id = (mnag.gridPanelTitle).getLastSelectedRow ();
                (mnag.gridPanelTitle).deselectAll (false);

                // The last selected row is reselected alone, so the selection, rowSelected and the
                // row being opened all refer to the same index.
                mnag.rowSelected = id;
                (mnag.gridPanelTitle).selectRow (id, true);
                // The row is repainted with the seen background only when column 6 does not hold
                // "X". Its text colour is kept through getRowTextColor.
                if (mnag.makeSeenSelection)
                    if (!((mnag.gridPanelTitle).getCellText (6,  id)).equals ("X"))
                        (mnag.gridPanelTitle).setRowAttributes (
                             id,
                             new GridAttributes (
                                 mnag.gridPanelTitle,
                                 null,
                                 mnag.getRowTextColor (mnag.gridPanelTitle,  id),
                                 mnag.seenBackColor,
                                 0,
                                 0
                             ),
                             true
                        );

                //Visualizzo la news
                mnag.mc.viewNews ((mnag.gridPanelTitle).getCellText (7,  id), (mnag.gridPanelTitle).getCellText (8,  id));
                // currentNewsID takes the column 7 text of the row just opened, after viewNews has
                // been called.
                mnag.currentNewsID = (mnag.gridPanelTitle).getCellText (7,  id);
                (mnag.gridPanelTitle).setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
            }

            //F5
            if (e.getKeyCode () == e.VK_F5) {
                // F5 follows the same steps as Enter in this mode but calls editNews instead of
                // viewNews.
                if ((mnag.gridPanelTitle).getSelectedRows ().size ()>1) {
                    mnag.showMessage (mnag.mna.getParameter ("MESSAGE_ATTENTION"), mnag.mna.getParameter ("MESSAGE_ONLY_ONE_NEWS"), mnag.warningImage);
                    return;
                }
                (mnag.gridPanelTitle).setCursor (new Cursor (Cursor.WAIT_CURSOR));
                //deseleziono la stessa cella
                int id = (mnag.gridPanelTitle).getLastSelectedRow ();
                (mnag.gridPanelTitle).deselectAll (false);

                mnag.rowSelected = id;
                (mnag.gridPanelTitle).selectRow (id, true);
                if (mnag.makeSeenSelection)
                    if (!((mnag.gridPanelTitle).getCellText (6, id)).equals ("X"))
                        (mnag.gridPanelTitle).setRowAttributes (
                             id,
                             new GridAttributes (
                                 mnag.gridPanelTitle,
                                 null,
                                 mnag.getRowTextColor (mnag.gridPanelTitle, id),
                                 mnag.seenBackColor,
                                 0,
                                 0
                             ),
                             true
                        );

                //Edito la news
                mnag.mc.editNews ((mnag.gridPanelTitle).getCellText (7,  id), (mnag.gridPanelTitle).getCellText (8,  id));

                mnag.currentNewsID = (mnag.gridPanelTitle).getCellText (7,  id);
                (mnag.gridPanelTitle).setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
            }

        }

        // Request mode repeats the title-mode steps on the result grid. It does not update
        // rowSelected, and it passes a null text colour when marking a row as seen.
        if (mnag.MODE == mnag.REQUEST_NEWS) {
            //Return
            if (e.getKeyCode () == e.VK_ENTER) {

                if ((mnag.requestGrid.gridResultNews).getSelectedRows ().size ()>1) {
                    mnag.showMessage (mnag.mna.getParameter ("MESSAGE_ATTENTION"), mnag.mna.getParameter ("MESSAGE_ONLY_ONE_NEWS"), mnag.warningImage);
                    return;
                }
                (mnag.requestGrid.gridResultNews).setCursor (new Cursor (Cursor.WAIT_CURSOR));
                //deseleziono la stessa cella
                int id = (mnag.requestGrid.gridResultNews).getLastSelectedRow ();
                (mnag.requestGrid.gridResultNews).deselectAll (false);

                (mnag.requestGrid.gridResultNews).selectRow (id, true);
                if (mnag.makeSeenSelection)
                    if (!((mnag.requestGrid.gridResultNews).getCellText (6, id)).equals ("X"))
                        (mnag.requestGrid.gridResultNews).setRowAttributes (
                             id,
                             new GridAttributes (
                                 mnag.requestGrid.gridResultNews,
                                 null,
                                 null,
                                 mnag.seenBackColor,
                                 0,
                                 0
                             ),
                             true
                        );

                //Visualizzo la news
                mnag.requestGrid.viewNews ((mnag.requestGrid.gridResultNews).getCellText (7, id), (mnag.requestGrid.gridResultNews).getCellText (8, id));
                // Records the opened news item by its column 7 text, as in title mode.
                mnag.currentNewsID = (mnag.requestGrid.gridResultNews).getCellText (7, id);
                (mnag.requestGrid.gridResultNews).setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
            }

            //F5
            if (e.getKeyCode () == e.VK_F5) {
                if ((mnag.requestGrid.gridResultNews).getSelectedRows ().size ()>1) {
                    mnag.showMessage (mnag.mna.getParameter ("MESSAGE_ATTENTION"), mnag.mna.getParameter ("MESSAGE_ONLY_ONE_NEWS"), mnag.warningImage);
                    return;
                }
                (mnag.requestGrid.gridResultNews).setCursor (new Cursor (Cursor.WAIT_CURSOR));
                //deseleziono la stessa cella
                int id = (mnag.requestGrid.gridResultNews).getLastSelectedRow ();
                (mnag.requestGrid.gridResultNews).deselectAll (false);

                (mnag.requestGrid.gridResultNews).selectRow (id, true);
                if (mnag.makeSeenSelection)
                    if (!((mnag.requestGrid.gridResultNews).getCellText (6, id)).equals ("X"))
                        (mnag.requestGrid.gridResultNews).setRowAttributes (
                             id,
                             new GridAttributes (
                                 mnag.requestGrid.gridResultNews,
                                 null,
                                 null,
                                 mnag.seenBackColor,
                                 0,
                                 0
                             ),
                             true
                        );

                //Edito la news
                mnag.mc.editNews ((mnag.requestGrid.gridResultNews).getCellText (7, id), (mnag.requestGrid.gridResultNews).getCellText (8, id));
                mnag.currentNewsID = (mnag.requestGrid.gridResultNews).getCellText (7, id);
                (mnag.requestGrid.gridResultNews).setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
            }
        }


        // In photo mode only Enter has its own handling; any other key just resets the cursor and
        // goes to the base handler.
        if (mnag.MODE == mnag.MENU_VIEW_TITLE_PHOTO) {
            //Return
            if (e.getKeyCode () == e.VK_ENTER) {

                if ((mnag.listImageGrid.gridListImage).getSelectedRows ().size ()>1) {
                    mnag.showMessage (mnag.mna.getParameter ("MESSAGE_ATTENTION"), mnag.mna.getParameter ("MESSAGE_ONLY_ONE_PHOTO"), mnag.warningImage);
                    return;
                }
                (mnag.listImageGrid.gridListImage).setCursor (new Cursor (Cursor.WAIT_CURSOR));

                // Column 4 holds the photo identifier; every lookup and display route below reads
                // it.
                int id = (mnag.listImageGrid.gridListImage).getLastSelectedRow ();
                String IDphoto = (mnag.listImageGrid.gridListImage).getCellText (4, id);
                String [] photo = mnag.listNews.getPhoto ((mnag.listImageGrid.gridListImage).getCellText (4, id));
                // When the lookup returns null, the message is printed and the row is neither
                // marked as seen nor shown, but the grid is still deselected afterwards.
                if (photo == null) {
                    System.out.println ("Errore : ID_FOTO ["+IDphoto+"] non ritorna nessuna informazione sulla foto");
                } else {
                    //Associa la visualizzazione foto
                    mnag.putSeenNews ((mnag.listImageGrid.gridListImage).getCellText (4, id));
                    // Unlike the news grids, the photo row is marked as seen whatever its
                    // contents, once putSeenNews has recorded it.
                    if (mnag.makeSeenSelection)
                        (mnag.listImageGrid.gridListImage).setRowAttributes (
                             id,
                             new GridAttributes (
                                 mnag.listImageGrid.gridListImage,
                                 null,
                                 null,
                                 mnag.seenBackColor,
                                 0,
                                 0
                             ),
                             true
                        );
                    // Display routes in priority order: the scrolling photo card in the view's
                    // CardLayout, then a browser window when bVisualizedXML is set, then an
                    // MnaImageFrame dialog.
                    if (mnag.photoPanel) {
                        mnag.scrollPanel.showFoto ((mnag.listImageGrid.gridListImage).getCellText (4, id));
                        ((CardLayout) mnag.view.getLayout ()).show (mnag.view, mnag.SCROLLING_PHOTO);
                    }
                    else {
                        // The browser route returns from both the success and the failure path, so
                        // it skips deselectAll and the base handler.
                        if (mnag.bVisualizedXML) {
                            AppletContext appletContext = mnag.mna.getAppletContext ();
                            // The id is the column 4 text before its first colon; for example,
                            // "A:B" gives "A". If the text has no colon, indexOf returns -1 and
                            // substring throws outside the try block.
                            String idPh = ((mnag.listImageGrid.gridListImage).getCellText (4, id)).substring (0, (mnag.listImageGrid.gridListImage).getCellText (4, id).indexOf (":"));

                            // The request is relative, so new URL resolves it against the applet
                            // code base.
                            String command = mnag.mna.ADDRESS_SERVER
                            + "?Req=8"
                            + "&SessId="+mnag.mna.ID_USER
                            + "&IdPhoto="+idPh
                            + "&Type="+"2";
                            // The cursor is reset on both paths because the return skips the reset
                            // at the end of the photo branch.
                            try {
                                appletContext.showDocument (
                                    new URL (mnag.mna.getCodeBase (), command),
                                    "_blank"
                                );
                                (mnag.listImageGrid.gridListImage).setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
                                return;
                            }
                            catch (Exception ex) {
                                // Any failure to build the URL or open the document is printed and
                                // also shown to the user.
                                ex.printStackTrace ();
                                mnag.showErrorMessage (ex.toString ());
                                (mnag.listImageGrid.gridListImage).setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
                                return;
                            }
                        }
                        else {
                            // This is the fallback when neither the photo panel nor the browser
                            // route is enabled.
                            MnaImageFrame mifDialog = new MnaImageFrame (mnag, photo);
                            mifDialog.show ();
                        }
                    }


                }
                (mnag.listImageGrid.gridListImage).deselectAll (true);
            }

            (mnag.listImageGrid.gridListImage).setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
        }

        // Events that reach this point also get the grid's default key handling.
        super.doKeyPressed (e);
    }


    /**
     * Column 1 cells are painted here; every other column uses the base drawing.
     */
    public void drawCell (Graphics g, Point pos, Rectangle r, boolean hasFocus) {
        // pos.x is the column and pos.y the row, the same order used by getCellAttributes and
        // getCellData.
        if (pos.x == 1) {
            Image figuraIcona;
            try {
                if (hasFocus) {
                    Color oldColor = g.getColor ();
                    g.setColor (getHighlightColor ());
                    g.fillRect (r.x, r.y, r.width, r.height);
                    g.setColor (oldColor);
                }
                else {
                    Color oldColor = g.getColor ();
                    // Column 2's background is compared by reference with seenBackColor, so a row
                    // counts as seen only if its attributes hold that same Color object, as the
                    // key handlers set. An equal but separate Color would not match.
                    if (getCellAttributes (2, pos.y).getBackColor () == mnag.seenBackColor)
                        g.setColor (mnag.seenBackColor);
                    else
                        g.setColor (mnag.mna.backColor);
                    // The background is filled before the image so that the transparent parts of
                    // an icon show the row state.
                    g.fillRect (r.x, r.y, r.width, r.height);
                    g.setColor (oldColor);
                }
                //paint the image not stretched
                figuraIcona = (Image) getCellData (pos.x, pos.y);

                // getWidth returns -1 while an image's width is not yet known, so the offset can
                // be slightly off until the image has loaded.
                if (bCenterImg) {
                    int wl = ((r.width-figuraIcona.getWidth (this))/2);
                    g.drawImage (figuraIcona, r.x+wl, r.y, this);
                }
                else
                    g.drawImage (figuraIcona, r.x, r.y, this);
            }catch (NullPointerException npe) {
                // A null cell image lands here; the background is already painted, so the cell
                // shows that colour with no icon.
                g.drawString (" ", r.x + r.x, r.y-1);
            }
        }
        else
            super.drawCell (g, pos, r, hasFocus);
    }
}
