/*
 * Shows the items in mnag.vResumeItems as a sortable, single-selection grid in its own window,
 * with menu actions to remove, save or print them. The constructor builds the grid and menu in
 * setupGUI and then fills the grid through loadData. That order matters because loadData writes
 * into the grid that setupGUI creates. Each row keeps the item id in hidden column 5 and its type
 * code in hidden column 6, and removal and viewing find items by that pair. Removing a row also
 * clears the matching mark in mnag's title grid or request news grid, and asks mnag to drop the
 * item from the resume list.
 */
package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ResumeDialog extends Frame {
//variable graphic
  MnaGraphics mnag=null;
  /**
   * Six-column grid: column 1 holds the news or photo icon, columns 2 to 4 the visible text, and
   * columns 5 and 6 the hidden id and type used for lookups.
   */
  AnsaGridPanel gridPanel=null;
  MenuBar mb=null;
  //create object Menu
  Menu m=null;
  //create object MenuItem
  MenuItem mRemove=null;
  MenuItem mSave=null;
  MenuItem mPrint=null;

  public ResumeDialog(Frame parent,MnaGraphics mnag) {
    super(mnag.MENU_MODIFY_RIEPILOGO);
    this.mnag=mnag;
    setupGUI();
    //Action load data
    loadData();
  }

  /**
   * deselectRemovedRow.
   * @param item String, item
   * @param type String, type
   */
  final void deselectRemovedRow(String item,String type) {
    //if open the riepilogo dialog from view photos or newsdialog
    if(mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS) || mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) {
      // When opened from a title view, only the title grid is searched. The row whose column 8
      // type and column 7 id match loses its highlight and its column 6 mark, and the item is
      // unselected in listNews before the resume row is removed.
      int num=mnag.gridPanelTitle.getNumRows();
      for(int i=1; i<=num; i++) {
        if((type.equals(mnag.gridPanelTitle.getCellText(8, i)))&&item.equals(mnag.gridPanelTitle.getCellText(7, i))) {
          mnag.gridPanelTitle.setRowAttributes(i,new GridAttributes(mnag.gridPanelTitle,null,null,mnag.mna.backColor,0,0),true);
          mnag.gridPanelTitle.setCellText(6,i,"",true);
          mnag.listNews.setSelected(item,type,false);
          // Only the first matching row is cleared.
          break;
        }
      }
      removeRow(item,type,true);
      //if open the riepilogo dialog from request or from an item opened
    } else {
      //search in news window
      int i;
      // Otherwise the request news grid is searched first, with the same column 8 and column 7
      // match. A hit here leaves listNews untouched.
      int num=mnag.requestGrid.gridResultNews.getNumRows();
      for(i=1; i<=num; i++) {
        if((type.equals(mnag.requestGrid.gridResultNews.getCellText(8, i)))&&item.equals(mnag.requestGrid.gridResultNews.getCellText(7, i))) {
          mnag.requestGrid.gridResultNews.setRowAttributes(i,new GridAttributes(mnag.requestGrid.gridResultNews,null,null,mnag.mna.backColor,0,0),true);
          mnag.requestGrid.gridResultNews.setCellText(6,i,"",true);
          break;
        }
      }
      //if didn't find in news
      if(i>num) {
        // The loop leaves i at num+1 only when nothing matched, so the title grid is searched just
        // in that case; with 4 news rows and no match, i ends at 5.
        num=mnag.gridPanelTitle.getNumRows();
        for(int j=1; j<=num; j++) {
          if((type.equals(mnag.gridPanelTitle.getCellText(8, j)))&&item.equals(mnag.gridPanelTitle.getCellText(7, j))) {
            mnag.gridPanelTitle.setRowAttributes(j,new GridAttributes(mnag.gridPanelTitle,null,null,mnag.mna.backColor,0,0),true);
            mnag.gridPanelTitle.setCellText(6,j,"",true);
            //set unselect in listnews
            mnag.listNews.setSelected(item,type,false);
            break;
          }
        }
      }
      // Passing true makes removeRow also call mnag.removeNewsFromResume, so the item leaves both
      // this grid and the shared list.
      removeRow(item,type,true);
    }
  }

  /**
   * insertNewRow.
   * @param item String[], item
   */
  public void insertNewRow(String[] item) {
    // Appends after the last row: with 3 rows, row becomes 4 before insertion. item uses the
    // vResumeItems layout: item[0] is the type code ("1" for news, anything else a photo), item[1]
    // to item[3] are the visible text, and item[4] is the id.
    int row=gridPanel.getNumRows();
    gridPanel.insertRow(++row);
    if(item[0].equals("1"))//newsIcon
      gridPanel.setCellData(1,row,mnag.newsIcon,false);
    else //photoIcon
      gridPanel.setCellData(1,row,mnag.photoIcon,false);
    gridPanel.setCellText(2,row,item[1],false);
    gridPanel.setCellText(3,row,item[2],false);
    gridPanel.setCellText(4,row,item[3],false);
    gridPanel.setCellText(5,row,item[4],false);
    gridPanel.setCellText(6,row,item[0],false);
    gridPanel.repaintGrid();
  }

  /**
   * loadData.
   */
  public void loadData() {
    int size=mnag.vResumeItems.size();
    // Rebuilds from scratch: existing rows are deleted and each vResumeItems entry is appended in
    // list order, so after every call the grid mirrors the list; an empty list leaves an empty
    // grid.
    gridPanel.deleteRows(1,gridPanel.getNumRows());
    int row=0;
    String item[]=null;
    for(int i=0; i<size; i++) {
      item=(String[])mnag.vResumeItems.elementAt(i);
      gridPanel.insertRow(++row);
      if(item[0].equals("1"))
        gridPanel.setCellData(1,row,mnag.newsIcon,false);
      else
        gridPanel.setCellData(1,row,mnag.photoIcon,false);
      gridPanel.setCellText(2,row,item[1],false);
      gridPanel.setCellText(3,row,item[2],false);
      gridPanel.setCellText(4,row,item[3],false);
      gridPanel.setCellText(5,row,item[4],false);
      gridPanel.setCellText(6,row,item[0],false);
    }
    // Cells are set with repaint off, and the grid is repainted once at the end.
    gridPanel.repaintGrid();
  }

  /**
   * printSave.
   * @param stampa boolean, print (true, false)
   */
  final void printSave(boolean stampa) {
    // Ids go into two '$'-separated strings, one of news ids and one of photo data, and each stays
    // null until its first entry.
    String listaNews=null;
    String listaPhoto=null;
    String item[]=null;
    int news=0;
    for(int i=0; i<mnag.vResumeItems.size(); i++) {
      item=(String[])mnag.vResumeItems.elementAt(i);
      //news
      if(item[0].equals("1")) {
        if(listaNews==null)
          listaNews=item[4];
        else
          listaNews+="$"+item[4];
        // Only news are counted; photos never count toward the limit below.
        news++;
      }  //photo
      else {
        // the callees read photos as id-agency-product, from the title list or else the search results
        String photo=mnag.mc.composePhotoData(item[4],mnag.listNews.getNews(item[4],"2")==null);
        if(listaPhoto==null)
          listaPhoto=photo;
        else
          listaPhoto+="$"+photo;
      }
    }
    //Error no item
    if(listaNews==null&&listaPhoto==null) {
      // Both lists are still null only when vResumeItems is empty.
      mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_NEWS_SELECTED,mnag.warningImage);
    } else {
      //application
      if(mnag.mna.isStartingAsApplication) {
        // When running as an application, or below when checkPrivileges passes, the request goes
        // straight to mnag.mc; stampa true prints and false saves.
        if(stampa)
          mnag.mc.printNewsByID(listaNews,listaPhoto,true);
        else
          mnag.mc.saveNews(listaNews,listaPhoto,false,true);
      } else {
        //test enable print
        if(mnag.mc.checkPrivileges()) {
          if(stampa)
            mnag.mc.printNewsByID(listaNews,listaPhoto,true);
          else
            mnag.mc.saveNews(listaNews,listaPhoto,false,true);
        } else {
          // Without privileges the request goes through getWindowNews, and more than 30 news are
          // refused: 31 news show the warning and return, while 30 pass, whatever the photo count.
          if(news>30) {
            mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_TOO_MANY_NEWS_SELECTED+" "+30+" news",mnag.warningImage);
            return;
          }
          mnag.getWindowNews(listaNews,listaPhoto,false,stampa,true);
        }
      }
    }

  }

  /**
   * removeAllRows.
   */
  public void removeAllRows() {
    // Clears this grid only; vResumeItems is left unchanged.
    gridPanel.deleteRows(1,gridPanel.getNumRows());
  }

  /**
   * removeRow.
   * @param item String, item
   * @param type String, type
   * @param remove boolean, remove (true, false)
   */
  public void removeRow(String item,String type,boolean remove) {
    String item1;
    String type1;
    // Finds the first row whose hidden id (column 5) and type (column 6) both match, so at most
    // one row is deleted.
    int num=gridPanel.getNumRows();
    for(int i=1; i<=num; i++) {
      item1=gridPanel.getCellText(5, i);
      type1=gridPanel.getCellText(6, i);
      if(item1.equals(item)&&type1.equals(type)) {
        gridPanel.deleteRow(i);
        // With remove true the shared resume list is updated too; with false only this grid
        // changes.
        if(remove)
          mnag.removeNewsFromResume(item,type);
        return;
      }
    }
    // Reached only when no row matched, since a deletion returns early.
    gridPanel.repaintGrid();
  }

  private void setupGUI() {
    // Starts with 0 rows and 6 columns. The four headers label columns 1 to 4, and columns 5 and 6
    // get width 0 so the id and type stay hidden.
    gridPanel=new AnsaGridPanel(0,6,mnag);
    //grid
    gridPanel.setGridBackground(mnag.mna.backColor);
    gridPanel.setLineColor(new Color(255,255,255));
    gridPanel.setHeaderBackground(new Color(225,213,175));
    if(mnag.mna.isSun)
      gridPanel.setHeaderFont(mnag.mna.defaultFont);
    gridPanel.setHighlightColor(new Color(255,206,94));
    gridPanel.setGridFont(mnag.mna.appTitlesFont);
    //header
    String colHeaders[]=new String[4];
    colHeaders[0]=mnag.TYPE;
    colHeaders[1]=mnag.AGENCY;
    colHeaders[2]=mnag.DATE;
    colHeaders[3]=mnag.TITLE;
    gridPanel.setColHeaders(colHeaders);
    gridPanel.setCellSelection(false);
    gridPanel.setRowSelection(true);
    //img
    gridPanel.bCenterImg=true;
    gridPanel.setColWidth(1,35,true,true);
    gridPanel.setColWidth(2,85,true,true);
    gridPanel.setColWidth(3,145,true,true);
    gridPanel.setColAttributes(1,new GridAttributes(gridPanel,null,null,null,2,0),false);
    gridPanel.setColAttributes(2,new GridAttributes(gridPanel,null,null,null,2,0),false);
    gridPanel.setColAttributes(3,new GridAttributes(gridPanel,null,null,null,2,0),false);
    gridPanel.setColAttributes(4,new GridAttributes(gridPanel,null,null,null,1,0),false);
    //hide
    gridPanel.setColWidth(5,0,true,true);
    gridPanel.setColWidth(6,0,true,true);
    gridPanel.setRowHeaderWidth(35);
    gridPanel.setRowNumbers(true);
    gridPanel.setSortEnable(true);
    //only one select
    gridPanel.setMultipleSelection(false);
    gridPanel.setBounds(5,43,490,370);
    gridPanel.addGridListener(new GridAdapter() {
      public void gridDoubleClicked(GridEvent e) {
        //DOUBLE click for view news/photo
        viewSelectedNews(e.getRow());
      }
      //change selection system
      public void gridCellsClicked(GridEvent e) {
        // A click replaces the whole selection with the clicked row. Row 0 is treated as the
        // header, so clicking it only clears the selection.
        gridPanel.deselectAll(false);
        if(e.getRow()!=0)
          gridPanel.selectRow(e.getRow(),true);
      }
    });
    //add menu
    //menu bar
    mb=new MenuBar();
    //Menu Options
    m=new Menu(mnag.MENU_VIEW_OPTIONS);
    //Remove
    mRemove=new MenuItem(mnag.mna.getParameter("RESUME_REMOVE_ELEMENT"));
    mRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A value of 0 is treated as no selection and triggers the warning.
        int rowSel=gridPanel.getLastSelectedRow();
        //If not selected news
        if(rowSel==0) {
          mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_NEWS_SELECTED,mnag.warningImage);
        } else {
          // The hidden id and type of the selected row go to deleteRemovedRow, which also removes
          // the row from this grid.
          deselectRemovedRow(gridPanel.getCellText(5,gridPanel.getLastSelectedRow()),gridPanel.getCellText(6,gridPanel.getLastSelectedRow()));
        }
      }
    });
    m.add(mRemove);
    m.addSeparator();
    //Save
    mSave=new MenuItem(mnag.MENU_FILE_SAVE);
    mSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        printSave(false);
      }
    });
    m.add(mSave);
    //Print
    mPrint=new MenuItem(mnag.MENU_FILE_PRINT);
    mPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        printSave(true);
      }
    });
    m.add(mPrint);
    //end menu
    mb.add(m);
    //add general setting
    setLayout(null);
    setBackground(new Color(201,164,111));
    setMenuBar(mb);
    //add grid
    add(gridPanel,null);
    //add Listener
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
    addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e) {
        // Column 4 takes the width left after the fixed columns. A 500-pixel frame gives column 4
        // 185 px and a grid 490 px wide; the grid is always 70 px shorter than the frame.
        gridPanel.setColWidth(4,getSize().width-315,true,true);
        gridPanel.setSize(getSize().width-10,getSize().height-70);
        gridPanel.repaintGrid();
      }
    });
    //end add Listener
  }

  /**
   * viewSelectedNews.
   * @param rowSelected int, rowSelected
   */
  public void viewSelectedNews(int rowSelected) {
    // A wait cursor shows on mnag while the item opens, and the default cursor is restored
    // afterwards.
    mnag.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // The id and type come from the hidden columns of the given row.
    String currentID=gridPanel.getCellText(5,rowSelected);
    String currentType=gridPanel.getCellText(6,rowSelected);
    mnag.mc.viewNews(currentID,currentType);
    //save current news id to mark with a special icon on unhide
    mnag.currentNewsID=currentID;
    mnag.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
}
