/*
 * Panel that hosts a four-column thumbnail grid and the table arrPhotoId, which maps each grid row
 * and column to a photo id. resetNumIm must run before any photo is added, since it allocates that
 * table and restarts the counters. addImageNews loads a thumbnail synchronously and inserts rows
 * itself, while addImagesToGrid only reserves the cell and hands loading to a ThumbLoader thread.
 * The nested adapter turns double-clicks into opening the photo and single clicks into selection,
 * with Alt-click copying the photo id to the clipboard.
 */
package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;

import ansa.data.MnaCommon;
import ansa.data.MnaNewManager;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class ThumbnailPanel extends Panel {

  MnaGraphics mnag;
  ThumbGridPanel gridListImage = null;
  int width;
  int height;
  MediaTracker tracker = null;
  Image imageNews = null;
  public final int numCol = 4;
  /**
   * Static, so the running photo count is shared by every ThumbnailPanel instance.
   */
  static int idImage = 0;
  /**
   * Indexed by grid row and by grid column minus one; row 0 stays unused because rows start at 1.
   */
  String[][] arrPhotoId = null;
  int rowNum = 0;
  String idPhotoSelected = null;

  public ThumbnailPanel(MnaGraphics mnag, int width, int height) {
    this.mnag = mnag;
    this.width = width;
    this.height = height;
    tracker = new MediaTracker(this);
    setBackground(new Color(255, 243, 220));
    setSize(width, height);
    setLayout(new BorderLayout());

    gridListImage = new ThumbGridPanel(0, numCol, mnag, this);
    if (mnag.mna.isSun==true)
      gridListImage.setHeaderFont(mnag.mna.defaultFont);
    gridListImage.setSize(width-5, height-5);
    gridListImage.setGridBackground(new Color(245, 243, 220));
    gridListImage.setLineColor(new Color(255, 255, 255));
    gridListImage.setHeaderBackground(new Color(225, 213, 175));
    gridListImage.setHighlightColor(new Color(255, 206, 94));
    gridListImage.setCellSelection(true);
    gridListImage.setMultipleSelection(false);
    gridListImage.bCenterImg = true;

    for (int cc=1; cc<=numCol; cc++) {
      // Columns are 1-based and share the width equally: a 645-pixel panel gives four columns of
      // 160.
      gridListImage.setColWidth(cc, (width-5)/numCol, true, true);
    }
    gridListImage.setRowHeight(150);

    gridListImage.setRowHeaderWidth(0);
    gridListImage.setRowHeaderWidth(35);
    gridListImage.setRowNumbers(true);

    GridAttributes ga = gridListImage.getGridAttributes();
    ga.setJustification(ga.getJustification()|0x800);

    add(gridListImage, BorderLayout.CENTER);
    gridListImage.addGridListener(new MyAdapter(this));
  }


  public void addImageNews(String[]strPhotoInfo) {

    try {
      try {
        imageNews = mnag.mna.getImage(new URL(mnag.mna.getDocumentBase(), mnag.mna.getParameter("PREVIEW_PHOTO_PATH")+strPhotoInfo[MnaCommon.SMALL_PHOTO]));
      }
      catch (MalformedURLException e) {
        // no picture for this photo: nothing is added
        e.printStackTrace();
        mnag.showErrorMessage(e.toString());
        return;
      }

      // Tracker ids are the count before the increment, and waitForAll below waits for all images
      // this tracker has been given.
      tracker.addImage(imageNews, idImage);

      idImage++;
      int curCol = idImage % numCol;
      // Counts 1, 5, 9 and so on open a new row: going from 4 to 5 gives 5 % 4 = 1, so row 2 is
      // inserted and the photo goes to column 1.
      if (idImage % numCol == 1) {
        rowNum++;
        gridListImage.insertRow(rowNum);
      }
      if (curCol == 0)
        curCol = numCol;
      arrPhotoId[rowNum][curCol-1] = new String(strPhotoInfo[MnaCommon.ID_PHOTO]);

      try {
        tracker.waitForAll();
      }
      catch (Exception e) {}

      Vector v = new Vector();
      v.addElement(imageNews);
      v.addElement(strPhotoInfo[MnaCommon.WIDTH_PHOTO]);
      v.addElement(strPhotoInfo[MnaCommon.HEIGHT_PHOTO]);
      gridListImage.setCellData(curCol, rowNum, v, false);
      gridListImage.repaintRow(rowNum);
      // Scrolls the grid so the newly filled row is visible.
      gridListImage.revealRow(rowNum);

    } catch (Exception e) {
      e.printStackTrace();
      mnag.showErrorMessage(e.toString());
    }
  }


  public void addImagesToGrid(MnaNewManager listNews, String[]strPhotoInfo, String prevPhotoPath) {

    // Same column arithmetic as addImageNews, but no row is inserted here.
    idImage++;
    int curCol = idImage % numCol;
    if (idImage % numCol == 1)
      rowNum++;
    if (curCol == 0)
      curCol = numCol;
    // The id is recorded before the loader starts, so clicks resolve the photo even while its
    // image is still loading.
    arrPhotoId[rowNum][curCol-1] = new String(strPhotoInfo[MnaCommon.ID_PHOTO]);

    ThumbLoader t = new ThumbLoader(gridListImage, idImage, mnag, listNews, strPhotoInfo, rowNum, prevPhotoPath);
    Thread th = new Thread(t);
    th.start();
  }


  public void resetNumIm() {
    idImage = 0;
    rowNum = 0;
    // 125 rows with row 0 unused hold 124 × 4 = 496 photos; a 497th photo indexes past the array.
    arrPhotoId = new String[125][numCol];
  }


  static class MyAdapter extends GridAdapter {
    private final ThumbnailPanel thumbnailPanel;

    MyAdapter(ThumbnailPanel thumbnailPanel) {
      this.thumbnailPanel = thumbnailPanel;
    }

    public void gridDoubleClicked(GridEvent evt) {
      thumbnailPanel.gridListImage.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      int row = evt.getRow();
      int col = evt.getCol();
      // Row 0 is the column header and column 0 is the row header, so clicks there are ignored.
      if ((row==0) || (col==0)) {
        thumbnailPanel.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      thumbnailPanel.idPhotoSelected = thumbnailPanel.arrPhotoId[row][col-1];
      if (thumbnailPanel.idPhotoSelected == null) {
        thumbnailPanel.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return;
      }

      String[] photo = thumbnailPanel.mnag.listNews.getPhoto(thumbnailPanel.idPhotoSelected);
      if (photo == null) {
        System.out.println("Error..." + thumbnailPanel.idPhotoSelected);
      }
      else {
        thumbnailPanel.mnag.putSeenNews(thumbnailPanel.idPhotoSelected);
        if (thumbnailPanel.mnag.makeSeenSelection == true) {
          GridAttributes gAtt = new GridAttributes(thumbnailPanel.gridListImage, null, null, thumbnailPanel.mnag.seenBackColor, 0, 0);
          // Unlike the Enter-key path in ThumbGridPanel, only the clicked cell gets the seen
          // background.
          thumbnailPanel.gridListImage.setCellAttributes(col, row, gAtt, true);
        }
        if (thumbnailPanel.mnag.photoPanel == true) {
          thumbnailPanel.mnag.scrollPanel.showFoto(thumbnailPanel.idPhotoSelected);
          ((CardLayout)thumbnailPanel.mnag.view.getLayout()).show(thumbnailPanel.mnag.view, thumbnailPanel.mnag.SCROLLING_PHOTO);
        }
        else if (thumbnailPanel.mnag.bVisualizedXML == true) {
          AppletContext appCont = thumbnailPanel.mnag.mna.getAppletContext();
          String sUrl = thumbnailPanel.mnag.mna.ADDRESS_SERVER + "?Req=8&SessId=" + thumbnailPanel.mnag.mna.ID_USER + "&IdPhoto=" + thumbnailPanel.idPhotoSelected.substring(0, thumbnailPanel.idPhotoSelected.indexOf(":")) + "&Type=2";
          try {
            appCont.showDocument(new URL(thumbnailPanel.mnag.mna.getCodeBase(), sUrl), "_blank");
          } catch (Exception ex) {
            ex.printStackTrace();
            thumbnailPanel.mnag.showErrorMessage(ex.toString());
          }
          thumbnailPanel.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          // Returns before deselecting, so the cell stays selected.
          return;
        }
        else
          new MnaImageFrame(thumbnailPanel.mnag, photo).show();
      }
      thumbnailPanel.gridListImage.deselectAll(true);
      thumbnailPanel.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void gridCellsClicked(GridEvent evt) {
      int row = evt.getRow();
      int col = evt.getCol();
      if ((row==0) || (col==0))
        return;
      else {
        thumbnailPanel.gridListImage.deselectAll(true); thumbnailPanel.gridListImage.repaintGrid();	// remove prior selections, if any
        thumbnailPanel.idPhotoSelected = thumbnailPanel.arrPhotoId[evt.getRow()][evt.getCol()-1];
        // Selection moves to this one cell even when its id is null because the cell is empty.
        thumbnailPanel.gridListImage.selectCell(evt.getCol(), evt.getRow(), true);

        // Modifier text is compared upper-cased, so the copy triggers only when Alt alone is held
        // and its localized text reads Alt.
        String mod = KeyEvent.getKeyModifiersText(evt.getModifiers()).toUpperCase();
        // empty cells have no photo id to copy
        if (mod.equals("ALT") && thumbnailPanel.idPhotoSelected != null) {
          if (thumbnailPanel.mnag.mc.checkPrivileges()) {
            // Copies the part after the first colon; an id without a colon is copied whole,
            // because indexOf returns -1 and the substring starts at 0.
            String photoId = new String(thumbnailPanel.idPhotoSelected.substring(thumbnailPanel.idPhotoSelected.indexOf(":")+1));
            // Wrapped as {foto=...} for pasting, and the selection also serves as the clipboard
            // owner.
            StringSelection ss = new StringSelection("{foto="+photoId+"}");
            thumbnailPanel.getToolkit().getSystemClipboard().setContents(ss, ss);
            thumbnailPanel.mnag.showMessage(thumbnailPanel.mnag.mna.getParameter("MESSAGE_ATTENTION"), "Copiato PHOTO_ID = " + photoId + " negli appunti", thumbnailPanel.mnag.warningImage);
          }
          else
            thumbnailPanel.mnag.showMessage(thumbnailPanel.mnag.mna.getParameter("MESSAGE_ATTENTION"), thumbnailPanel.mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"), thumbnailPanel.mnag.errorImage);
        }
      }
    }
  }

}
