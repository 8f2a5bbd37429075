/*
 * Shows the one photo attachment named in a news text in a one-row grid, and lets the user save it
 * to disk or open it in a browser. setNewsText must come before loadData, which reads the href and
 * title attributes from that text, cuts a short photo name from the href and fetches a
 * medium-resolution image through the host applet. The image, title and photo name fill the row,
 * the name sitting in a hidden third column. The save menu item and the double-click handler both
 * read the name back from that cell to build their own server requests.
 */
package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AttachmentsDialog extends Frame{

    MnaGraphics mnag = null;
    AnsaGridPanel gridPanel = null;
    String newsText = null;
    MenuBar mb = null;
    Menu m = null;
    MenuItem mSave = null;

    /**
     *
     * @param mnag MnaGraphics
     */
    public AttachmentsDialog(MnaGraphics mnag){
        super(mnag.mna.getParameter("APPLET_MENU_VIEW_ATTACHMENTS"));
        this.mnag = mnag;
        setupGUI();
    }

    /**
     * Skips the attribute name plus two characters, the equals sign and opening quote, and returns
     * the text up to the next double quote; for `a xlink:title="Rome" b` and element xlink:title
     * it returns Rome. Only the first occurrence of the attribute is read.
     */
    private String extractElement(String origText, String element){
        int startIndex = origText.indexOf(element)+element.length()+2;
        int endIndex = origText.indexOf("\"",startIndex);
        return origText.substring(startIndex, endIndex);
    }

/**
     * Carica l'immagine di cui si conosce la URL
     * restituendola sotto forma di oggetto byte[]
     * @param urlPhoto URL
     * @return byte[]
     */

    public byte[] loadBufferImage (URL urlPhoto) {
    int nextChar;
    byte[] fileBuffer = null;
    InputStream input = null;
    StringBuffer inputBuffer = new StringBuffer();

    try {
        input = urlPhoto.openStream();
        while ((nextChar = input.read()) != -1) {
            inputBuffer.append((char) nextChar);
        }
        // The array is sized to exactly the number of bytes read.
        fileBuffer = new byte[inputBuffer.length()];
        for (int i=0; i<inputBuffer.length();i++) {
            fileBuffer[i] = (byte) inputBuffer.charAt(i);
        }
    } catch (Exception e) {
    e.printStackTrace();
    mnag.showErrorMessage(e.toString());
    return null;
    } finally {
        try {
            if (input != null) input.close();
        } catch (IOException ioe) {
        }
    }

    return fileBuffer;
}

    public void loadData(){
        // Clearing and reinserting row 1 means the grid always holds a single row, however often
        // loadData runs.
        this.gridPanel.deleteRows(1,this.gridPanel.getNumRows()); // pulizia griglia
        this.gridPanel.insertRow(1);
        java.awt.MediaTracker mediatracker = null;
        Image img = null;
        String photo = extractElement(this.newsText,"xlink:href");
        String photoMin = null;
        // Keeps only what follows the last slash, then cuts at the first comma unless it is the
        // first character; for img/a12.jpg,x the result is a12.jpg.
        if(photo.lastIndexOf("/")>-1){
            photoMin = photo.substring(photo.lastIndexOf("/") + 1);
        }
        else photoMin = photo;
        if(photoMin.indexOf(",") > 0){
            photoMin = photoMin.substring(0, photoMin.indexOf(","));
        }
        try{
          // The request goes to the server address relative to the applet code base, asking for
          // the medium resolution.
          img = mnag.mna.getImage(new URL(mnag.mna.getCodeBase(), mnag.mna.ADDRESS_SERVER+"?Req=19&SessId="+mnag.mna.ID_USER+"&Photo="+photoMin+"&Res=med"));
        }catch(MalformedURLException mue){
          mue.printStackTrace();
          return;
        }
        // Blocks until the image has finished loading, so the cell is given a complete image. If
        // the wait fails, the method returns and the freshly inserted row stays empty.
        mediatracker = new MediaTracker(mnag);
        mediatracker.addImage(img, 0);
        try{
          mediatracker.waitForAll();
        }catch(Exception e){
          e.printStackTrace();
          return;
        }

        // Column 1 holds the image, column 2 the title and column 3 the photo name, which setupGUI
        // hides with a zero width.
        this.gridPanel.setCellData(1, 1, img, false);
        this.gridPanel.setCellText(2, 1, extractElement(this.newsText,"xlink:title"), false);
        this.gridPanel.setCellText(3, 1, photoMin, false);

        this.gridPanel.repaintRow(1);
    }

    final void saveAttachments() {
    // The privilege check applies only when running as an applet, not as a standalone application.
    if(!mnag.mna.isStartingAsApplication &&
       !mnag.mc.checkPrivileges()){
        mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
        mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"),
        mnag.errorImage);
        return;
    }

    FileDialog fd = new FileDialog(this, (mnag.mna.getParameter("PHOTO_FILE_CHOOSE")), FileDialog.SAVE);
    fd.setFile("attach.jpg");
    fd.show();

    String fileName = fd.getFile();
    String filePath = fd.getDirectory();

    // A cancelled dialog gives a null file name, so nothing is written and the cursor is never
    // changed.
    if (fileName == null || fileName.equals("")) return;

    mnag.setCursor(new Cursor(Cursor.WAIT_CURSOR));

     FileOutputStream fos = null;
    try { //scrittura su file
          // The photo name comes from the hidden column filled by loadData.
          String photo = this.gridPanel.getCellText(3, 1);
          // A failed download (null, its error already shown) writes no file.
          byte[] image = loadBufferImage(new URL(mnag.mna.getCodeBase(), mnag.mna.ADDRESS_SERVER+"?Req=19&SessId="+mnag.mna.ID_USER+"&Photo="+photo+"&Res=med"));
          if (image != null) {
              fos = new FileOutputStream(filePath+fileName);
              fos.write(image);
              fos.flush();
              fos.close();
          }
     }catch(IOException ioe) {
        ioe.printStackTrace();
        mnag.showErrorMessage(ioe.toString());
     } finally {
        try {
            if (fos != null) fos.close();
        } catch (IOException ioe) {
        }
     }
    // Reached after success, a failed download and an IOException, so the cursor is always restored.
    mnag.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
}

    /**
     *
     * @param newsText String - il testo del news contenente gli attachment
     */
    public void setNewsText(String newsText){
        this.newsText = newsText;
    }

    private void setupGUI(){
        // creati la griglia da inserire nella view
    	gridPanel=new AnsaGridPanel(0,3,mnag);

    	//coloro la griglia
    	gridPanel.setGridBackground(mnag.mna.backColor);
        gridPanel.setLineColor(new Color(255,255,255));
        gridPanel.setHeaderBackground(new Color(225,213,175));
    	if(mnag.mna.isSun)
            gridPanel.setHeaderFont(mnag.mna.defaultFont);
        gridPanel.setHighlightColor(new Color(255,206,94));
          gridPanel.setGridFont(mnag.mna.appTitlesFont);

    	//faccio in modo che alla griglia sia impostato l'header con i nomi di colonne
    	gridPanel.setColHeaders(new String[]{mnag.mna.getParameter("REQUEST_IMAGE"),mnag.TITLE});
    	gridPanel.setCellSelection(false);
      gridPanel.setRowSelection(true);
      gridPanel.bCenterImg = true;
        gridPanel.setColWidth(1, 200, true, true);
        gridPanel.setColWidth(2, 260, true, true);
        
        // A zero width hides the column that holds the photo name.
        gridPanel.setColWidth(3, 0, true, true);
        gridPanel.setColAttributes(2, new GridAttributes(gridPanel,null,null,null,2,0), false);

        // Each row is 190 pixels high so that the medium-resolution image fits.
        gridPanel.setRowHeight(190);
    gridPanel.setColHeaderHeight(20);
        gridPanel.setRowHeaderWidth(35);
        gridPanel.setRowNumbers(true);

        gridPanel.setSortEnable(true);
        gridPanel.setMultipleSelection(false);
        gridPanel.setLocation(5,25);

    // imposto il menu
    mb = new MenuBar();
    m = new Menu(mnag.MENU_VIEW_OPTIONS);
    mSave = new MenuItem(mnag.mna.getParameter("ATTACHMENT_SAVE"));
    mSave.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae) {
            saveAttachments();
        }
    });
    m.add(mSave);
    mb.add(m);

    	//setto i parametri sulla finestra stessa
    	setLayout(null);
    	setResizable(true);
    	setBackground(new Color(201,164,111));
    	setMenuBar(mb);
    //aggiungo gli oggetti grafici
    	add(gridPanel,null);

    gridPanel.addGridListener(new GridAdapter() {

      // The raw-resolution file opens in a new browser window through the applet context. When
      // started as an application, a double-click only sets and then resets the cursor.
      public void gridDoubleClicked(GridEvent ev) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String photo = gridPanel.getCellText(3, 1);
          if(!mnag.mna.isStartingAsApplication){
            URL urlAttach = null;
            try{
                urlAttach = new URL(mnag.mna.getCodeBase(), mnag.mna.ADDRESS_SERVER+"?Req=19&SessId="+mnag.mna.ID_USER+"&Photo="+photo+"&Res=raw");
            }catch(MalformedURLException mue){
                mnag.showErrorMessage(mue.toString());
                // The cursor is reset here too, because the early return skips the reset at the
                // end.
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            mnag.mna.getAppletContext().showDocument(urlAttach, "_blank");
          }
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

      public void gridCellsClicked(GridEvent ev) {
              // Deselecting first keeps at most one row selected; a click reported on row 0 leaves
              // nothing selected.
              gridPanel.deselectAll(false);
          if(ev.getRow()!=0)gridPanel.selectRow(ev.getRow(), true);
      }
    });

    addWindowListener( new WindowAdapter() {
          public void windowClosing(WindowEvent we) {
            // Closing the window disposes it rather than just hiding it.
            dispose();
          }
      });

    addComponentListener( new ComponentAdapter() {
          public void componentResized(ComponentEvent ce) {
            // The title column takes the width left after 250 pixels; a window 760 wide gives it
            // 510.
            gridPanel.setColWidth(2, getSize().width-250, true , true);
            // The grid starts 45 pixels down and is 10 narrower and 65 shorter than the window.
            gridPanel.setBounds(0,45,getSize().width-10,getSize().height-65);
            // Setting column 3 back to zero after the resize keeps the photo name hidden.
            gridPanel.setColWidth(3, 0, true, true);
            gridPanel.repaintGrid();
          }
      });
    }
}
