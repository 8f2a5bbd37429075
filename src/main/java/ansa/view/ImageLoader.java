/*
 * Fills one row of a photo grid on its own thread from a photo's info array. It first shades the
 * row as seen when that option is on and the photo ID is in the seen table, and shows a wait
 * cursor. It then loads the small preview image and blocks until it has loaded, writes the image,
 * category, description and ID into the row, repaints the row and restores the cursor. Every exit
 * path puts the default cursor back.
 */
package ansa.view;

import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridPanel;

import ansa.data.MnaCommon;
import ansa.data.MnaNewManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;

// IMAGE LOADER

public class ImageLoader implements Runnable {

    // Own variables
    MnaGraphics mnag = null;

    MnaNewManager listNews = null;

    GridPanel grid = null;

    /**
     * Row index in the grid that this loader writes to.
     */
    int idImage = 0;

    /**
     * Columns are addressed relative to this value: numCol - 3 through numCol gives columns 1
     * (image), 2 (category), 3 (description) and 4 (ID).
     */
    final int numCol = 4;

    String[] strPhotoInfo = null;

    /**
     * Prefix placed before the small-photo name, resolved against the document base.
     */
    String prevPhotoPath = null;

    public ImageLoader(GridPanel grid, int idImage, MnaGraphics mnag,
                       MnaNewManager listNews, String[] strPhotoInfo,
                       String prevPhotoPath) {
        this.grid = grid;
        this.idImage = idImage;
        this.mnag = mnag;
        this.listNews = listNews;
        this.strPhotoInfo = strPhotoInfo;
        this.prevPhotoPath = prevPhotoPath;
    }

    public void run() {
        try {
            // The seen shading is applied before the image loads, so the row is marked even while
            // the load is pending.
            if (mnag.makeSeenSelection && mnag.seenNews.containsKey(strPhotoInfo[MnaCommon.ID_PHOTO])) {
                grid.setRowAttributes(idImage, new GridAttributes(grid, null, null, mnag.seenBackColor, 0,
                        0), true);
            }
            grid.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            Image lastPhoto = null;

            // Load the preview image and wait until it is ready
            MediaTracker t = new MediaTracker(mnag);
            try {
                // The URL is relative to the document base, so a prefix of "prev/" and a name
                // "a.jpg" resolve next to the loading page.
                lastPhoto = mnag.mna.getImage(new URL(mnag.mna.getDocumentBase(),
                        prevPhotoPath + strPhotoInfo[MnaCommon.SMALL_PHOTO]));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The wait cursor set above must be undone here because the method returns early.
                grid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            t.addImage(lastPhoto, 0);
            try {
                // Blocks until image 0 finishes, errors or aborts; an interrupt ends the wait and
                // the possibly incomplete image is still placed in the grid.
                t.waitForID(0);
            } catch (InterruptedException ex) {
            }

            // Fill cell in grid
            grid.setCellData(numCol - 3, idImage, lastPhoto, false);
            grid.setCellText(numCol - 2, idImage, strPhotoInfo[MnaCommon.CATEGORY_PHOTO], false);
            StringBuffer bufPhoto = new StringBuffer();
            // Builds the multi-line text for column 3 from localized labels and the photo fields,
            // with width and height joined as "WxH pixels".
            bufPhoto.append(mnag.LISTIMAGE_AUTHOR).append(": ").append(strPhotoInfo[MnaCommon.AUTHOR_PHOTO]).append("\n ").
                    append(mnag.LISTIMAGE_AGENCY).append(": ").append(strPhotoInfo[MnaCommon.AGENCY_PHOTO]).append("\n").
                    append(mnag.LISTIMAGE_DIMENSION).append(": ").append(strPhotoInfo[MnaCommon.WIDTH_PHOTO]).append("x")
                    .append(strPhotoInfo[MnaCommon.HEIGHT_PHOTO]).append(" pixels\n ").
                    append(mnag.LISTIMAGE_KEYWORDS).append(": ").append(strPhotoInfo[MnaCommon.KEYWORD_PHOTO]).append("\n").
                    append(mnag.LISTIMAGE_DESCRIPTION).append(": ").append(strPhotoInfo[MnaCommon.TEXT_PHOTO]);
            grid.setCellText(numCol - 1, idImage, bufPhoto.toString(), false);

            // Setting ID
            grid.setCellText(numCol, idImage, strPhotoInfo[MnaCommon.ID_PHOTO], false);

            // Redraw grid
            grid.repaintRow(idImage);

            // Reset cursor
            grid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e) {
            // Any runtime failure, such as an info array shorter than an index used, restores the
            // cursor and shows the exception text to the user.
            e.printStackTrace();
            grid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            mnag.showErrorMessage(e.toString());
        }
    }
}
