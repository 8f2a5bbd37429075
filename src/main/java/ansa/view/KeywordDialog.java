/*
 * Shows a frame that counts how often each title prefix occurs among news items. The prefix is the
 * text up to and including a title's first colon, and only items whose agency field contains the
 * fixed agency string are counted. Counts are stored as three-digit zero-padded strings in a
 * hashtable, which is then copied into a sortable two-column grid. Double-clicking a row replaces
 * the shared filter with that keyword. updateKeyword keeps the table and grid current one item at
 * a time. The constructor must run setupGUI before loadData, because loading writes into
 * gridPanel.
 */
package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;
import CoffeeTable.Grid.GridPanel;

import ansa.data.MnaCommon;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KeywordDialog extends Frame implements ActionListener {
    MnaGraphics mnag = null;

    GridPanel gridPanel = null;

    /**
     * Maps a keyword, trailing colon included, to its count as a string such as "007"; it is
     * rebuilt from scratch by buildHashtable.
     */
    Hashtable keywordHash = null;

    /**
     * The message box most recently opened by showMessageOkNot; actionPerformed closes it.
     */
    MessageBox box = null;

    /**
     * Set only by actionPerformed, and false until a button answer arrives; windowClosing reads it
     * right after showMessageOkNot returns.
     */
    boolean cancelFilter;

    public KeywordDialog(MnaGraphics mnag) {
        super(mnag.mna.getParameter("MENU_VIEW_KEYWORD_ARGS"));
        this.mnag = mnag;
        setupGUI();
        loadData();
    }

    /**
     * The action command is compared with the localized yes and no labels, so a command matching
     * neither leaves cancelFilter and the box unchanged.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (cmd.equals(mnag.mna.getParameter("BTN_YES"))) {
            cancelFilter = true;
            box.closeWindow();
        } else if (cmd.equals(mnag.mna.getParameter("BTN_NO"))) {
            cancelFilter = false;
            box.closeWindow();
        }
    }

    /**
     * Uses the column-1 text of the last selected row as the single filter keyword. It sets the
     * keyword flag and clears the user-filter flag, then shows the wait cursor only around
     * viewTitleKeyword. Afterwards it repaints the title grid and scrolls to its last row.
     */
    final void applyFilter() {
        String keyword = gridPanel.getCellData(1,
                gridPanel.getLastSelectedRow()).toString();

        mnag.applyUserFilter = false;
        mnag.isKeywordApplied = true;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        mnag.mna.CurrentFilter.vFilter = new Vector();
        mnag.mna.CurrentFilter.vFilter.addElement(keyword);
        mnag.mc.viewTitleKeyword();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        mnag.setStatusBar(mnag.MENU_VIEW_TITLE);
        mnag.gridPanelTitle.repaintGrid();
        mnag.gridPanelTitle.revealRow(mnag.gridPanelTitle
                .getNumRows());
        mnag.gridPanelTitle.requestFocus();
    }

    private void buildHashtable() {
        keywordHash = new Hashtable();
        Vector data = null;

        // When isSearchPrevDay is set, the daily search data is counted instead of the titles
        // data.
        if (mnag.mna.isSearchPrevDay) {
            data = mnag.listNews.getDailySearchData();
        } else {
            data = mnag.listNews.getTitlesData();
        }

        for (int i = 0; i < data.size(); i++) {
            String keywords = ((String[]) data.elementAt(i))[MnaCommon.TITLE_NEWS];
            if (keywords.indexOf(":") != -1) {
                // For a title "ROMA: text", the keyword is "ROMA:", including the colon.
                String keyword = keywords.substring(0, keywords.indexOf(":") + 1);
                if (!keyword.trim().equals("")) {
                    if (((String[]) data.elementAt(i))[MnaCommon.AGENCY_NEWS].indexOf("ANSA") != -1) {
                        if (keywordHash.get(keyword) == null)
                            keywordHash.put(keyword, new String("001"));
                        else {
                            // Example of the padding below: a stored "009" parses to 9 and becomes
                            // 10, whose two digits get one zero, giving "010". A single digit gets
                            // two zeros and a length check of 2 then no longer matches, so every
                            // count up to 999 is exactly three characters and text sorting matches
                            // numeric order.
                            int no = Integer.parseInt((String) keywordHash.get(keyword)) + 1;
                            String noStr = String.valueOf(no);

                            // Adds extra zeros for ordering
                            if (noStr.length() == 1) {
                                noStr = "00" + noStr;
                            }
                            if (noStr.length() == 2) {
                                noStr = "0" + noStr;
                            }
                            keywordHash.put(keyword, noStr);
                        }
                    }
                }
            }
        }
    }

    public void loadData() {
        buildHashtable();
        loadGridData();
    }

    /**
     * Clears every row, then inserts one row per key and fills rows from 1 upward in the
     * hashtable's enumeration order. That order is unspecified, so any ordering comes from the
     * grid's own sorting.
     */
    private void loadGridData() {
        int numKeyword = keywordHash.size();
        gridPanel.deleteRows(1, gridPanel.getNumRows());
        gridPanel.insertRows(1, numKeyword);
        int i = 0;
        for (Enumeration en = keywordHash.keys(); en.hasMoreElements();) {
            i++;
            String key = en.nextElement().toString();
            gridPanel.setCellText(1, i, key, false);
            gridPanel.setCellText(2, i, keywordHash.get(key).toString(), false);
        }

        gridPanel.repaintGrid();
    }

    private void setupGUI() {
        // Two columns: column 1 holds the keyword and column 2 the padded count.
        gridPanel = new GridPanel(0, 2);
        gridPanel.setGridBackground(mnag.mna.backColor);
        gridPanel.setLineColor(new Color(255, 255, 255));
        gridPanel.setHeaderBackground(new Color(225, 213, 175));
        if (mnag.mna.isSun) {
            gridPanel.setHeaderFont(mnag.mna.defaultFont);
        }
        gridPanel.setHighlightColor(new Color(255, 206, 94));
        gridPanel.setGridFont(mnag.mna.appTitlesFont);
        String[] colHeaders = new String[2];
        colHeaders[0] = mnag.mna.getParameter("MENU_VIEW_KEYWORD_ARG");
        colHeaders[1] = mnag.mna.getParameter("MENU_VIEW_KEYWORD_OCC");
        gridPanel.setColHeaders(colHeaders);
        gridPanel.setCellSelection(false);
        gridPanel.setRowSelection(true);
        gridPanel.setColWidth(1, 180, true, true);
        gridPanel.setColWidth(2, 80, true, true);
        gridPanel.setColAttributes(1, new GridAttributes(gridPanel, null, null,
                null, 1, 0), false);
        gridPanel.setColAttributes(2, new GridAttributes(gridPanel, null, null,
                null, 2, 0), false);
        gridPanel.setRowHeaderWidth(35);
        gridPanel.setRowNumbers(true);
        gridPanel.setSortEnable(true);
        gridPanel.setMultipleSelection(false);
        gridPanel.setBounds(5, 25, 315, 372);
        gridPanel.addGridListener(new GridAdapter() {
            public void gridDoubleClicked(GridEvent e) {
                applyFilter();
            }
        });
        // With the null layout, the grid position and size come only from setBounds and the resize
        // listener below.
        setLayout(null);
        setResizable(true);
        setBackground(new Color(201, 164, 111));
        add(gridPanel, null);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // In previous-day search mode the frame closes without a prompt and the filter is
                // left unchanged.
                if (mnag.mna.isSearchPrevDay) {
                    dispose();
                    return;
                }

                showMessageOkNot(mnag.mna.getParameter("MESSAGE_ATTENTION"),
                        mnag.mna.getParameter("MESSAGE_CLOSE_KEYWORD"), mnag.warningImage);
                // If the answer was not yes, the frame stays open and the keyword filter stays
                // applied.
                if (!cancelFilter)
                    return;

                // On a confirmed close, the filter vector and both flags are cleared and the
                // titles view is re-run before the frame is disposed.
                mnag.mna.CurrentFilter.vFilter = null;
                mnag.applyUserFilter = false;
                mnag.isKeywordApplied = false;
                mnag.exec("titleButton");
                dispose();
            }
        });
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Column 1 takes the width left after a fixed margin, so a 400-pixel-wide frame
                // gives column 1 a width of 255 and the grid a size of 390 by (height minus 50).
                gridPanel.setColWidth(1, getSize().width - 145, true, true);
                gridPanel.setSize(getSize().width - 10, getSize().height - 50);
                gridPanel.repaintGrid();
            }
        });
    }

    /**
     * Chooses the box's owner frame only when the program is not running as an application. The
     * parent window is used unless isNetscape or isOpera is set, in which case a new empty Frame
     * is used.
     */
    public void showMessageOkNot(String title, String text, Image img) {
        box = new MessageBox(this);
        box.setTitle(title);
        if (!mnag.mna.isStartingAsApplication) {
            if (!mnag.mna.isNetscape && !mnag.mna.isOpera) {
                box.setFrame((Frame) mnag.mna.getParentWindow());
            } else {
                box.setFrame(new Frame());
            }
        }
        box.useImageCanvas(img);
        box.askYesNo(text, mnag.mna.getParameter("BTN_YES"),
                mnag.mna.getParameter("BTN_NO"));
    }

    /**
     * Applies one incoming item using the same keyword rules as buildHashtable, so keywordHash
     * must already be built. A known keyword has its count incremented and padded, and the first
     * grid row whose trimmed column-1 text matches gets the new count and header-coloured shading.
     * A new keyword is appended as a last row with "001" and the same shading.
     */
    public void updateKeyword(String[] item) {
        String keywords = item[MnaCommon.TITLE_NEWS];
        if (keywords.indexOf(":") != -1) {
            String keyword = keywords.substring(0, keywords.indexOf(":") + 1);
            if (!keyword.trim().equals("")) {
                if (item[MnaCommon.AGENCY_NEWS].indexOf("ANSA") != -1) {
                    if (keywordHash.get(keyword) != null) {
                        int no = Integer.parseInt((String) keywordHash.get(keyword)) + 1;
                        String noStr = String.valueOf(no);

                        // Adds extra zeros for ordering
                        if (noStr.length() == 1) {
                            noStr = "00" + noStr;
                        }
                        if (noStr.length() == 2) {
                            noStr = "0" + noStr;
                        }
                        keywordHash.put(keyword, noStr);
                        // localizzare keyword nella griglia
                        int numRows = gridPanel.getNumRows();
                        boolean found = false;
                        for (int i = 1; i <= numRows && !found; i++) {
                            if (gridPanel.getCellText(1, i).trim().equals(keyword.trim())) {
                                gridPanel.setCellText(2, i, keywordHash.get(keyword).toString(), true);
                                // evidenziare la riga
                                gridPanel.setRowAttributes(i, new GridAttributes(gridPanel, null, null,
                                        new Color(225, 213, 175), 0, 0), true);
                                found = true;
                            }
                        }
                    } else {
                        keywordHash.put(keyword, new String("001"));
                        int curRow = gridPanel.getNumRows() + 1;
                        gridPanel.insertRow(curRow);
                        gridPanel.setCellText(1, curRow, keyword, false);
                        gridPanel.setCellText(2, curRow, "001", false);
                        // evidenziare la riga
                        gridPanel.setRowAttributes(curRow, new GridAttributes(gridPanel, null, null,
                                new Color(225, 213, 175), 0, 0), true);
                    }
                }
            }
            // The grid repaints whenever the title contains a colon, even if the agency check
            // skipped the update.
            gridPanel.repaintGrid();
        }
    }
}
