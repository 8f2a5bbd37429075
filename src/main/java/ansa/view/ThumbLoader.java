/*
 * Runnable that loads one thumbnail on its own thread and places it in a grid cell. It builds the
 * image URL from the applet document base, a path prefix and the small-photo name, then blocks on
 * a MediaTracker until the image is loaded. It then stores a vector of image, width and height in
 * the cell and repaints the row. The wait cursor is set on entry and restored on each return and
 * on caught exceptions.
 */
package ansa.view;

import CoffeeTable.Grid.GridPanel;

import ansa.data.MnaCommon;
import ansa.data.MnaNewManager;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class ThumbLoader implements Runnable {
  GridPanel grid = null;
  int idImage =0;
  MnaGraphics mnag = null;
  MnaNewManager listNews = null;
  String[] strPhotoInfo = null;
  final int numCol = 4;
  int rowNum = 0;
  String prevPhotoPath = null;


  public ThumbLoader(GridPanel gridListImage, int idImage, MnaGraphics mnag, MnaNewManager listNews, String[]strPhotoInfo, int rowNum, String prevPhotoPath) {
    this.grid = gridListImage;
    this.idImage = idImage;
    this.mnag = mnag;
    this.listNews = listNews;
    this.strPhotoInfo = strPhotoInfo;
    this.rowNum = rowNum;
    this.prevPhotoPath = prevPhotoPath;
  }


  public void run() {
    // idImage is a 1-based running count, and mod 4 gives the grid column, with 0 mapped to 4
    // below, so counts 5 and 8 land in columns 1 and 4.
    int curCol = idImage % numCol;
    try {
      grid.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      MediaTracker tracker = null;
      Image imageNews = null;
      tracker = new MediaTracker(mnag);
      try {
        imageNews = mnag.mna.getImage(new URL(mnag.mna.getDocumentBase(), prevPhotoPath+strPhotoInfo[MnaCommon.SMALL_PHOTO]));
      }
      catch (MalformedURLException e) {
        e.printStackTrace();
        grid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        mnag.showErrorMessage(e.toString());
        return;
      }
      tracker.addImage(imageNews, 0);

      try {
        tracker.waitForID(0);
      }
      catch (InterruptedException ex) {}

      if (curCol == 0)
        curCol = numCol;

      Vector v = new Vector();
      v.addElement(imageNews);
      v.addElement(strPhotoInfo[MnaCommon.WIDTH_PHOTO]);
      v.addElement(strPhotoInfo[MnaCommon.HEIGHT_PHOTO]);
      grid.setCellData(curCol, rowNum, v, false);

      grid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      grid.repaintRow(rowNum);

    } catch (Exception e) {
      e.printStackTrace();
      grid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      mnag.showErrorMessage(e.toString());
    }
  }
}
