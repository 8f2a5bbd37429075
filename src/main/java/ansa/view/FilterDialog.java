/*
 * A window that lists news and photo items in a six-column grid: type icon, agency, time, title,
 * then two zero-width columns holding each item's id and type. loadData fills the grid with the
 * entries flagged "TRUE", insertNewRow appends one row without that check, and removeRow and
 * removeAllRows take rows out. The hidden id and type columns are what viewSelectedNews, removeRow
 * and printSave read back to identify an item. A double-click opens the item through the
 * controller reached via mnag, while the menu's Save and Print collect the selected rows into
 * "$"-joined id lists. setupGUI runs in the constructor before loadData, because it creates the
 * grid every other method uses.
 */
package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;

import ansa.data.MnaCommon;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class FilterDialog extends Frame {
    
    /**
     * Shared view context: it supplies the header and menu strings, the icons, the message boxes,
     * the controller mc and the resume list this window works through.
     */
    MnaGraphics mnag = null;
    /**
     * Null until setupGUI creates it, so every data method relies on the constructor having
     * already called setupGUI.
     */
    AnsaGridPanel gridPanel      = null;
    
    MenuBar mb         = null;
    Menu m             = null;
    MenuItem mFilter   = null;
    MenuItem mSave     = null;
    MenuItem mPrint    = null;
    
    
    public FilterDialog(Frame owner, MnaGraphics mnag, Vector currentRowsData) {
        // The window title is read from the host's parameters by key.
        super(mnag.mna.getParameter("APPLET_MENU_MODIFY_USER_FILTER"));
        
        this.mnag = mnag;
        
        setupGUI();
        loadData(currentRowsData);
    }
    
    /**
     * Appends a new row to the window grid
     *
     * @param rowData String[]
     */
    public void insertNewRow(String[] rowData) {
        // getNumRows is the current last row, so the pre-increment inserts just after it; with 7
        // rows the new row is 8.
        int row = gridPanel.getNumRows();
        
        gridPanel.insertRow(++row);
        
        // Type "1" selects the news icon, and any other type value selects the photo icon.
        Image img;
        
        //Icons
        if (rowData[MnaCommon.TYPE_NEWS].equals("1")) {
            img = mnag.newsIcon;
            gridPanel.setCellData(1,row,img,false);
        } else {
            img = mnag.photoIcon;
            gridPanel.setCellData(1,row,img,false);
        }
        gridPanel.setCellText(2, row, rowData[MnaCommon.AGENCY_NEWS], false);
        gridPanel.setCellText(3, row, rowData[MnaCommon.TIME_NEWS], false);
        gridPanel.setCellText(4, row, rowData[MnaCommon.TITLE_NEWS], false);
        // Columns 5 and 6 are zero width, so the id and type written here are only ever read back
        // by code, never shown.
        gridPanel.setCellText(5, row, rowData[MnaCommon.ID_NEWS], false);
        gridPanel.setCellText(6, row, rowData[MnaCommon.TYPE_NEWS], false);
        
        gridPanel.repaintGrid();
        
    }
    
    /**
     * Load data on window grid
     *
     * @param currentRowsData Vector
     */
    public void loadData(Vector currentRowsData) {
        
        Image img;
        int nbRows = currentRowsData.size();
        int realRows = 0;
        
        // The grid is cleared and then given one row per input entry up front; only the flagged
        // entries are written, in order, and the unused tail is cut at the end.
        gridPanel.deleteRows(1, gridPanel.getNumRows());
        
        gridPanel.insertRows(1, nbRows);
        
        for (int i = 0; i < nbRows; i++) {
            String[] rowStrings = (String[]) currentRowsData.elementAt(i);
            
            // realRows is both the count of accepted entries and the 1-based grid row the next one
            // goes to, so skipped entries leave no gaps.
            if (!rowStrings[MnaCommon.FILTER_NEWS].equals( "TRUE")) {
                continue;
            } else {
                realRows++;
            }
            
            //Icons
            if (rowStrings[MnaCommon.TYPE_NEWS].equals("1")) {
                img = mnag.newsIcon;
                gridPanel.setCellData(1,realRows,img,false);
            } else {
                img = mnag.photoIcon;
                gridPanel.setCellData(1,realRows,img,false);
            }
            gridPanel.setCellText(2, realRows, rowStrings[MnaCommon.AGENCY_NEWS], false);
            gridPanel.setCellText(3, realRows, rowStrings[MnaCommon.TIME_NEWS], false);
            gridPanel.setCellText(4, realRows, rowStrings[MnaCommon.TITLE_NEWS], false);
            gridPanel.setCellText(5, realRows, rowStrings[MnaCommon.ID_NEWS], false);
            gridPanel.setCellText(6, realRows, rowStrings[MnaCommon.TYPE_NEWS], false);
        }
        
        // Example: 5 entries with 3 flagged fills rows 1 to 3, and deleteRows(4, 2) drops the two
        // blank rows; with none flagged, all 5 inserted rows are removed.
        gridPanel.deleteRows(realRows+1, nbRows-realRows);
        
        gridPanel.repaintGrid();
        
    }
    
    /**
     * Prints or saves all the selected items in the grid
     *
     * @param bPrint boolean
     */
    final void printSave(boolean bPrint) {
        String sNewsID = null, sPhotoID = null;
        
        Vector selectedRows = gridPanel.getSelectedRows();
        
        int row = -1;
        
        int newsCount = 0;
        
        // With no selection, a warning is shown and nothing is printed or saved.
        if (selectedRows == null || selectedRows.size() == 0) {
            mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.MSG_NO_NEWS_SELECTED, mnag.warningImage);
            return;
        } else {
            for (int i = 0; i < selectedRows.size(); i++) {
                // Selected rows come back as row numbers whose string form is parsed.
                row = Integer.parseInt(selectedRows.elementAt(i).toString());
                
                Vector rowData = gridPanel.getRowData(row);
                
                // Element 5 of the row data is tested against the same "1" news type written to
                // column 6, and element 4 supplies the id. News ids are joined with "$" as they
                // are, while photo ids pass through composePhotoData first.
                if (rowData.elementAt(5).toString().equals( "1")) {
                    if ( sNewsID == null )
                        sNewsID = rowData.elementAt(4).toString();
                    else
                        sNewsID += ( "$" + rowData.elementAt(4).toString() );
                    
                    // Only news items are counted, so photos never count toward the limit of 30
                    // checked below.
                    newsCount++;
                } else {
                    if ( sPhotoID == null )
                        sPhotoID = mnag.mc.composePhotoData(rowData.elementAt(4).toString(), false);
                    else
                        sPhotoID += ( "$" + mnag.mc.composePhotoData(rowData.elementAt(4).toString(), false));
                }
                
            }
            
            //    No news selected
            if ( sNewsID == null && sPhotoID == null ) {
                mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.MSG_NO_NEWS_SELECTED, mnag.warningImage);
                return;
            }
            
            // When running as an application, or when the privilege check passes, the lists go
            // straight to printNewsByID or saveNews. Otherwise they go to getWindowNews, which is
            // refused with a warning when more than 30 news items are selected.
            if (mnag.mna.isStartingAsApplication) {
                if (bPrint) {
                    mnag.mc.printNewsByID(sNewsID, sPhotoID, true);
                } else {
                    mnag.mc.saveNews(sNewsID, sPhotoID, false, true);
                }
            } else {
                if (mnag.mc.checkPrivileges()) {
                    if (bPrint) {
                        mnag.mc.printNewsByID(sNewsID, sPhotoID, true);
                    } else {
                        mnag.mc.saveNews(sNewsID, sPhotoID, false, true);
                    }
                } else {
                    // Example: 31 selected news rows give the warning, while 30 open the news
                    // window.
                    if (newsCount > 30) {
                        mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_TOO_MANY_NEWS_SELECTED + " " + 30 + " news", mnag.warningImage);
                        return;
                    } else {
                        mnag.getWindowNews(sNewsID, sPhotoID, false, bPrint, true);
                    }
                }
            }
        }
        
    }
    
    /**
     * Remove all rows in the window grid
     */
    public void removeAllRows() {
        
        gridPanel.deleteRows(1, gridPanel.getNumRows());
        
    }
    
    /**
     * Remove a specific row from the window grid
     *
     * @param type String
     * @param id String
     */
    public void removeRow(String type, String id, boolean bRemoveResume) {
        int iRows = gridPanel.getNumRows();
        
        for (int row = 1; row <= iRows; row++) {
            // A row matches only when both the hidden id (column 5) and the hidden type (column 6)
            // equal the arguments.
            if (gridPanel.getCellText(5, row).equals(id) && gridPanel.getCellText(6, row).equals(type)) {
                //found row. delete it!
                
                gridPanel.deleteRow(row);
                // Grid rows start at 1 and vResumeItems at 0, so grid row n pairs with element
                // n-1; this relies on the resume list following the grid's row order.
                if (bRemoveResume) mnag.vResumeItems.removeElementAt(row - 1);
                // Only the first matching row is removed, and the method returns right after it.
                return;
            }
        }
        
        gridPanel.repaintGrid();
        
    }
    
    /**
     * Setups the GUI of window
     */
    private void setupGUI() {
        
        gridPanel = new AnsaGridPanel(0, 6, mnag);
        
        gridPanel.setGridBackground(mnag.mna.backColor);
        
        gridPanel.setLineColor(new Color(255, 255, 255));
        
        gridPanel.setHeaderBackground(new Color(225, 213, 175));
        if (mnag.mna.isSun) gridPanel.setHeaderFont(mnag.mna.defaultFont);
        
        gridPanel.setHighlightColor(new Color(255, 206, 94));
        
        gridPanel.setGridFont(mnag.mna.appTitlesFont);
        
        // There are only four header strings, one for each visible column; columns 5 and 6 get
        // width zero further down.
        String[] headerStrs = new String[4];
        headerStrs[0] = mnag.TYPE;
        headerStrs[1] = mnag.AGENCY;
        headerStrs[2] = mnag.DATE;
        headerStrs[3] = mnag.TITLE;
        
        gridPanel.setColHeaders(headerStrs);
        
        gridPanel.setCellSelection(false);
        
        //Select whole rows in grid
        gridPanel.setRowSelection(true);
        
        gridPanel.bCenterImg = true;
        
        gridPanel.setColWidth(1, 35, true, true);
        gridPanel.setColWidth(2, 85, true, true);
        gridPanel.setColWidth(3, 105, true, true);
        
        gridPanel.setColAttributes(1, new GridAttributes(gridPanel, null, null, null, 2, 0), false);
        
        gridPanel.setColAttributes(2, new GridAttributes(gridPanel, null, null, null, 2, 0), false);
        
        gridPanel.setColAttributes(3, new GridAttributes(gridPanel, null, null, null, 2, 0), false);
        
        gridPanel.setColAttributes(4, new GridAttributes(gridPanel, null, null, null, 1, 0), false);
        
        // Width zero hides the id and type columns while keeping their text readable through
        // getCellText.
        gridPanel.setColWidth(5, 0, true, true);
        gridPanel.setColWidth(6, 0, true, true);
        
        //Set row header width.
        gridPanel.setRowHeaderWidth(35);
        gridPanel.setRowNumbers(true);
        gridPanel.setSortEnable(true);
        gridPanel.setMultipleSelection(true);
        // With the null layout these bounds are the grid's first placement; the resize listener
        // then keeps it 10 pixels narrower and 70 pixels shorter than the frame.
        gridPanel.setBounds(5, 43, 390, 370);
        
        gridPanel.addGridListener(new GridAdapter() {
            public void gridDoubleClicked(GridEvent e) {
                //Open the passed row
                viewSelectedNews(e.getRow());
            }
            
            public void gridCellsClicked(GridEvent e) {
                // A plain click clears every selection and selects only the clicked row; clicking
                // row 0 just clears the selection.
                gridPanel.deselectAll(false);
                
                if (e.getRow() != 0) gridPanel.selectRow(e.getRow(), true);
            }
        });
        
        // menu bar
        mb = new MenuBar();
        
        // pop-up menu
        m = new Menu(mnag.MENU_VIEW_OPTIONS);
        
        mSave = new MenuItem(mnag.MENU_FILE_SAVE);
        mSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Save and Print share printSave, and the flag picks the action.
                printSave(false);
            }
        });
        m.add(mSave);
        
        mPrint = new MenuItem(mnag.MENU_FILE_PRINT);
        mPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                printSave(true);
            }
        });
        m.add(mPrint);
        m.addSeparator();
        
        mFilter = new MenuItem(mnag.MENU_USER_FILTER);
        mFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                mnag.mc.showUserFilter();
            }
        });
        m.add(mFilter);
        
        mb.add(m);
        
        // With no layout manager, the grid's position and size come only from setBounds and the
        // resize listener.
        setLayout(null);
        setBackground(new Color(201, 164, 111));
        setMenuBar(mb);
        add(gridPanel, null);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window disposes it, releasing its native resources.
                dispose();
            }
            
        });
        
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Column 4 takes the width left over; a frame 400 wide gives a title column of 110
                // and a grid 390 wide, matching the initial bounds.
                gridPanel.setColWidth(4, (getSize().width - 290), true, true);
                gridPanel.setSize(getSize().width - 10, getSize().height - 70);
                
                gridPanel.repaintGrid();
            }
        });
        
    }
    
    /**
     * Opens the news shown in the given grid row
     *
     * @param row int
     */
    public void viewSelectedNews(int row) {
        // The wait cursor is set on mnag for the duration of viewNews and put back to the default
        // afterward.
        mnag.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        // Column 5 goes to viewNews as the news id and column 6 as the type.
        String sNewsID = gridPanel.getCellText(5, row);
        String sType = gridPanel.getCellText(6, row);
        
        mnag.mc.viewNews(sNewsID,sType);
        
        // The opened id is recorded on the shared context.
        mnag.currentNewsID = sNewsID;
        
        mnag.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
}
