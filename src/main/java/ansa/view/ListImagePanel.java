/*
 * Lists photos as a sortable grid with one selectable row at a time. Column 1 holds the preview
 * image, column 2 the category, column 3 a multi-line caption and column 4 a zero-width photo id
 * that every handler reads back. Rows come from addImageNews, which loads the preview and waits
 * for it, or from addImagesToGrid, which hands a reserved row number to an ImageLoader thread.
 * Both share the idImage counter, which resetNumIm rewinds. MyAdapter turns grid events into
 * opening a photo, copying a newslink, or keeping the id column hidden.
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
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class ListImagePanel extends Panel{
   MnaGraphics mnag=null;
   AnsaGridPanel gridListImage=null;
   int width;
   int height;
   MediaTracker tracker=null;
   Image imageNews=null;
   final int numCol=4;
   /**
    * Last row number handed out; row 0 is the header, so the first photo lands in row 1.
    */
   int idImage=0;
   String PHOTO_AUTHOR=null;
   String PHOTO_AGENCY=null;
   String PHOTO_DIMENSION=null;
   String PHOTO_KEYWORD=null;
   String PHOTO_TITLE=null;
   String PHOTO_TEXT=null;
   String idPhotoSelected=null;


   public ListImagePanel(MnaGraphics mnag,int width,int height)  {
      this.mnag=mnag;
      this.width=width;
      this.height=height;
      PHOTO_AUTHOR=mnag.mna.getParameter("LISTIMAGE_PHOTO_AUTHOR");
      PHOTO_AGENCY=mnag.mna.getParameter("LISTIMAGE_PHOTO_AGENCY");
      PHOTO_DIMENSION=mnag.mna.getParameter("LISTIMAGE_PHOTO_DIMENSION");
      PHOTO_KEYWORD=mnag.mna.getParameter("LISTIMAGE_PHOTO_KEYWORD");
      PHOTO_TITLE=mnag.mna.getParameter("LISTIMAGE_PHOTO_TITLE");
      PHOTO_TEXT=mnag.mna.getParameter("LISTIMAGE_PHOTO_TEXT");
      tracker=new MediaTracker(this);
      setBackground(new Color(255,243,220));
      setSize(width,height);
      setLayout(new BorderLayout());

      gridListImage=new AnsaGridPanel (0,numCol,mnag);
      if(mnag.mna.isSun)gridListImage.setHeaderFont(mnag.mna.defaultFont);
      gridListImage.setSize(width-5,height-5);
      gridListImage.setGridBackground(new Color(245,243,220));
      gridListImage.setLineColor(new Color(255,255,255));
      gridListImage.setHeaderBackground(new Color(225,213,175));
      gridListImage.setHighlightColor(new Color(255,206,94));
      gridListImage.setCellSelection(false);
      gridListImage.setRowSelection(true);
      gridListImage.setMultipleSelection(false);
      gridListImage.bCenterImg=true;
      gridListImage.setColHeaderText(1,mnag.mna.getParameter("REQUEST_IMAGE"),true);
      // Column widths in pixels: 200 for the image, 70 for the category, 400 for the caption.
      gridListImage.setColWidth(1,200,true,true);
      gridListImage.setColHeaderText(2,mnag.mna.getParameter("COLUMN_CATEGORY"));
      gridListImage.setColWidth(2,70,true,true);
      gridListImage.setColHeaderText(3,mnag.mna.getParameter("LISTIMAGE_PHOTO_TEXT"));
      gridListImage.setColWidth(3,400,true,true);
      // hidden column holding the photo id
      gridListImage.setColWidth(4,0,true,true);
      gridListImage.setRowHeight(190);
      gridListImage.setRowHeaderWidth(0);
      gridListImage.setSortEnable(true);
      gridListImage.setColAttributes(2,new GridAttributes(gridListImage,null,null,null,2,0),false);
      // This later call overrides the zero width set above and gives the row numbers 35 pixels.
      gridListImage.setRowHeaderWidth(35);
      gridListImage.setRowNumbers(true);
      GridAttributes ga = gridListImage.getGridAttributes();
      ga.setJustification(ga.getJustification() | 0x800);
      add(gridListImage,BorderLayout.CENTER);

      gridListImage.addGridListener(new MyAdapter(this));
  }
   public void addImageNews(String []photo){
      try{
         try{
           // photo[SMALL_PHOTO] is the file name appended to the PREVIEW_PHOTO_PATH parameter,
           // resolved against the document base.
           imageNews=mnag.mna.getImage(new URL(mnag.mna.getDocumentBase(),mnag.mna.getParameter("PREVIEW_PHOTO_PATH")+photo[MnaCommon.SMALL_PHOTO]));
         }
         catch(MalformedURLException e){e.printStackTrace();};
         // The tracker id is the count before the increment, so tracker ids start at 0 while grid
         // rows start at 1.
         tracker.addImage(imageNews,idImage);
         idImage++;
         // Incrementing first makes the new row number equal to the number of photos added, e.g.
         // the third call inserts row 3.
         gridListImage.insertRow(idImage);
         gridListImage.setCellData(1,idImage,imageNews,false);
         gridListImage.setCellText(2,idImage,photo[MnaCommon.CATEGORY_PHOTO],false);
         // Six labelled lines built from the photo array; the dimension line reads, for example,
         // 800x600 pixels for a width of 800 and a height of 600.
         gridListImage.setCellText(3,idImage,new String(mnag.LISTIMAGE_AUTHOR+": "+photo[MnaCommon.AUTHOR_PHOTO]+"\n "+
                                                                     mnag.LISTIMAGE_AGENCY+": "+photo[MnaCommon.AGENCY_PHOTO]+"\n "+
                                                                     mnag.LISTIMAGE_DIMENSION+": "+photo[MnaCommon.WIDTH_PHOTO]+"x"+photo[MnaCommon.HEIGHT_PHOTO]+" pixels\n "+
                                                                     mnag.LISTIMAGE_KEYWORDS+": "+photo[MnaCommon.KEYWORD_PHOTO]+"\n "+
                                                                     mnag.LISTIMAGE_TITLE+": "+photo[MnaCommon.TITLE_PHOTO]+"\n "+
                                                                     mnag.LISTIMAGE_DESCRIPTION+": "+photo[MnaCommon.TEXT_PHOTO]
                                                                    ),false);
         gridListImage.setCellText(4,idImage,photo[MnaCommon.ID_PHOTO],false);
         // Blocks the calling thread until every image registered with the tracker so far has
         // loaded; an interruption is swallowed and the row is painted with whatever has arrived.
         try{ tracker.waitForAll(); }
         catch(Exception e){}
         gridListImage.repaintRow(idImage);
         gridListImage.revealRow(idImage);
      }
      catch(Exception e){
         e.printStackTrace();
         mnag.showErrorMessage(e.toString());
      }
   }
   public void addImagesToGrid(MnaNewManager mnam,String []photo,String remArea){
      // The row number is reserved on the calling thread before the loader starts, so consecutive
      // calls pass different numbers to their loaders.
      idImage++;
      Runnable runnable=new ImageLoader(gridListImage,idImage,mnag,mnam,photo,remArea);
      Thread thread=new Thread(runnable);
      thread.start();
      }

   public void resetNumIm(){
      // Only the counter is rewound; the next added photo is numbered row 1 again.
      idImage=0;
   }

   static class MyAdapter extends GridAdapter  {

	   MyAdapter( ListImagePanel panel )  {
		  panel_=panel;
	   }

	  /**
	   * A double-click on a data cell looks the photo up by the id in column 4 and marks it seen.
	   * It then shows the photo in one of three ways, chosen by mnag flags.
	   */
	  public void gridDoubleClicked(GridEvent e){
         panel_.gridListImage.setCursor(new Cursor(Cursor.WAIT_CURSOR));
         int row=e.getRow();
         int col=e.getCol();
            // Row 0 is the header and column 0 the row-number column, so clicks there do nothing.
            if ((row!=0)&&(col!=0)){
               panel_.gridListImage.deselectAll(true);
               panel_.gridListImage.selectRow(row,true);
               panel_.idPhotoSelected=panel_.gridListImage.getCellText(4,e.getRow());
               String []photo=panel_.mnag.listNews.getPhoto(panel_.gridListImage.getCellText(4,row));
               // A photo missing from the news list only logs its id to the console; the row is
               // still deselected afterwards.
               if (photo==null){
                  System.out.println("Errore sulla foto con ID = "+panel_.gridListImage.getCellText(4,row));
               }
               else {
                  panel_.mnag.putSeenNews(panel_.idPhotoSelected);
                  // With makeSeenSelection on, the row is repainted with seenBackColor to show it
                  // has been opened.
                  if (panel_.mnag.makeSeenSelection==true){
                     GridAttributes ga=new GridAttributes(panel_.gridListImage,null,null,panel_.mnag.seenBackColor,0,0);
                     panel_.gridListImage.setRowAttributes(e.getRow(),ga,true);
                  }
                  // photoPanel loads the photo into scrollPanel and switches the view's CardLayout
                  // to the scrolling photo card.
                  if(panel_.mnag.photoPanel ){
                     panel_.mnag.scrollPanel.showFoto(panel_.gridListImage.getCellText(4,row));
                     (( CardLayout )panel_.mnag.view.getLayout() ).show(panel_.mnag.view, panel_.mnag.SCROLLING_PHOTO);
                  } else {
                     if (panel_.mnag.bVisualizedXML==true) {
                        AppletContext appletCtx=panel_.mnag.mna.getAppletContext();
                        String xPhotoId=panel_.gridListImage.getCellText(4,row);
                        // Only the part of the id before the colon goes into the request, e.g. id
                        // 123:456 sends IdPhoto=123.
                        String xmlPhotoId=xPhotoId.substring(0,xPhotoId.indexOf(":"));
                        // The session id from login is sent as SessId, and the page opens in a new
                        // browser window through the applet context.
                        String xmlPage=panel_.mnag.mna.ADDRESS_SERVER+"?Req=8&SessId="+panel_.mnag.mna.ID_USER+"&IdPhoto="+xmlPhotoId+"&Type=2";
                        try{
                           URL url=new URL(panel_.mnag.mna.getCodeBase(),xmlPage);
                           appletCtx.showDocument(url,"_blank");
                           panel_.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                           // Both this branch and the error branch return early, skipping the
                           // deselectAll below, so each resets the cursor itself.
                           return;
                        }
                        catch (Exception ex){
                           ex.printStackTrace();
                           panel_.mnag.showErrorMessage(ex.toString());
                           panel_.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                           return;
                        }
                     }
                     MnaImageFrame mnaimageframe=new MnaImageFrame(panel_.mnag,photo);
                     mnaimageframe.show();
                  }
               }
               panel_.gridListImage.deselectAll(true);
            }
         panel_.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

      // ALT+click on the image column copies a newslink for the photo to the clipboard
      public void gridCellsClicked(GridEvent e){
         // Header clicks are ignored; any other click makes that row's id the current selection in
         // both mnag.strNewsSelected and idPhotoSelected.
         if (e.getRow()==0)
            return;
               panel_.mnag.strNewsSelected= panel_.gridListImage.getCellText(4,e.getRow());
               panel_.idPhotoSelected=panel_.gridListImage.getCellText(4,e.getRow());
               // After upper-casing, the modifier text must be exactly ALT, so Alt combined with
               // another modifier doesn't trigger the copy.
               String s=KeyEvent.getKeyModifiersText(e.getModifiers()).toUpperCase();

               if (s.equals("ALT") && e.getCol()==1){
                  // Without the privilege only an error message is shown and the clipboard is left
                  // alone.
                  if (panel_.mnag.mc.checkPrivileges()){
                     StringSelection stringSelection = null;
                     String ip = "http://203.0.113.10";
                     String strnewslink = "<selector AWN=\"000000000000001\"></selector>\r\n";
                     strnewslink +="<newslink\r\n";
                     // The href uses the part after the colon, e.g. 123:456 gives 456; an id
                     // without a colon is used whole.
                     String photoId = new String(panel_.idPhotoSelected.substring(panel_.idPhotoSelected.indexOf(":") + 1));
                     strnewslink += " xlink:href=\""+ip+"/photos/med/"+photoId+"\"\r\n";
                     String[] photo=panel_.mnag.listNews.getPhoto(panel_.idPhotoSelected);
                     // photo[TITLE_PHOTO] is the title, the same field shown as the title line in
                     // column 3; a photo no longer in the news list gets an empty title.
                     strnewslink += " xlink:title=\""+(photo==null?"":photo[MnaCommon.TITLE_PHOTO])+"\">\r\n</newslink>";
                     stringSelection = new StringSelection(strnewslink);
                     Clipboard clipboard = panel_.getToolkit().getSystemClipboard();
                     clipboard.setContents(stringSelection, stringSelection);
                     String sNewsMsg = "Copiato PHOTO_ID = "+photoId+" negli appunti";
                     panel_.mnag.showMessage(panel_.mnag.mna.getParameter("MESSAGE_ATTENTION"),sNewsMsg,panel_.mnag.warningImage);
                  } else {
                     panel_.mnag.showMessage(panel_.mnag.mna.getParameter("MESSAGE_ATTENTION"),panel_.mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"),panel_.mnag.errorImage);
                  }
               }
            }

         // keeps the id column hidden after a column resize
         public void gridResizeCol(GridEvent e){
            panel_.gridListImage.setColWidth(4,0,false,false);
            panel_.gridListImage.repaintGrid();
         }
         
   private final ListImagePanel 	panel_;

   }
}
