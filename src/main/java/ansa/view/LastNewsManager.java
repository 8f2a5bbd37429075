/*
 * Runs a polling thread that the constructor starts immediately. On start, depending on mnag.MODE,
 * the thread scans the news list backward from its last index for the first entry of type "1"
 * (news) or "2" (photo) and hands that ID to mnag.mc.viewNews. It then loops forever, sleeping
 * TIME_REQUEST milliseconds and passing any non-null ID from getLastNews or getLastPhoto to
 * viewNews. stopLastNews ends the thread and resets the title grid selection.
 */
package ansa.view;

import CoffeeTable.Grid.GridAttributes;

import ansa.data.MnaCommon;

// LAST NEWS MANAGER

public class LastNewsManager implements Runnable {
    Thread engine = null;
    MnaGraphics mnag = null;
    /**
     * The default of 20 is always overwritten in the constructor; the value is passed to
     * Thread.sleep, so it is in milliseconds.
     */
    int TIME_REQUEST = 20;

    public LastNewsManager(MnaGraphics mnag) {
        this.mnag = mnag;
        TIME_REQUEST = mnag.mna.TIME_REQUEST;
        engine = new Thread(this);
        engine.start();
    }

    public void run() {
        int no = mnag.listNews.getNewsLength();
        // Starts at the last index; for an empty list this gives -1, so neither backward scan
        // runs.
        no--;
        // Scarico l'ultimo testo dalla lista delle news
        final String MNA_NEWS = "1";

        if (mnag.MODE.equals(mnag.MENU_VIEW_LASTNEWS)) {
            String startID = null;
            boolean found = false;
            while (!found && no >= 0) {
                String[] item = mnag.listNews.getElement(no);
                // Only the highest-index entry of the wanted type is used, because found stops the
                // loop at the first match.
                if (item[MnaCommon.TYPE_NEWS].equals(MNA_NEWS)) {
                    startID = item[MnaCommon.ID_NEWS];
                    mnag.currentNewsID = startID;
                    found = true;
                    if (mnag.makeSeenSelection)
                        for (int j = 1; j <= mnag.gridPanelTitle.getNumRows(); j++) {
                            // Columns 7 and 8 of the title grid are compared with the ID and the
                            // type, and only the first matching row is shaded as seen.
                            if (mnag.gridPanelTitle.getCellText(7, j).equals(startID) &&
                                    mnag.gridPanelTitle.getCellText(8, j).equals(MNA_NEWS)) {
                                mnag.gridPanelTitle.setRowAttributes(j, new GridAttributes(mnag.gridPanelTitle, null, null,
                                        mnag.seenBackColor, 0, 0), true);
                                break;
                            }
                        }
                }
                no--;
            }

            // Visualizzo l'ultimo testo ed imposto l'ultimo come notizia corrente
            if (startID != null) {
                mnag.mc.viewNews(startID, MNA_NEWS);
            }
        }


        // Both scans share the same index no, so this scan continues downward from wherever the
        // news scan stopped.
        final String MNA_PHOTO = "2";

        if (mnag.MODE.equals(mnag.MENU_VIEW_LASTPHOTO)) {
            String startID = null;
            boolean found = false;
            while (!found && no >= 0) {
                String[] item = mnag.listNews.getElement(no);
                if (item[MnaCommon.TYPE_NEWS].equals(MNA_PHOTO)) {
                    startID = item[MnaCommon.ID_NEWS];
                    found = true;
                }
                no--;
            }

            // Visualizzo l'ultima foto
            if (startID != null) {
                mnag.mc.viewNews(startID, MNA_PHOTO);
            }
        }

        // MAIN LOOP
        while (true) {
            try {
                Thread.sleep(TIME_REQUEST);
            } catch (InterruptedException e) {
            }

            String startID = null;

            if (mnag.MODE.equals(mnag.MENU_VIEW_LASTNEWS)) {
                startID = mnag.listNews.getLastNews();
                if (startID != null) {
                    mnag.mc.viewNews(startID, MNA_NEWS);
                }

                // In last-news mode, the title grid's final row is shaded as seen on every pass,
                // even when no new ID arrived, and getRowTextColor keeps its existing text colour.
                if (mnag.makeSeenSelection)
                    mnag.gridPanelTitle.setRowAttributes(mnag.gridPanelTitle.getNumRows(),
                            new GridAttributes(mnag.gridPanelTitle, null, mnag.getRowTextColor(mnag.gridPanelTitle,
                                    mnag.gridPanelTitle.getNumRows()), mnag.seenBackColor, 0,
                                    0), true);
            }

            if (mnag.MODE.equals(mnag.MENU_VIEW_LASTPHOTO)) {
                startID = mnag.listNews.getLastPhoto();
                if (startID != null) {
                    mnag.mc.viewNews(startID, MNA_PHOTO);
                }
            }
        }
    }

    /**
     * After the thread is stopped, all rows are deselected and rowSelected points at the last row
     * index of the title grid.
     */
    public void stopLastNews() {
        engine.stop();
        engine = null;
        mnag.gridPanelTitle.deselectAll(false);
        mnag.rowSelected = mnag.gridPanelTitle.getNumRows();
    }
}
