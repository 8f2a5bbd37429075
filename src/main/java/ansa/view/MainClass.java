package ansa.view;

import CoffeeTable.Grid.GridAttributes;

import ansa.data.MnaCommon;

import java.applet.AppletContext;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every method here acts through the single MnaGraphics reference. Title-grid columns used
 * throughout: 1 icon, 2 "agency-product", 3 date, 4 category, 5 title, 6 selection mark ("X" when
 * selected), 7 real id, 8 type ("1" text, "2" photo). Grid rows are numbered from 1. News arrays
 * from listNews use 0 id, 1 type, 2 agency, 3 date, 4 category, 5 title, 6 mark, 7 product, 9 the
 * text after the dash in column 2, and 10 the highlight flag.
 */
public class MainClass {

//Attributes

	MnaGraphics mnag = null;  // Main Applet Graphics reference.
	
// Public Methods

/* The Constructor */
public MainClass(MnaGraphics aMnaG) {
	super();
	mnag = aMnaG;
}
/**
 * Clears every filter, asks the server for the unfiltered list (Req=4) and reloads the news from
 * the reply.
 */
public void cancelFilter() {
	mnag.view.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // Deactivate filter and button filter
	mnag.mna.isSearchPrevDay = false;
    mnag.applyUserFilter = false;         // Deactivate the User filter
    // A null vFilter is what the title views test to skip the filter highlight.
    mnag.mna.CurrentFilter.vFilter = null; // Unallocate the Vector String[] of the filters.
    // A Profilo filter leaves the combo on General: the filter kept is the one the combo shows.
    if (mnag.choice.getSelectedItem().equals(mnag.mna.FILTER_GENERAL))
        mnag.mna.CurrentFilter.single = mnag.mna.FILTER_GENERAL;

	// User Selected filters
	if (mnag.vUsrSelected != null) {
	   mnag.vUsrSelected.removeAllElements( );
	}
   
	mnag.mna.typeUserFilter = 0;
	mnag.mna.whichUserFilter = 0;
	String strChiediDati = "Req=4&SessId=".concat( String.valueOf(mnag.mna.ID_USER) )   ; // Ansa dati filtro 

	String strReturn = mnag.mna.connect(strChiediDati);

	// checkServerResult codes 1 and 3 both lead to the host-death message. The same test guards
	// every request in this class.
	if ((mnag.mna.checkServerResult(strReturn) == 1) || (mnag.mna.checkServerResult(strReturn) == 3)) {
		mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
	} else {
		mnag.reloadNews(strReturn);

		// Back button
		mnag.choice.setEnabled(true);
		// Configuration
		if (!mnag.MENU_CUSTOM.equals(""))
			mnag.enableUserProfileMenu(true);

		mnag.mna.nCount = 0;
		if (mnag.userFilterDialog != null && mnag.userFilterDialog.isShowing())
			mnag.userFilterDialog.dispose();

		mnag.view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
/**
 * Applies the same user-filter rule as inserisci without touching the grid. strOldID carries
 * element 5 of the last kept news and is compared with element 5 of this one, so a text news
 * repeating the previous kept one is rejected.
 */
public boolean checkInsertFilter(String[] strInfo, String strOldID) {
	boolean bUtil = true;
	String strTipo = strInfo[MnaCommon.TYPE_NEWS];
	
	// If User filter found, Filtering by user
	if (mnag.applyUserFilter) {
		if (strTipo.equals("1")) {
			if (mnag.mna.typeUserFilter == 1) 
				bUtil = false;
		}
		else {
			 if (mnag.mna.typeUserFilter == 0) 
			 	bUtil = false;
		}
 	} //end if (applyUserFilter)
 	else {
		if (mnag.mna.whichUserFilter == 1) {
			if (strTipo.equals("1")) {
				if (mnag.mna.typeUserFilter == 1) 
				 	bUtil = false;
			}
			else {
				 if (mnag.mna.typeUserFilter == 0) 
				 	bUtil = false;
			}
		}
		else {
			bUtil = true;
		}
 	} //end else no user filter found

	// Grouping the news
	if ( (bUtil) && (strInfo[MnaCommon.TYPE_NEWS].equals("1")) ) {
		// The else below belongs to the inner if. A null strOldID, as for the first news, falls
		// through to return bUtil.
		if (strOldID != null)
	   	if (strOldID.equals(strInfo[MnaCommon.TITLE_NEWS]))
	      	return false;
		else return true;    
	} //end if news grouping

	// Return true
	return bUtil; 
}
/**
 * Probes the security manager: System.getProperties throws SecurityException where property access
 * is refused. The properties themselves are not used. A false result makes callers use the news
 * window instead of printing or saving directly.
 */
public boolean checkPrivileges() {
	try {
		System.getProperties();
		return(true);
	} catch (SecurityException e) {
		return(false);
	}
}
/**
 * Starts the compose flow. It takes the title of the single selected news, cuts it at the agency's
 * end tag and shows the title list filtered by that text. composeEvent is left set, which makes
 * insertNews keep new news out of the grid. Only one selected row is accepted in either grid.
 */
public void composeEvent() {
	// If no news selected
	if (mnag.gridPanelTitle.getLastSelectedRow() == 0
		&& mnag.requestGrid.gridResultNews.getLastSelectedRow() == 0) {
		mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_NEWS_SELECTED,mnag.warningImage);
		return;
	} //end if no news selected
	// If MODE of selection and more than 1 selected
	if ((mnag.MODE.equals(mnag.MENU_VIEW_TITLE)
		|| mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS))
		&& mnag.gridPanelTitle.getSelectedRows().size() > 1) {
		mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_ONLY_ONE_NEWS"),mnag.warningImage);
		return;
	} //end if MODE and more than 1 selected
	// If requesting news and more than 1 selected
	if (mnag.MODE.equals(mnag.REQUEST_NEWS)
		&& mnag.requestGrid.gridResultNews.getSelectedRows().size() > 1) {
		mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_ONLY_ONE_NEWS"),mnag.warningImage);
		return;
	} //end if requesting news and more than 1 selected
	// Ok, is composable
	mnag.composeEvent = true;
	String strCorrectText = null;
	String strAgency = null;
	StringTokenizer stTokens = null;
	// Retrieving text selected and the agency 
	if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE)
		|| mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
		 strCorrectText = mnag.gridPanelTitle.getCellData( 5 , mnag.gridPanelTitle.getLastSelectedRow()).toString();
		 strAgency  = mnag.gridPanelTitle.getCellData (2, mnag.gridPanelTitle.getLastSelectedRow()).toString();
		 //here I extract only the agency bit
		 strAgency = strAgency.substring(0,strAgency.indexOf("-"));
		 // extract the tokens for the tag from the parameter
		 stTokens = new StringTokenizer(mnag.mna.getParameter("COMPOSE_TOKENS"), "$");
	} //end if MODE
	if ( mnag.MODE.equals(mnag.REQUEST_NEWS) ) {
		// Checking that the news is from today
		String d = new SimpleDateFormat("dd-MM-yyyy").format(new Date()); 
		// In the request grid the date cell must hold today's date, in dd-MM-yyyy form, from index
		// 9 on. Any other day ends the compose and clears composeEvent again.
		if ( !d.equals(mnag.requestGrid.gridResultNews.getCellData(3, mnag.requestGrid.gridResultNews.getLastSelectedRow()).toString().substring(9)) ) {
			 //show error and exit
			 mnag.showMessage( mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_COMPOSE_WRONG"),mnag.warningImage);
			 mnag.composeEvent = false;
		 	 return;
		} //end if checking the date
		// Retrieving the text from the cell in the table
		strCorrectText = mnag.requestGrid.gridResultNews.getCellData( 5, mnag.requestGrid.gridResultNews.getLastSelectedRow()).toString();
		strAgency  = mnag.requestGrid.gridResultNews.getCellData (2, mnag.requestGrid.gridResultNews.getLastSelectedRow()).toString();
		strAgency = strAgency.substring(0,strAgency.indexOf("-"));
		//here I extract only the agency bit (before the -)
		// extract the tokens for the tag from the parameter
		stTokens = new StringTokenizer(mnag.mna.getParameter("COMPOSE_TOKENS"), "$");
	} // end if
	// Matching the agency with the tokens (agency#endtag)
	String tokenEnd = null;
	// COMPOSE_TOKENS is a '$'-separated list of "agency#endtag" pairs. Only the token's agency
	// part is upper-cased, so the agency taken from the grid must already be upper case to match.
	// When several tokens match, the last one wins.
	while (stTokens.hasMoreTokens()) {
	 	 String tokenAg = stTokens.nextToken();
	 	 if (tokenAg.substring(0,tokenAg.indexOf("#")).toUpperCase().equals(strAgency)) {
	 		tokenEnd = tokenAg.substring(tokenAg.indexOf("#")+1);
	 	 } //end if agency found
	}	//end while on tokenizer
	// Cutting the text at the agency's end tag
	if (tokenEnd == null || strCorrectText.lastIndexOf(tokenEnd) == -1) 
		strCorrectText = strCorrectText.trim();
		// correct text just removing the spaces at head and tail
	else {  
	   if (strAgency.equals("RADIOCOR"))	
		strCorrectText = strCorrectText.trim().substring(0,strCorrectText.trim().length()-2);
		// if radiocor I need to remove the final two characters
	   strCorrectText = strCorrectText.substring(0,strCorrectText.lastIndexOf(tokenEnd)).trim();
	} //end if token found ok
	mnag.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	//Filtering by the selected title
	mnag.mna.CurrentFilter.vFilter = new Vector();
	mnag.mna.CurrentFilter.vFilter.addElement(strCorrectText);
	viewTitleKeyword();
	mnag.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	mnag.gridPanelTitle.repaintGrid();
	mnag.gridPanelTitle.revealRow(mnag.gridPanelTitle.getNumRows());
	mnag.gridPanelTitle.requestFocus();
	//deleting the filter
	mnag.mna.CurrentFilter.vFilter = null;
} //end showing rows
/**
 * Builds "id-agency-product" from elements 2 and 7 of the list entry, the format that saveNews and
 * PrintThread split on '-'. For id "12:34", agency "AG" and product "MY PROD" the result is
 * "12:34-AG-MY PROD". Spaces in the product are replaced with underscores only when the download
 * URL is built. None of the three parts may contain '-'.
 */
public String composePhotoData(String strID, boolean withKey) {

	String[] strInfo = null;
	
	// Retrieving the info related to the news ID by list search
	if (withKey) 
		strInfo = mnag.listNews.getNewsFromSearch(strID, "2"); // search
	else
		strInfo = mnag.listNews.getNews(strID, "2");  // elem. 2 is the photo kind

	// Building the complete photo data
	return String.valueOf(new StringBuffer(String.valueOf(strID)).append("-").append(strInfo[MnaCommon.AGENCY_NEWS]).append("-").append(strInfo[MnaCommon.PRODUCT_ID_NEWS]));
}
/**
 * Returns one [id, row] pair per selected text row of the grid belonging to the current mode;
 * photos are left out. The row number is stored as a decimal string for markSeenNews. Returns null
 * in other modes and, in request mode, when nothing is selected. In the title modes an empty
 * selection gives a zero-length array.
 */
public String[][] createArrayNewsSelected() {
	int iChildrenLoop = 0;
	Vector vSelected;
	Vector vIdsAndRows;
	String[][] arrRet;
	if (!mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)
		&& !mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) {
		if (mnag.MODE.equals(mnag.REQUEST_NEWS)) {
			// Choosing the selected news
			// - for handling selected elements
			int iNumSelected = mnag.requestGrid.gridResultNews.getSelectedRows().size();
			vSelected = mnag.requestGrid.gridResultNews.getSelectedRows();
			vIdsAndRows = new Vector();
			// if nothing
			if (iNumSelected < 1)
				return null;
			// choosing only selected news (not photos)
			// here I prepare the selected news vector - for handling the different styles
			for (iChildrenLoop = 0; iChildrenLoop < iNumSelected; iChildrenLoop++) {
				int iSelRow = Integer.parseInt(vSelected.elementAt(iChildrenLoop).toString());
				if (mnag.requestGrid.gridResultNews.getCellText(8,iSelRow).equals("1")) {
					vIdsAndRows.addElement(mnag.requestGrid.gridResultNews.getCellText(7,iSelRow));
					//id
					vIdsAndRows.addElement(String.valueOf(new StringBuffer().append(iSelRow)));
					//position in list
				} //end if only text (type=1)
			}
			// vIdsAndRows holds the pairs flat: id, row, id, row. Selecting rows 3 (text), 5
			// (photo) and 8 (text) gives four entries and a 2x2 array.
			arrRet = new String[vIdsAndRows.size() / 2][2];
			// now I load the array
			for (iChildrenLoop = 0; iChildrenLoop < vIdsAndRows.size(); iChildrenLoop = iChildrenLoop + 2) {
				arrRet[iChildrenLoop / 2][0] = vIdsAndRows.elementAt(iChildrenLoop).toString();
				//id
				arrRet[iChildrenLoop / 2][1] = vIdsAndRows.elementAt(iChildrenLoop + 1).toString();
				//position in list
			}
			return arrRet;
		} //end if MODE = on request
	} //end if for list news
	else {
		// - for handling selected elements
		int iNumSelected = mnag.gridPanelTitle.getSelectedRows().size();
		vSelected = mnag.gridPanelTitle.getSelectedRows();
		vIdsAndRows = new Vector();
		// choosing only selected news (not photos)
		// here I prepare the selected news vector - for handling the different styles
		for (iChildrenLoop = 0; iChildrenLoop < iNumSelected; iChildrenLoop++) {
			int iSelRow = Integer.parseInt(vSelected.elementAt(iChildrenLoop).toString());
			if (mnag.gridPanelTitle.getCellText(8,iSelRow).equals("1")) {
				vIdsAndRows.addElement(mnag.gridPanelTitle.getCellText(7,iSelRow));
				//id
				vIdsAndRows.addElement(String.valueOf(new StringBuffer().append(iSelRow)));
				//position in list
			} //end if only text (type=1)
		}
		arrRet = new String[vIdsAndRows.size() / 2][2];
		// now I load the array
		for (iChildrenLoop = 0; iChildrenLoop < vIdsAndRows.size(); iChildrenLoop = iChildrenLoop + 2) {
			arrRet[iChildrenLoop / 2][0] = vIdsAndRows.elementAt(iChildrenLoop).toString();
			arrRet[iChildrenLoop / 2][1] = vIdsAndRows.elementAt(iChildrenLoop + 1).toString();
		}
		return arrRet;
	}
	return null;
}
/**
 * Opens the Type=2 page of a news or photo in a new browser window. For a photo only the part of
 * the id before ':' is sent.
 */
public void editNews(String strNumberID, String strTipo) {
	// Retrieve the applet container (the web page)
	AppletContext app = mnag.mna.getAppletContext();
	String strRequest = null;
	// Start from the news ID format
	if (strTipo.equals("1")) {
		strRequest = String.valueOf(new StringBuffer().append(mnag.mna.ADDRESS_SERVER).append("?Req=7&SessId=")
										.append(mnag.mna.ID_USER)
										.append("&IdNews=").append(strNumberID)
										.append("&Type=2"));
	}
	else { //photo
		strRequest =  String.valueOf(new StringBuffer().append(mnag.mna.ADDRESS_SERVER).append("?Req=8&SessId=")
										.append(mnag.mna.ID_USER)
										.append("&IdPhoto=").append(strNumberID.substring(0, strNumberID.indexOf(":")))
										.append("&Type=2"));
	} //end if photo
	try {
		app.showDocument(new URL(mnag.mna.getCodeBase(), strRequest), "_blank");
	} catch (Exception currException) {
		currException.printStackTrace();
		mnag.showErrorMessage(currException.toString());
	}
}
public void fileLogout () {

	mnag.mna.logout();
	
}
/**
 * Single entry point for print, save and copy. Each mode collects '$'-joined news ids and photo
 * data, then routes them. As an application it prints or saves directly. As an applet, bSave opens
 * the news window; otherwise a direct print or save runs only when checkPrivileges passes. Without
 * privileges a clipboard copy is refused, while print and save fall back to the news window.
 */
public void filePrintSave(boolean bPrint, boolean bSave, boolean bSaveClip) {

	// Phase of creating the complete string to be saved

	if (!mnag.MODE.equals(mnag.MENU_VIEW_TITLE)
		&& !mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
		if (mnag.MODE.equals(mnag.REQUEST_NEWS)) {
			if ((mnag.requestGrid.gridResultNews.getSelectedRows() == null) || (mnag.requestGrid.gridResultNews.getSelectedRows().size() == 0)) {
				mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_NEWS_SELECTED,mnag.warningImage);
				return;
			}
			// An empty result list ends the call even with rows selected, and no message is shown.
			if (mnag.requestGrid.resultNews.size() == 0)
				return; //request grid is empty
			// Retrieving the news ID string
			String strNewsIDS = null;
			String strPhotoIDS = null;
			String strTipo = null;
			int iLoopElems = 0;
			int iNumSelected = mnag.requestGrid.gridResultNews.getSelectedRows().size();
			int iNumNewsSelected = 0;
			Vector vSelected = mnag.requestGrid.gridResultNews.getSelectedRows();
			Vector vRowData = null;
			for (iLoopElems = 0; iLoopElems < iNumSelected; iLoopElems++) {
				// One string of ID per time
				vRowData = mnag.requestGrid.gridResultNews.getRowData(Integer.parseInt(vSelected.elementAt(iLoopElems).toString()));
				strTipo = vRowData.elementAt(7).toString();
				// tipo == 7
				if (strTipo.equals("1")) {
					if (strNewsIDS == null)
						strNewsIDS = vRowData.elementAt(6).toString();
					// id == 6
					else if (("$" + strNewsIDS + "$").indexOf("$" + vRowData.elementAt(6) + "$") == -1) {
						// Ids are joined with '$', the separator that getNewsToSave, printText and
						// putSeenNews split on. The indexOf test keeps an id out when the string
						// already holds it whole, between separators.
						strNewsIDS = String.valueOf(strNewsIDS).concat( String.valueOf("$".concat(String.valueOf(vRowData.elementAt(6)))));
					} //end if not exists
					iNumNewsSelected++;
				}
				// Photo ID string 
				else {
					if (strPhotoIDS == null)
						strPhotoIDS = composePhotoData(vRowData.elementAt(6).toString(), true);
					else if (("$" + strPhotoIDS).indexOf("$" + vRowData.elementAt(6) + "-") == -1) {
						strPhotoIDS = String.valueOf(strPhotoIDS).concat(String.valueOf("$".concat(String.valueOf(composePhotoData(vRowData.elementAt(6).toString(), true)))));
					} //end if not exists
				} //end if photo (type not equals 1)
			} //end for navigating elements
			if (mnag.mna.isStartingAsApplication) {
				if (bPrint)
					printNewsByID(strNewsIDS, strPhotoIDS, false);
				else
					saveNews(strNewsIDS, strPhotoIDS, bSaveClip, false);
				return;
			} //end if application
			else { //applet case
				if (bSave) {
					// if number of news > of max
					if (iNumNewsSelected > 30) {
						mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),String.valueOf(new StringBuffer().append(mnag.MSG_TOO_MANY_NEWS_SELECTED).append(" ").append(30).append(" news")),mnag.warningImage);
						return;
					} //end if 
					// opening the news window
					mnag.getWindowNews(strNewsIDS, strPhotoIDS, bSave, bPrint, false);
					return;
				}  // if save
				else {
					if (checkPrivileges()) {
						if (bPrint)
							printNewsByID(strNewsIDS, strPhotoIDS, false);
						else
							saveNews(strNewsIDS, strPhotoIDS, bSaveClip, false);
						return;
					}
					else {
						// if in case you do not have priviledges for adding to the clipboard
						if (bSaveClip) {
							mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"), mnag.errorImage);
							return;
						}
						// open a window for manual copy/paste of the news
						else {
							// if number of news > of max
							if (iNumNewsSelected > 30) {
								mnag.showMessage( mnag.mna.getParameter("MESSAGE_ATTENTION")
								,String.valueOf(new StringBuffer().append(mnag.MSG_TOO_MANY_NEWS_SELECTED).append(" ").append(30).append(" news")),mnag.warningImage);
								return;
							} //end if 
							mnag.getWindowNews(strNewsIDS, strPhotoIDS, bSave, bPrint, false);
							return;
						}
					} //end if no privileges
				} //end if copying to ClipBoard
			} //end if applet behavior
		} //end if on REQUEST_NEWS
		if (mnag.MODE.equals(mnag.MENU_VIEW_THUMB_PHOTO)) {
			if (mnag.thumbPanel.idPhotoSelected == null) {
				mnag.showMessage(
					mnag.mna.getParameter("MESSAGE_ATTENTION"),
					mnag.MSG_NO_PHOTO_SELECTED,
					mnag.warningImage);
				return;
			}
			// if it is a stand alone application
			if (mnag.mna.isStartingAsApplication) {
				if (bPrint)
					printNewsByID(
						null,
						composePhotoData(mnag.thumbPanel.idPhotoSelected, false),
						false);
				else
					saveNews(
						null,
						composePhotoData(mnag.thumbPanel.idPhotoSelected, false),
						bSaveClip,
						false);
				return;
			} //end if application
			else {
				if (bSave) {
					mnag.getWindowNews(
						null,
						composePhotoData(mnag.thumbPanel.idPhotoSelected, false),
						bSave,
						bPrint,
						false);
					return;
				}
				if (checkPrivileges()) {
					if (bPrint)
						printNewsByID(
							null,
							composePhotoData(mnag.thumbPanel.idPhotoSelected, false),
							false);
					else
						saveNews(
							null,
							composePhotoData(mnag.thumbPanel.idPhotoSelected, false),
							bSaveClip,
							false);
					return;
				}
				else {
					if (bSaveClip) {
						mnag.showMessage(
							mnag.mna.getParameter("MESSAGE_ATTENTION"),
							mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"),
							mnag.errorImage);
						return;
					} else
						mnag.getWindowNews(
							null,
							composePhotoData(mnag.thumbPanel.idPhotoSelected, false),
							bSave,
							bPrint,
							false);
					return;
				}
			} //end if applet
		} 
		
		// end if thumb
		if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_PHOTO)) {
			if (mnag.listImageGrid.idPhotoSelected == null) {
				mnag.showMessage(
					mnag.mna.getParameter("MESSAGE_ATTENTION"),
					mnag.MSG_NO_PHOTO_SELECTED,
					mnag.warningImage);
				return;
			}
			// if it's a stand alone application
			if (mnag.mna.isStartingAsApplication) {
				if (bPrint)
					printNewsByID(
						null,
						composePhotoData(mnag.listImageGrid.idPhotoSelected, false),
						false);
				else
					saveNews(
						null,
						composePhotoData(mnag.listImageGrid.idPhotoSelected, false),
						bSaveClip,
						false);
				return;
			} //end if application
			else {
				if (bSave) {
					mnag.getWindowNews(
						null,
						composePhotoData(mnag.listImageGrid.idPhotoSelected, false),
						bSave,
						bPrint,
						false);
					return;
				}
				if (checkPrivileges()) {
					if (bPrint)
						printNewsByID(
							null,
							composePhotoData(mnag.listImageGrid.idPhotoSelected, false),
							false);
					else
						saveNews(
							null,
							composePhotoData(mnag.listImageGrid.idPhotoSelected, false),
							bSaveClip,
							false);
					return;
				}
				else {
					if (bSaveClip) {
						mnag.showMessage(
							mnag.mna.getParameter("MESSAGE_ATTENTION"),
							mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"),
							mnag.errorImage);
						return;
					} else
						mnag.getWindowNews(
							null,
							composePhotoData(mnag.listImageGrid.idPhotoSelected, false),
							bSave,
							bPrint,
							false);
					return;
				}
			} //end if applet
		}
		// single news [mode=view_news]/[mode=view_lastnews]
		if (mnag.MODE.equals(mnag.MENU_VIEW_LASTNEWS)
			|| mnag.MODE.equals(mnag.MENU_VIEW_NEWS)) {
			if (mnag.currentNewsID == null)
				return;
			if (mnag.mna.isStartingAsApplication) {
				if (bPrint)
					printNewsByID(mnag.currentNewsID, null, false);
				else
					saveNews(mnag.currentNewsID, null, bSaveClip, false);
				return;
			} //end if application
			else {
				if (bSave) {
					mnag.getWindowNews(mnag.currentNewsID, null, bSave, bPrint, false);
					return;
				}
				if (checkPrivileges()) {
					if (bPrint)
						printNewsByID(mnag.currentNewsID, null, false);
					else
						saveNews(mnag.currentNewsID, null, bSaveClip, false);
					return;
				}
				else {
					if (bSaveClip) {
						mnag.showMessage(
							mnag.mna.getParameter("MESSAGE_ATTENTION"),
							mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"),
							mnag.errorImage);
						return;
					} else
						mnag.getWindowNews(mnag.currentNewsID, null, bSave, bPrint, false);
					return;
				}
			} //end if applet
		}
		// single photo [mode=view_photo]
		if (mnag.MODE.equals(mnag.MENU_VIEW_PHOTO)) {
			if (mnag.currentNewsID == null)
				return;
			if (mnag.mna.isStartingAsApplication) {
				if (bPrint)
					printNewsByID(null, composePhotoData(mnag.currentNewsID, false), false);
				else
					saveNews(null, composePhotoData(mnag.currentNewsID, false), bSaveClip, false);
				return;
			} //end if application
			else {
				if (bSave) {
					mnag.getWindowNews(null, composePhotoData(mnag.currentNewsID, false), bSave, bPrint, false);
					return;
				}
				if (checkPrivileges()) {
					if (bPrint)
						printNewsByID(null, composePhotoData(mnag.currentNewsID, false), false);
					else
						saveNews(null, composePhotoData(mnag.currentNewsID, false), bSaveClip, false);
					return;
				}
				else {
					if (bSaveClip) {
						mnag.showMessage(
							mnag.mna.getParameter("MESSAGE_ATTENTION"),
							mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"),
							mnag.errorImage);
						return;
					} else
						mnag.getWindowNews(null, composePhotoData(mnag.currentNewsID, false), bSave, bPrint, false);
					return;
				}
			} //end if applet
		}
	} //end if on body view
	else { // title list
		if ( (mnag.gridPanelTitle.getSelectedRows() == null) || (mnag.gridPanelTitle.getSelectedRows().size() == 0)) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.MSG_NO_NEWS_SELECTED, mnag.warningImage);
		 	return;
		}
		if (mnag.listNews.getNewsLength() == 0)
			return; // list of news is empty
		// Retrieving a string conteining the news IDs
		String strNewsIDS = null;
		String strPhotoIDS = null;
		String strTipo = null;
		int iLoopElems = 0;
		int iNumNewsSelected = 0;
		int iNumSelected = mnag.gridPanelTitle.getSelectedRows().size();
		Vector vSelected = mnag.gridPanelTitle.getSelectedRows();
		Vector vRowData = null;
		for (iLoopElems = 0; iLoopElems < iNumSelected; iLoopElems++) {
			vRowData = mnag.gridPanelTitle.getRowData(Integer.parseInt(vSelected.elementAt(iLoopElems).toString()));
			strTipo = vRowData.elementAt(7).toString();
			// tipo == 7
			if (strTipo.equals("1")) { // is a news
				if (strNewsIDS == null)
					strNewsIDS = vRowData.elementAt(6).toString();
				else if (("$" + strNewsIDS + "$").indexOf("$" + vRowData.elementAt(6) + "$") == -1) {
					strNewsIDS = String.valueOf(strNewsIDS).concat( String.valueOf("$".concat(String.valueOf(vRowData.elementAt(6)))));
				}
				iNumNewsSelected++;
			} else { // is a photo
				if (strPhotoIDS == null)
					strPhotoIDS = composePhotoData(vRowData.elementAt(6).toString(), false);
				else if (("$" + strPhotoIDS).indexOf("$" + vRowData.elementAt(6) + "-") == -1) {
					strPhotoIDS = String.valueOf(strPhotoIDS).concat( String.valueOf("$".concat(String.valueOf(composePhotoData(vRowData.elementAt(6).toString(), false)))));
				}
			} 
		} //end for selected elems
		if (mnag.mna.isStartingAsApplication) {
			if (bPrint)
				printNewsByID(strNewsIDS, strPhotoIDS, false);
			else
				saveNews(strNewsIDS, strPhotoIDS, bSaveClip, false);
			return;
		} //end if application
		else {
			// Call for saving
			if (bSave) {
				// if number of news > of max
				if (iNumNewsSelected > 30) {
					mnag.showMessage( mnag.mna.getParameter("MESSAGE_ATTENTION")
						,String.valueOf(new StringBuffer().append(mnag.MSG_TOO_MANY_NEWS_SELECTED).append(" ").append(30).append(" news")),mnag.warningImage);
					return;
				} //end if 
				// opening the news window
				mnag.getWindowNews(strNewsIDS, strPhotoIDS, bSave, bPrint, false);
				return;
			}  // if save
			else {// Copy to Clipboard in applet
				if (checkPrivileges()) {
					if (bPrint)
						printNewsByID(strNewsIDS, strPhotoIDS, false);
					else
						saveNews(strNewsIDS, strPhotoIDS, bSaveClip, false);
					return;
				}
				else {
					if (bSaveClip) {
						mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"), mnag.errorImage);
						return;
					}
					// To save you need to show a window
					// Check if number of news <= maximum
					if (iNumNewsSelected <= 30) {
						mnag.getWindowNews(strNewsIDS, strPhotoIDS, bSave, bPrint, false);
					} else
						mnag.showMessage( mnag.mna.getParameter("MESSAGE_ATTENTION")
							,String.valueOf(new StringBuffer()
							.append(mnag.MSG_TOO_MANY_NEWS_SELECTED).append(" ").append(30).append(" news")),mnag.warningImage);
					return;
				}
			} // end if copying to ClipBoard
		} //end if applet
	} //end choosing case
} 



/**
 * Prints or saves every row of the title or request grid, not just the selection. As an applet a
 * clipboard request is ignored, and the direct action runs only with privileges; without them
 * nothing happens and nothing is shown.
 */
public void filePrintSaveTitles(boolean bPrint,	boolean bClipSave) {
	// Save the title news + copy to Clipboard
	if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE)
		|| mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
		if (mnag.gridPanelTitle.getNumRows() == 0) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.MSG_NO_NEWS_SELECTED, mnag.warningImage);
			return;
		} //end if no rows
		if (mnag.mna.isStartingAsApplication) {
			if (bPrint)
				printTitles(mnag.gridPanelTitle);
			else
				saveTitles(mnag.gridPanelTitle);
		} else {
			// Applet case
			if (bClipSave)
				return;
			if (checkPrivileges()) {
				if (bPrint)
					printTitles(mnag.gridPanelTitle);
				else
					saveTitles(mnag.gridPanelTitle);
			}
		}
	} //endif MODE [mode=view_title]/[mode=view_title_news]
	if (mnag.MODE.equals(mnag.REQUEST_NEWS)) {
		if (mnag.requestGrid.gridResultNews.getNumRows() == 0) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_NEWS_SELECTED,mnag.warningImage);
		 	return;
		}//end if no rows
		if (mnag.mna.isStartingAsApplication) {
			if (bPrint)
				printTitles(mnag.requestGrid.gridResultNews);
		   	else
		   		saveTitles(mnag.requestGrid.gridResultNews);
		} else {
			// Applet case
			if (bClipSave)
				return;
			if (checkPrivileges()) {
				if (bPrint)
					printTitles(mnag.requestGrid.gridResultNews);
				else
					saveTitles(mnag.requestGrid.gridResultNews);
			}
		} 
	}
} 

/**
 * Rebuilds the title grid from the list data. Rows 1..iNews are created first and filled from row
 * 1; only kept news advance iRow, and the unused tail is cut afterwards. With 10 news of which 7
 * are kept, iRow ends at 8 and deleteRows(8, 3) removes rows 8 to 10. This assumes the grid is
 * empty on entry, which the view methods ensure by clearing it first.
 */
public synchronized void getNews() {

	// Start adjusting ...
	int iRow = 1;
	int iPLoop = 0;
	int iNews = 0;
	Vector vWhatToInsert = null;
	String[] strLastNews = null;
	//disabling sorting for performance
	mnag.gridPanelTitle.setSortEnable( false );
	if (mnag.mna.isSearchPrevDay)
		vWhatToInsert = mnag.listNews.getDailySearchData ();
	else vWhatToInsert = mnag.listNews.getTitlesData ( );
	iNews = vWhatToInsert.size( );
	//expanding the number of rows for performance
	mnag.gridPanelTitle.insertRows( 1, iNews );
	// now here for the filters with value ...
	for (iPLoop = 0; iPLoop < iNews; iPLoop++) {
		strLastNews = (String[]) vWhatToInsert.elementAt( iPLoop );
		boolean insData = false;
		// A title-filter match with a non-empty filter list writes "TRUE" into element 10 so the
		// row is highlighted, and a miss clears it. The mark is written into the array taken from
		// listNews.
		if(mnag.mna.CurrentFilter.checkFilterTitle( strLastNews )) {
			if ((mnag.mna.CurrentFilter.vFilter != null) && (mnag.mna.CurrentFilter.vFilter.size( ) != 0))
			   strLastNews[ MnaCommon.FILTER_NEWS ] = "TRUE";
			insData = true;
		} //end if	title filtered
		else strLastNews[ MnaCommon.FILTER_NEWS ] = "";
		// When a product filter is set, its result replaces the title result in both directions.
		// The else pairs with the inner if.
		if ((mnag.mna.CurrentFilter.single != null) ||
			(mnag.mna.CurrentFilter.multiple != null))
			if (mnag.mna.CurrentFilter.checkFilterProduct( strLastNews )) {
				//do I have a product filter to apply?
				insData = true;
		} else insData = false;
		// Insert data only if ok
		if (insData){
			Object[] ret = inserisciFiltro(strLastNews, iRow);
			if (((Boolean) ret[1]).booleanValue() )
			   iRow++;
		} //end if insData
	} //end main for on news
	//deleting extra rows			
	mnag.gridPanelTitle.deleteRows(iRow,iNews - iRow + 1);
	//adjusting the scroll
	mnag.gridPanelTitle.revealRow(iNews);
	//repainting the grid to see changes
	mnag.gridPanelTitle.repaintGrid();
	//enabling sorting
	mnag.gridPanelTitle.setSortEnable(true);

} 


// I filter the news by keyword refreshing the grid
public synchronized void getNewsByKeyword()  {

	// Start adjusting ...
	int iRow = 1;
	int iPLoop = 0;
	int iNews = 0;
	Vector vWhatToInsert = null;
	String[] strLastNews = null;
	//disabling sorting for performance
	mnag.gridPanelTitle.setSortEnable( false );
	if (mnag.mna.isSearchPrevDay)
		vWhatToInsert = mnag.listNews.getDailySearchData ();
	else vWhatToInsert = mnag.listNews.getTitlesData ( );
	iNews = vWhatToInsert.size( );
	//expanding the number of rows for performance
	mnag.gridPanelTitle.insertRows( 1, iNews );
	// now here for the filters with value ...
	for (iPLoop = 0; iPLoop < iNews; iPLoop++) {
		// No highlight flag is set on this path, and a duplicate returned by inserisci leaves iRow
		// on the same row.
		strLastNews = (String[]) vWhatToInsert.elementAt( iPLoop );
	      // Insert data only if ok
	      if((mnag.mna.CurrentFilter.checkKeyword( strLastNews)) && (inserisci(strLastNews, iRow)) ) {
	      	  iRow++;
	      }
	} //end main for on news
	//deleting extra rows			
	mnag.gridPanelTitle.deleteRows(iRow,iNews - iRow + 1);
	//repainting the grid to see changes
	mnag.gridPanelTitle.repaintGrid();
	//enabling sorting
	mnag.gridPanelTitle.setSortEnable(true);
}    


// New insert manager for filtered rows...
public synchronized void getNewsFiltered(boolean bShow) {
	// Starting to adjust...
	int iRow = 1;
	int iPLoop = 0;
	int iNews = 0;
	Vector vWhatToInsert = null;
	// With bShow false the filter dialog is always shown. With bShow true it is reloaded only when
	// it is already visible.
	Vector vNewsFiltered = new Vector();
	String[] strLastNews = null;
	// disabling sorting to improve performance
	mnag.gridPanelTitle.setSortEnable(false);
	if (mnag.mna.isSearchPrevDay)
		vWhatToInsert = mnag.listNews.getDailySearchData();
	else
		vWhatToInsert = mnag.listNews.getTitlesData();
	iNews = vWhatToInsert.size();
	// expanding the number of rows for performance
	mnag.gridPanelTitle.insertRows(1, iNews);
	// now here for the filters with value ...
	Object[] returnVector = null;
	for (iPLoop = 0; iPLoop < iNews; iPLoop++) {
		strLastNews = (String[]) vWhatToInsert.elementAt(iPLoop);
		boolean insData = false;  // to show or not the data
		if (mnag.mna.CurrentFilter.checkFilterTitle(strLastNews)) {
			if ((mnag.mna.CurrentFilter.vFilter != null)
				&& (mnag.mna.CurrentFilter.vFilter.size() != 0))
				strLastNews[MnaCommon.FILTER_NEWS] = "TRUE";
			//highlight
			// If filter check passes, show.
			insData = true;
		} //end if	title filtered
		else
			strLastNews[MnaCommon.FILTER_NEWS] = "";
		if ((mnag.mna.CurrentFilter.single != null)
			|| (mnag.mna.CurrentFilter.multiple != null)) {
			//do I have a product filter to apply?
			if (mnag.mna.CurrentFilter.checkFilterProduct(strLastNews))
				insData = true;
			else
				insData = false;
		} //end if product filter
		// One possibility: show (it will be evaluated if user filtering
		if (insData) {
			returnVector = inserisciFiltro(strLastNews, iRow);
			if (((Boolean) returnVector[1]).booleanValue())
				iRow++;
			//if user filtered news, push in the vector of data for the dialog
			if (((Boolean) returnVector[0]).booleanValue())
				vNewsFiltered.addElement(strLastNews);
		} //end if insData
	} //end main for on news
	//deleting extra rows
	mnag.gridPanelTitle.deleteRows(iRow, iNews - iRow + 1);
	// adjusting the scroll
	mnag.gridPanelTitle.revealRow(iNews);
	// repainting the grid to see changes
	mnag.gridPanelTitle.repaintGrid();
	// enabling sorting
	mnag.gridPanelTitle.setSortEnable(true);
	//showing the filter manager with the give data (filtered news)
	if ( (!bShow) || (bShow && (mnag.filterDialog != null && mnag.filterDialog.isShowing()) ))
		showFilterDialog(vNewsFiltered);
}

/**
 * Collects the news the filter dialog would list, without touching the grid. strPrecID holds
 * element 5 of the last kept news for the duplicate check.
 */
public synchronized void getNewsFilteredWithoutGridRefresh() {
	// Start adjusting ...
	int iPLoop = 1;
	int iNews = 0;
	Vector vWhatToInsert = null;
	Vector vNewsFiltered = new Vector();
	String[] strLastNews = null;
	if (mnag.mna.isSearchPrevDay)
		vWhatToInsert = mnag.listNews.getDailySearchData();
	else
		vWhatToInsert = mnag.listNews.getTitlesData();
	iNews = vWhatToInsert.size();
	// now here for the filters with value ...
	String strPrecID = null;
	for (iPLoop = 0; iPLoop < iNews; iPLoop++) {
		strLastNews = (String[]) vWhatToInsert.elementAt(iPLoop);
		boolean insData = false;
		if (mnag.mna.CurrentFilter.checkFilterTitle(strLastNews)) {
			insData = true;
		} //end if title filtered
		if ((mnag.mna.CurrentFilter.single != null)		|| (mnag.mna.CurrentFilter.multiple != null)) {
			if (mnag.mna.CurrentFilter.checkFilterProduct(strLastNews))
				insData = true;
			else
				insData = false;
		} //end if product filter
		// If only show send data is true
		if (insData) {
			if (checkInsertFilter(strLastNews, strPrecID)) {
				vNewsFiltered.addElement(strLastNews);
				strPrecID = strLastNews[MnaCommon.TITLE_NEWS];
			} //end if insert filter
		} //end if insData
	} //end main for on news
	showFilterDialog(vNewsFiltered);
}

/**
 * Fills the title grid on first load without filters. iLenghtTitle is the next free row. A text
 * news is skipped when its title (element 5) and date (element 3) equal those of the row just
 * written; photos and the first row are always kept.
 */
public void getNewsFirstTime() {

	mnag.MODE = mnag.MENU_VIEW_TITLE;
	//Load items
	int iNumItems = mnag.listNews.getNewsLength();
	int iLenghtTitle = 1;
	String[] strLastNews = null;
	// Resize the grid
	mnag.gridPanelTitle.insertRows(1, iNumItems);
	// Binding items in the grid
	for (int iPLoop = 0; iPLoop < iNumItems; iPLoop++) {
		strLastNews = mnag.listNews.getElement(iPLoop);
		// Skipping a news with the same title and date as the previous row
		if (!strLastNews[MnaCommon.TYPE_NEWS].equals("1") || iLenghtTitle <= 1 || !strLastNews[MnaCommon.TITLE_NEWS].equals(mnag.gridPanelTitle.getCellText(5, iLenghtTitle - 1)) || !strLastNews[MnaCommon.TIME_NEWS].equals(mnag.gridPanelTitle.getCellText(3, iLenghtTitle - 1))) {
			// if news...
			if (strLastNews[MnaCommon.TYPE_NEWS].equals("1")) {
				mnag.gridPanelTitle.setCellData(1, iLenghtTitle, mnag.newsIcon, false);
				// type
				mnag.gridPanelTitle.setCellText(8, iLenghtTitle, "1", false);
			} 
			// if photo...
			else {
				mnag.gridPanelTitle.setCellData(1, iLenghtTitle, mnag.photoIcon, false);
				// type
				mnag.gridPanelTitle.setCellText(8, iLenghtTitle, "2", false);
			}
			// Agency
			mnag.gridPanelTitle.setCellText(2, iLenghtTitle,String.valueOf(new StringBuffer().append(String.valueOf(strLastNews[MnaCommon.AGENCY_NEWS])).append("-").append(strLastNews[MnaCommon.PRIORITY_NEWS])),false);
			// Date
			mnag.gridPanelTitle.setCellText(3, iLenghtTitle, strLastNews[MnaCommon.TIME_NEWS], false);
			// Category
			mnag.gridPanelTitle.setCellText(4, iLenghtTitle, strLastNews[MnaCommon.CATEGORY_NEWS], false);
			// Title
			mnag.gridPanelTitle.setCellText(5, iLenghtTitle, strLastNews[MnaCommon.TITLE_NEWS], false);
			// Selection mark
			mnag.gridPanelTitle.setCellText(6, iLenghtTitle, strLastNews[MnaCommon.MARKED_NEWS], false);
			// Real id
			mnag.gridPanelTitle.setCellText(7, iLenghtTitle, strLastNews[MnaCommon.ID_NEWS], false);
			iLenghtTitle++;
		} //end if not duplicated
	}
	//end for news

	//deleting extra rows			
	mnag.gridPanelTitle.deleteRows(iLenghtTitle, iNumItems - iLenghtTitle+1);

	// adjusting the scroll
	mnag.gridPanelTitle.revealRow(iLenghtTitle);

	// repainting the grid to see changes
	mnag.gridPanelTitle.repaintGrid();

	//enabling sorting
	mnag.gridPanelTitle.setSortEnable(true);
	
}

/**
 * Fetches the full text of each '$'-separated id and joins them. Returns null when the host is
 * unreachable or busy. Returns an empty string when every news is declined, which saveNews treats
 * as nothing to save. The result passes through isNewsWithAttach before it is returned.
 */
public String getNewsToSave(String strNumberIDS, CheckUserProfile cup) {

	// Employing the StringTokenizer to separate the number IDs
	setSaveCursor(true);
	StringTokenizer strGetNews = new StringTokenizer(strNumberIDS, "$");
	// number of tokens
	int iTotI = strGetNews.countTokens();
	String strTmpID = null;
	// Creating a string with all of the news..
	String strRet = "";
	String strRequest = null;
	setSaveCursor(true);
	while (strGetNews.hasMoreTokens()) {
		strTmpID = strGetNews.nextToken();
				// Requiring full body
		strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) )  .concat( "&IdNews=").concat( String.valueOf(strTmpID)).concat( "&Type=1") ;
		String strResult = mnag.mna.connect(strRequest);
		if ((mnag.mna.checkServerResult(strResult) == 1) || (mnag.mna.checkServerResult(strResult) == 3)) {
			mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
			return null;
		}
		if (strResult != null) {
			// Server replies carry a five-character header. Index 3 holds '1' when the server is
			// busy, and substring(5) gives the body.
			if (strResult.charAt(3) == '1') {
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
				mnag.mna.serverStatus = '1';
				return null;
			} //end if server busy
		} //end if
		// End case of user profile
		int iTmpRet = cup.checkMultipleNewsProfile(strResult);
		// On WARNING_STATE the news is fetched again with &Mode=0 and appended only if the user
		// accepts; a refusal adds nothing. On DISABLED_STATE an accepted choice appends the
		// disabled-profile message in place of the text.
		if (iTmpRet == cup.WARNING_STATE) {
			// In the case of no answer from the user..
			if (cup.getUserChoose()) {
				// on affirmative response
				strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strTmpID)).concat( "&Type=1&Mode=0") ;
				strResult = mnag.mna.connect(strRequest);
				if ((mnag.mna.checkServerResult(strResult) == 1) || (mnag.mna.checkServerResult(strResult) == 3)) {
			    mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
					return null;
				}
				strResult = strResult.substring(5);
				// complete news
				strRet = String.valueOf(strRet).concat( String.valueOf(strResult));
				if (iTotI > 1)
					strRet = String.valueOf(strRet).concat("\n\n");
			}
		} else if (iTmpRet == cup.DISABLED_STATE) {
			if (cup.getUserChoose()) {
				// returning the news disabled message
				strRet = String.valueOf(strRet)
					.concat(String.valueOf(mnag.mna.getParameter("MESSAGE_DISABLED_PROFILE"))
								.concat("\n\n"));
			}
		} else if (iTmpRet == cup.NORMAL_STATE) {
			strResult = strResult.substring(5);
			// complete news
			strRet = String.valueOf(strRet).concat( String.valueOf(strResult));
			if (iTotI > 1)
				strRet = String.valueOf(strRet).concat("\n\n");
		}
		// end normal
	} //end while tokens
		// patch for the support of newslink.
		String sUrls = isNewsWithAttach(strRet);

		if (sUrls != null)
		   strRet = sUrls;	// the news have the tags, return the new text.
	setSaveCursor(false);
	
	return strRet;

} //end composing news



/**
 * Title view limited to text news: photos (type "2") are skipped before any filter runs.
 */
public synchronized void getTitleNews() {
	// Starting the adjusting..
	//disabling sorting for performance
	mnag.gridPanelTitle.setSortEnable( false );
	int iRow = 1;
	int iPLoop = 0;
	int iNews = 0;
	Vector vWhatToInsert = null;
	String[] strLastNews = null;
	if (mnag.mna.isSearchPrevDay)
		vWhatToInsert = mnag.listNews.getDailySearchData();
	else
		vWhatToInsert = mnag.listNews.getTitlesData();
	iNews = vWhatToInsert.size();
	//expanding the number of rows for performance
	mnag.gridPanelTitle.insertRows( 1, iNews );

	Object[] ret = null;
	for (iPLoop = 0; iPLoop < iNews; iPLoop++) {
		strLastNews = (String[]) vWhatToInsert.elementAt(iPLoop);
		// If I have a photo continue
		if (strLastNews[MnaCommon.TYPE_NEWS].equals("2"))
			continue;
		boolean bInsert = false;
		if (mnag.mna.CurrentFilter.checkFilterTitle(strLastNews)) {
			if ((mnag.mna.CurrentFilter.vFilter != null)
				&& (mnag.mna.CurrentFilter.vFilter.size() != 0))
				strLastNews[MnaCommon.FILTER_NEWS] = "TRUE";
			bInsert = true;
		} //end if title filtered
		if ((mnag.mna.CurrentFilter.single != null)
			|| (mnag.mna.CurrentFilter.multiple != null)) {
			if (mnag.mna.CurrentFilter.checkFilterProduct(strLastNews))
				bInsert = true;
			else
				bInsert = false;
		} //end if product filter
		// Insert only if true
		if (bInsert) {
			ret = inserisciFiltro(strLastNews, iRow);
			if (((Boolean)ret[1]).booleanValue() )
				iRow++;
		}// end if insert
		
	} //end main for

	//deleting extra rows			
	mnag.gridPanelTitle.deleteRows(iRow, iNews - iRow + 1);
	
	// repainting the grid to see changes
	mnag.gridPanelTitle.repaintGrid();
	
	//enabling sorting
	mnag.gridPanelTitle.setSortEnable(true);


}

/**
 * Runs the automatic action for one incoming item of type "1" or "2"; any other type is ignored.
 * For a text news, automatic saving appends the full text to autoPrintStream; otherwise the news
 * is printed. For a photo only automatic saving applies: the raw image goes to autoPhotoDir, named
 * after the id part before ':' plus ".jpg".
 */
public void handleNewsInAutomatic(String strIDNews, String strType, String strAgency, String strProduct) {

	if (strType.equals("1")) {
		// Automatic Save/Copy
		if (mnag.mna.isAutomaticSaving) {
			String strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strIDNews)).concat( "&Type=1") ;
			String strResult = mnag.mna.connect(strRequest);
			if ((mnag.mna.checkServerResult(strResult) == 1) || (mnag.mna.checkServerResult(strResult) == 3)) {
				mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
				return;
			}
			if (strResult != null) {
				if (strResult.charAt(3) == '1') {
					//server busy
					mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
					mnag.mna.serverStatus = '1';
					return;
				} //end if server busy
			} //end if
			CheckUserProfile cup = new CheckUserProfile(mnag);
			int iTmpRet = cup.checkSingleNewsProfileWithoutMessage(strResult);
			// No question is put to the user here: on a warning the news is always fetched again
			// with &Mode=0. A disabled news is replaced by the disabled message,
			// under the header that the cut below takes off.
			if (iTmpRet == cup.WARNING_STATE) {
				// Requesting the news without the profile check
				strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strIDNews)).concat( "&Type=1&Mode=0") ;
				strResult = mnag.mna.connect(strRequest);
			} else if (iTmpRet == cup.DISABLED_STATE) {
				strResult = "0000^" + mnag.mna.getParameter("MESSAGE_NEWS_DISABLED");
			}
			if ( (mnag.mna.checkServerResult(strResult) == 1) || (mnag.mna.checkServerResult(strResult) == 3 )) {
				mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
				return;
			}
			strResult = strResult.substring(5);
			// News fully completed
		    String sUrls = isNewsWithAttach(strResult);
			if (sUrls != null)
			   strResult = sUrls;	// the news have the tags, return the new text.
			printNewsInFile(strResult);
		}
		// end automatic copy
		// Automatic Printing
		else {
			printNewFormat(strIDNews);
		} //end automatic printing
	}
  	//end if news
	// Photos
	else if (strType.equals("2")) {
		// Automatic saving
		if (mnag.mna.isAutomaticSaving) {
			URL uURL = null;
			String strIdPhoto = strIDNews.substring(strIDNews.indexOf(":") + 1);
			// Download the photo from source URL
			try {
				uURL =
					new URL(
						mnag.mna.getCodeBase()
							,String.valueOf(new StringBuffer().append(mnag.mna.ADDRESS_SERVER).append("?Req=19&SessId=")
											.append(mnag.mna.ID_USER)
											.append("&Photo=")
											.append(strIdPhoto)
											.append("&Res=raw&Agency=")
											.append(strAgency)
											.append("&Product=")
											.append(strProduct.replace(' ', '_'))
											//here we remove the blanks from the product name.
										));
			}
			catch (MalformedURLException mue) {
				mnag.showErrorMessage(mue.toString());
			}
			saveImage(loadBufferImage(uURL), strIDNews.substring(0, strIDNews.indexOf(":")).concat(".jpg"), mnag.mna.autoPhotoDir);
		}
	} //strType has the photo code.
}

public void helpAbout() {

	// Applet case
	if (!mnag.mna.isStartingAsApplication) {
		AppletContext app = mnag.mna.getAppletContext();
		try {
			String szTemp = mnag.mna.getCodeBase().toString();  
			// The help page is resolved against the codebase cut just before "fcgi". A codebase
			// without "fcgi" throws, and the error is shown.
			szTemp = szTemp.substring(0, szTemp.indexOf("fcgi"));
			szTemp =  String.valueOf(szTemp).concat( String.valueOf(mnag.mna.getParameter("APPLET_HELP_LOCATION")));
			app.showDocument(new URL(szTemp), "_blank");
		} catch (Exception currException) {
			currException.printStackTrace();
			mnag.showErrorMessage(currException.toString());
		}
	} 
	//end if applet
	// Application case
	else {
		mnag.helpClass.displayHelp();
	}
}

/**
 * Returns false both when the user filter rejects the news and when a text news repeats the title
 * and date of row iRow-1. In either case getNewsByKeyword does not advance iRow, so the next news
 * overwrites the same row.
 */
public boolean inserisci(String[] strInfo, int iRow) {
			
	boolean bUtil = true;
	String strTipo = strInfo[MnaCommon.TYPE_NEWS];
	// If User filter found, Filtering by user
	if (mnag.applyUserFilter) {
		if (strTipo.equals("1")) {
			if (mnag.mna.typeUserFilter == 1)
				bUtil = false;
		} else {
			if (mnag.mna.typeUserFilter == 0)
				bUtil = false;
		}
	} //end if (applyUserFilter)
	else {
		if (mnag.mna.whichUserFilter == 1) {
			if (strTipo.equals("1")) {
				if (mnag.mna.typeUserFilter == 1)
					bUtil = false;
			} else {
				if (mnag.mna.typeUserFilter == 0)
					bUtil = false;
			}
		} else {
			bUtil = true;
		}
	} //end else no user filter found

	// Start adding
	if (bUtil) {
		if (strInfo[MnaCommon.TYPE_NEWS].equals("1")) {
			// grouping on news type in two different cases
			if (iRow > 1 && mnag.gridPanelTitle.getCellText(5,iRow - 1).equals(strInfo[MnaCommon.TITLE_NEWS]) && strInfo[MnaCommon.TIME_NEWS].equals(mnag.gridPanelTitle.getCellText(3,iRow - 1)))
				return false;
			mnag.gridPanelTitle.setCellData(1, iRow, mnag.newsIcon, false);
			mnag.gridPanelTitle.setCellText(8, iRow, "1", false);
		} else {
			mnag.gridPanelTitle.setCellData(1, iRow, mnag.photoIcon, false);
			mnag.gridPanelTitle.setCellText(8, iRow, "2", false);
		}
		// Agency
		mnag.gridPanelTitle.setCellText(2, iRow,String.valueOf(new StringBuffer().append(String.valueOf(strInfo[MnaCommon.AGENCY_NEWS])).append("-").append(strInfo[MnaCommon.PRIORITY_NEWS])),false);
		// Date
		mnag.gridPanelTitle.setCellText(3, iRow, strInfo[MnaCommon.TIME_NEWS], false);
		// Category
		mnag.gridPanelTitle.setCellText(4, iRow, strInfo[MnaCommon.CATEGORY_NEWS], false);
		// Title
		mnag.gridPanelTitle.setCellText(5, iRow, strInfo[MnaCommon.TITLE_NEWS], false);
		// Selection mark
		mnag.gridPanelTitle.setCellText(6, iRow, strInfo[MnaCommon.MARKED_NEWS], false);
		// Real id
		mnag.gridPanelTitle.setCellText(7, iRow, strInfo[MnaCommon.ID_NEWS], false);
		// Highlighting the news matching the filter
		if (strInfo[MnaCommon.FILTER_NEWS].equals( "TRUE" ))
			mnag.gridPanelTitle.setRowAttributes(iRow, new GridAttributes(mnag.gridPanelTitle,null,mnag.filterBackColor,null,0,0),false);
	}
	if ( (strInfo[MnaCommon.MARKED_NEWS].equals("X")) ) {
		// letta elem. 6 -> if has the X I change the color
		mnag.gridPanelTitle.setRowAttributes(iRow, new GridAttributes(mnag.gridPanelTitle,null,null,new Color(225, 213, 175),0,0),false);
	} else {
		if (mnag.makeSeenSelection && mnag.seenNews.containsKey(strInfo[MnaCommon.ID_NEWS]) )
			mnag.gridPanelTitle.setRowAttributes(iRow, new GridAttributes(mnag.gridPanelTitle, null, mnag.getRowTextColor(mnag.gridPanelTitle, iRow),
				mnag.seenBackColor, 0, 0), false);
	} //end if not selected and seen
	return bUtil;
}

/**
 * Writes one title-grid row at iRow and returns two Booleans. Element 0 says whether the row
 * passes the user filter, which decides whether callers add it to the filter dialog or run
 * automatic handling. Element 1 says whether the row was written at all. A text news with the same
 * title and date as row iRow-1 is not written, so callers must leave iRow unchanged and reuse that
 * row for the next news.
 */
public Object[] inserisciFiltro(String[] strInfo, int iRow) {
	
	boolean bUtil = true;
	String strTipo = strInfo[MnaCommon.TYPE_NEWS];
	// If User filter found, Filtering by user
	if (mnag.mna.whichUserFilter == 1) {
		if (strTipo.equals("1")) {
			if (mnag.mna.typeUserFilter == 1)
				bUtil = false;
		} else {
			if (mnag.mna.typeUserFilter == 0)
				bUtil = false;
		}
	} //end if (whichUserFilter)
	else {
		bUtil = true;
	} //end else no user filter found
	Object[] returnValue = new Object[2];
	// in returnValue[0] put if "to put in the dialog or not"
	returnValue[0] = new Boolean(bUtil);
	// in returnValue[1] put if it was inserted or not in the grid.
   // grouping on news type & not if filtered in different cases
   if (strInfo[MnaCommon.TYPE_NEWS].equals("1")) {
       // Row 1 has no row above it, so the duplicate test starts at row 2.
       if (iRow>1) {  // not on the first news
           if (mnag.gridPanelTitle.getCellText(5, iRow - 1) != null) {  // the prev. row is ok
               if (
                   (mnag.gridPanelTitle.getCellText(5, iRow - 1).equals(strInfo[MnaCommon.TITLE_NEWS])) &&
                    (strInfo[MnaCommon.TIME_NEWS].equals(mnag.gridPanelTitle.getCellText(3, iRow - 1)))
                    ) {
                    // i do not want to add... the row is duplicated
                    returnValue[1] = new Boolean(false);
                    return returnValue;            
               }
           }
       }
   }

	// Start adding
	if (strInfo[MnaCommon.TYPE_NEWS].equals("1")) {
		mnag.gridPanelTitle.setCellData(1, iRow, mnag.newsIcon, false);
		mnag.gridPanelTitle.setCellText(8, iRow, "1", false);
	} else {
		mnag.gridPanelTitle.setCellData(1, iRow, mnag.photoIcon, false);
		mnag.gridPanelTitle.setCellText(8, iRow, "2", false);
	}
	// Agency
	mnag.gridPanelTitle.setCellText(2, iRow,String.valueOf(new StringBuffer().append(String.valueOf(strInfo[MnaCommon.AGENCY_NEWS])).append("-").append(strInfo[MnaCommon.PRIORITY_NEWS])),false);
	// Date
	mnag.gridPanelTitle.setCellText(3, iRow, strInfo[MnaCommon.TIME_NEWS], false);
	// Category
	mnag.gridPanelTitle.setCellText(4, iRow, strInfo[MnaCommon.CATEGORY_NEWS], false);
	// Title
	mnag.gridPanelTitle.setCellText(5, iRow, strInfo[MnaCommon.TITLE_NEWS], false);
	// Selection mark
	mnag.gridPanelTitle.setCellText(6, iRow, strInfo[MnaCommon.MARKED_NEWS], false);
	// Real ID
	mnag.gridPanelTitle.setCellText(7, iRow, strInfo[MnaCommon.ID_NEWS], false);
	// Highlighting the news matching the filter
	if ( (strInfo[MnaCommon.FILTER_NEWS] != null) && (strInfo[MnaCommon.FILTER_NEWS].equals( "TRUE" )) && (bUtil)) {
   	mnag.gridPanelTitle.setRowAttributes(iRow, new GridAttributes(mnag.gridPanelTitle,null,
        mnag.filterBackColor,null,0,0),false);
	}

	// X rows are selected rows and get the same background that modifySelectRows gives them. The
	// seen colour is applied only to rows without the mark.
	if (strInfo[MnaCommon.MARKED_NEWS].equals("X")) {
		// Read element, 6 -> if X, change color
		mnag.gridPanelTitle.setRowAttributes(iRow, new GridAttributes(mnag.gridPanelTitle, null, mnag.getRowTextColor(mnag.gridPanelTitle, iRow),
			new Color(225, 213, 175), 0, 0), false);
	} else {
		if (mnag.makeSeenSelection && mnag.seenNews.containsKey(strInfo[MnaCommon.ID_NEWS]))
			mnag.gridPanelTitle.setRowAttributes(iRow, new GridAttributes(mnag.gridPanelTitle, null, mnag.getRowTextColor(mnag.gridPanelTitle, iRow),
				mnag.seenBackColor, 0, 0), false);
	} //end if not selected and seen
	//news inserted
	returnValue[1] = new Boolean(true);
	return returnValue;
}

/**
 * Adds one incoming news below the last row of the title grid when it passes the keyword filter or
 * the title and product filters. Returns 1 only when the row was kept, matched the filter list
 * (element 10 "TRUE") and passed the user filter. Plain inserts and rejected news both return 0.
 */
public synchronized int insertNews(String[] strNews) {

	// Row to insert
	int iRow = 0;
	// Whether the news passes the filters
	int iObj = 0;
	// You have one new news dispatch which must be inserted in the grid
	if (mnag.isKeywordApplied) {
		// Use for the check the vector filled with the words
		// For the current insert
		if (mnag.mna.CurrentFilter.checkWordKeyword(strNews))
			iObj = 1;
	} else {
		if ((mnag.mna.CurrentFilter.checkFilterTitle(strNews))) {
			if ( (mnag.mna.CurrentFilter.vFilter != null) && (mnag.mna.CurrentFilter.vFilter.size( ) != 0)) 
				strNews[ MnaCommon.FILTER_NEWS ] = "TRUE";
			iObj = 1;
		} //end if titlefilter
		if ((mnag.mna.CurrentFilter.single != null) ||
			(mnag.mna.CurrentFilter.multiple != null))
			if (mnag.mna.CurrentFilter.checkFilterProduct(strNews))
				iObj = 1;
			else
				iObj = 0;
	} //end if else keyword applied
	// Checked out
	if (iObj != 0) {
		//creating a row below the last one
		iRow = mnag.gridPanelTitle.getNumRows() + 1;
		// The row exists before inserisciFiltro fills it. It is deleted again when inserisciFiltro
		// reports a duplicate or a compose is active, so while composeEvent is set no incoming
		// news stays in the grid.
		mnag.gridPanelTitle.insertRow(iRow);
		Object[] retInsert = inserisciFiltro(strNews, iRow);
		//case of Compose automatism
		if (mnag.composeEvent) {
			//deleting row from the grid
			mnag.gridPanelTitle.deleteRow( iRow );
			//do i have to automatically print or save the received news
			if (((mnag.mna.isAutomaticPrinting) || (mnag.mna.isAutomaticSaving))
				&& (strNews[MnaCommon.FILTER_NEWS] != null)
				&& strNews[MnaCommon.FILTER_NEWS].equals("TRUE")
				&& ((Boolean)retInsert[0]).booleanValue( ))
				handleNewsInAutomatic(
					strNews[MnaCommon.ID_NEWS],
					strNews[MnaCommon.TYPE_NEWS],
					strNews[MnaCommon.AGENCY_NEWS],
					strNews[MnaCommon.PRODUCT_ID_NEWS]);   // passing the news id, type, agency and product
			// ok returned 0, news not inserted
			return 0;
		} //end if compose automatism

		// Do not insert
		if (! ( (Boolean) retInsert[1]).booleanValue( ))
			mnag.gridPanelTitle.deleteRow(iRow);
		else {
			// Need to update row
			mnag.gridPanelTitle.repaint(iRow);
			// strNews[MnaCommon.FILTER_NEWS] is "TRUE" when the news matches the filter list
			if ((strNews[MnaCommon.FILTER_NEWS] != null) && strNews[MnaCommon.FILTER_NEWS].equals("TRUE") &&
							( ((Boolean)retInsert[0]).booleanValue( ) ))	{
		// Updating manager for filter
				if ((mnag.filterDialog != null)
					&& (mnag.filterDialog.isShowing()))
					mnag.filterDialog.insertNewRow(strNews);
				// If option for automatic saving or automatic printing are activated
				if ((mnag.mna.isAutomaticPrinting)
					|| (mnag.mna.isAutomaticSaving)) {
					handleNewsInAutomatic(
						strNews[MnaCommon.ID_NEWS],
						strNews[MnaCommon.TYPE_NEWS],
						strNews[MnaCommon.AGENCY_NEWS],
						strNews[MnaCommon.PRODUCT_ID_NEWS]);
				} //end if automatism
				// news inserted
				return 1;
			} //end if manage row attributes
		} //end if filtering 
	} //end if insert news
	// news not inserted
	return 0;
}

/**
 * Returns null, not the input, when there is no newslink tag. Every caller tests for null and
 * keeps its own text in that case.
 */
public String isNewsWithAttach(String strText) {

	if ( strText.indexOf( "<newslink" ) == -1 )
		return null;
	// cut the newslink section out of the text of the news
	return String.valueOf(strText.substring(0, strText.indexOf("<newslink")))
		.concat(String.valueOf(strText.substring(strText.lastIndexOf("</newslink>") + 13)));
}

/**
 * Reads the stream one byte at a time. Each value 0 to 255 is held in a char and cast back, which
 * keeps the original bits. Returns null after reporting any failure.
 */
public byte[] loadBufferImage(URL uURL) {
	byte[] arrImage = null;
	int iRead = 0;
	InputStream is = null;
	try {
		//Retrieving data from the URL (stream)
		is = uURL.openStream();
		StringBuffer sbBuffer = new StringBuffer();
		//I get the characters from the stream (byte by byte)
		while ((iRead = is.read()) != -1)
			sbBuffer.append((char) iRead);
		// I will put the byte data from the buffer
		arrImage = new byte[sbBuffer.length()];
		//Passing the string to an array of bytes
		for (int iPLoop = 0; iPLoop < sbBuffer.length(); iPLoop++)
			arrImage[iPLoop] = (byte) sbBuffer.charAt(iPLoop);
		// return as an array of bytes
		return arrImage;
	}
	catch (Exception currException) {
		currException.printStackTrace();
		mnag.showErrorMessage(currException.toString());
		return null;
	}
	finally {
		try {
			if (is != null) is.close();
		} catch (IOException ioEx) {
		}
	}
} 

/**
 * Waits on a MediaTracker until the image is fully decoded, so its width and height are known when
 * printImage sizes it. Returns null after showing the error when the download fails.
 */
public Image loadImage(URL uURL) {

	byte[] arrImage = null;
	int iRead = 0;
	InputStream is = null;
	try {
		//Retrieving data from URL (stream)
		is = uURL.openStream();
		StringBuffer sbBuffer = new StringBuffer();
		// Read character by character
		while ((iRead = is.read()) != -1)
			sbBuffer.append((char) iRead);

		// Creating the byte array
		arrImage = new byte[sbBuffer.length()];
		//Passing the string to an array of bytes
		for (int iPLoop = 0; iPLoop < sbBuffer.length(); iPLoop++)
			arrImage[iPLoop] = (byte) sbBuffer.charAt(iPLoop);

		Image iCurrent = Toolkit.getDefaultToolkit().createImage(arrImage);
		MediaTracker tracker = new MediaTracker( mnag );
		tracker.addImage(iCurrent, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException inEx) {
			inEx.printStackTrace();
		}
		return iCurrent;
	}
	catch (Exception currException) {
		currException.printStackTrace();
		mnag.showErrorMessage(currException.toString());
		return null;
	}
	finally {
		try {
			if (is != null) is.close();
		} catch (IOException ioEx) {
		}
	}
} 
/**
 * Records each id as seen. If makeSeenSelection is on, its row also gets the seen background
 * unless column 6 holds X, which keeps the selection colour. arrSeen[i][1] must be a numeric row
 * index, as built by createArrayNewsSelected. Does nothing outside the title and request modes.
 */
public void markSeenNews(String[][] arrSeen) {
	int iLoops = 0;
	// In the case of title news and modo title news
	if (!mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)
		&& !mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) {
		if (mnag.MODE.equals(mnag.REQUEST_NEWS)) {
			// Choose the selected news
			int iNumSelected = arrSeen.length;
			// If no items
			if (iNumSelected < 1)
				return;
			// Marking selected news
			for (iLoops = 0; iLoops < iNumSelected; iLoops++) {
				mnag.putSeenNews(arrSeen[iLoops][0]);
				if (mnag.makeSeenSelection) {
						int rowIndex = Integer.parseInt(arrSeen[iLoops][1]);
	                                        if (!mnag.requestGrid.gridResultNews.getCellText(6,rowIndex).equals("X")) {
	                                                mnag.requestGrid.gridResultNews.setRowAttributes(rowIndex,new GridAttributes(mnag.requestGrid.gridResultNews,null,null, mnag.seenBackColor,0,0),true);
					}
				} //end if makeseenselection
			}
		} //end if REQUEST_NEWS MODE
	} //end if title news mode
	else {
		int iNumSelected = arrSeen.length;
		// Marking selected news
		for (iLoops = 0; iLoops < iNumSelected; iLoops++) {
			mnag.putSeenNews(arrSeen[iLoops][0]);
			if (mnag.makeSeenSelection) {
				int rowIndex = Integer.parseInt(arrSeen[iLoops][1]);
                                if (!mnag.gridPanelTitle.getCellText(6,rowIndex).equals("X")) {
                                	mnag.gridPanelTitle.setRowAttributes(rowIndex,new GridAttributes(mnag.gridPanelTitle,null, 
                                		mnag.getRowTextColor(mnag.gridPanelTitle, rowIndex), mnag.seenBackColor, 0, 0),true);
                                }
                            }
                         }		
	}
}
/**
 * Marks seen the grid rows whose type is "2" and whose id equals strIDPhoto. In thumbnail mode
 * only the id is stored. In the photo-list mode, column 4 of gridListImage holds the id and the
 * search stops at the first match.
 */
public void markSeenPhoto(String strIDPhoto) {
	// In the case of news title / title news mode
	// Choosing the items not selected and that contain the ID of the photo preview
	if (!mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)
		&& !mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) {
		if (mnag.MODE.equals(mnag.REQUEST_NEWS)) {
			// Requires the photo, so thumbnail for each news must match
			int iRows = mnag.requestGrid.gridResultNews.getNumRows();
			for (int iPLoop = 1; iPLoop <= iRows; iPLoop++) {
				if (mnag.requestGrid.gridResultNews.getCellText(8, iPLoop).equals("2") && 
					mnag.requestGrid.gridResultNews.getCellText(7, iPLoop).equals(strIDPhoto)) {
						mnag.putSeenNews(mnag.requestGrid.gridResultNews.getCellText(7, iPLoop));
						// If makeseenselection and reading
						if (mnag.makeSeenSelection) {
							if (!mnag.requestGrid.gridResultNews.getCellText(6,iPLoop).equals("X")) {
	                                                        mnag.requestGrid.gridResultNews.setRowAttributes(iPLoop,new GridAttributes(mnag.requestGrid.gridResultNews,null,null, mnag.seenBackColor,0,0),true);
							}
						}
					} 
	       		} 
			}
		else if ( mnag.MODE.equals( mnag.MENU_VIEW_THUMB_PHOTO) ) {
			// Require only the content of the ID
			mnag.putSeenNews(strIDPhoto);
		} else if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_PHOTO)) {
			// Mark the photo as read
			mnag.putSeenNews(strIDPhoto);
			if (mnag.makeSeenSelection) {
				// Finding and coloring emphazing the photo previews of the list previews
				int iRows = mnag.listImageGrid.gridListImage.getNumRows();
				for (int iPLoop = 1; iPLoop <= iRows; iPLoop++) {
					if (mnag.listImageGrid.gridListImage.getCellText(4, iPLoop).equals(strIDPhoto)) {
						mnag.listImageGrid.gridListImage.setRowAttributes(iPLoop,new GridAttributes(mnag.listImageGrid.gridListImage,null,null,mnag.seenBackColor,0,0),true);
								break;
						//found
						}
					} 
				}
		}
	} //end if Title news mode
	else {
		int iRows = mnag.gridPanelTitle.getNumRows();
		for (int iPLoop = 1; iPLoop <= iRows; iPLoop++) {
			if (mnag.gridPanelTitle.getCellText(8,iPLoop).equals("2")
					&& mnag.gridPanelTitle.getCellText(7,iPLoop).equals(strIDPhoto)) {
					// Saving data of photo preview
					mnag.putSeenNews(mnag.gridPanelTitle.getCellText(7,iPLoop));
					// If makeseenselection and reading
					if (mnag.makeSeenSelection) {
						if (!mnag.gridPanelTitle.getCellText(6,iPLoop).equals("X")) {
                                                   mnag.gridPanelTitle.setRowAttributes(iPLoop,new GridAttributes(mnag.gridPanelTitle,null,null, mnag.seenBackColor,0,0),true);
						}
					}
				}
		}
	} //end on body mode
}
/**
 * Clears the selection in both grids. X marks are removed and listNews entries unselected. Seen
 * title rows keep the seen background and all other rows return to backColor. The resume list and
 * its dialog are emptied too.
 */
public void modifyDeselectAll() {
	// In case of title news and title news mode
	if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)
		|| mnag.MODE.equals(mnag.MENU_VIEW_TITLE)
		|| mnag.MODE.equals(mnag.REQUEST_NEWS)) {
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Marking the read / selected news and removing the background
		int iIndexRow = 1;
		int iRows = mnag.gridPanelTitle.getNumRows();
		// Rows run from 1 to iRows inclusive.
		for (iIndexRow = 1; iIndexRow < iRows + 1; iIndexRow++) {
			mnag.strNewsSelected = mnag.gridPanelTitle.getCellText(7, iIndexRow);
			// If row is read
			if (mnag.seenNews.containsKey(mnag.gridPanelTitle.getCellText(7, iIndexRow)))
				mnag.gridPanelTitle.setRowAttributes(iIndexRow, new GridAttributes(mnag.gridPanelTitle, null, 
					mnag.getRowTextColor(mnag.gridPanelTitle, iIndexRow), mnag.seenBackColor, 0, 0), false);
			else
				mnag.gridPanelTitle.setRowAttributes(iIndexRow, new GridAttributes(mnag.gridPanelTitle, null, 
					mnag.getRowTextColor(mnag.gridPanelTitle, iIndexRow), mnag.mna.backColor, 0, 0), false);
			mnag.gridPanelTitle.setCellText(6, iIndexRow, "", false);  		
			mnag.listNews.setSelected(mnag.gridPanelTitle.getCellText(7, iIndexRow), 
				mnag.gridPanelTitle.getCellText(8, iIndexRow), false);

		}
		mnag.requestGrid.gridResultNews.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		iRows = mnag.requestGrid.gridResultNews.getNumRows();
		for (iIndexRow = 1; iIndexRow < iRows + 1; iIndexRow++) {
			mnag.strNewsSelected = mnag.requestGrid.gridResultNews.getCellText(7,iIndexRow);
			mnag.requestGrid.gridResultNews.setRowAttributes(iIndexRow,new GridAttributes(mnag.requestGrid.gridResultNews,null,null,mnag.seenNews.containsKey(mnag.strNewsSelected)?mnag.seenBackColor:mnag.mna.backColor,0,0),false);
			mnag.requestGrid.gridResultNews.setCellText(6,iIndexRow,"",false);
		}
		mnag.vResumeItems.removeAllElements();
		if ((mnag.resumeDialog != null) && (mnag.resumeDialog.isShowing())) {
			mnag.resumeDialog.removeAllRows( );
		} //end if resumedialog is visible
		mnag.requestGrid.gridResultNews.deselectAll(false);
		mnag.requestGrid.gridResultNews.setGridBackground(mnag.mna.backColor);
        mnag.requestGrid.gridResultNews.repaintGrid();
		mnag.gridPanelTitle.setGridBackground( mnag.mna.backColor );
		mnag.gridPanelTitle.deselectAll(false);
      	mnag.gridPanelTitle.repaintGrid();
      	mnag.strNewsSelected = "";
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		mnag.requestGrid.gridResultNews.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} 
 	}
 
public void modifySelectAll() {

}
/**
 * Gives each selected row an X in column 6 and the selection colour, which inserisci and
 * inserisciFiltro reapply to X rows on rebuild, and adds the row to the resume list. A resume
 * entry is [type, agency cell, date, title, id]. It enters the resume dialog only when
 * insertNewsInResume accepts it and the dialog is open. In title mode the news is also flagged
 * selected in listNews.
 */
public void modifySelectRows() {
	// If title news and mode
	if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)
			|| mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) {
		if (mnag.gridPanelTitle.getSelectedRows() == null)
			return;
		int iNumSelected = mnag.gridPanelTitle.getSelectedRows().size();
		Vector vSelected = mnag.gridPanelTitle.getSelectedRows();
		if (iNumSelected < 1)
			return;
		for (int iLoop = 0; iLoop < iNumSelected; iLoop++) {
			int iSelRow = Integer.parseInt(vSelected.elementAt(iLoop).toString());
			mnag.strNewsSelected = mnag.gridPanelTitle.getCellText(7, iSelRow);
			// Marking selected elements
			mnag.gridPanelTitle.setRowAttributes(
				iSelRow,
				new GridAttributes(
					mnag.gridPanelTitle,
					null,
					mnag.getRowTextColor(
						mnag.gridPanelTitle,
						iSelRow),
					new Color(225, 213, 175),
					0,
					0),
				false);
			// ReadMarked = TRUE
			mnag.gridPanelTitle.setCellText(6, iSelRow, "X", false);
			// ADDING THE NEWS TO THE LIST OF FINAL TO BE SHOWN
			mnag.listNews.setSelected(mnag.gridPanelTitle.getCellText(7, iSelRow), mnag.gridPanelTitle.getCellText(8, iSelRow), true);
			// ADDING DATA TO THE VECTOR OF THE NEWS
			String[] strDatiEle = new String[5];
			strDatiEle[0] =  mnag.gridPanelTitle.getCellText(8, iSelRow);
			strDatiEle[1] =  mnag.gridPanelTitle.getCellText(2, iSelRow);
			strDatiEle[2] =  mnag.gridPanelTitle.getCellText(3, iSelRow);
			strDatiEle[3] =  mnag.gridPanelTitle.getCellText(5, iSelRow);
			strDatiEle[4] =  mnag.gridPanelTitle.getCellText(7, iSelRow);
			if ((mnag.insertNewsInResume(strDatiEle)) && ((mnag.resumeDialog != null) && (mnag.resumeDialog.isShowing()))) 
				mnag.resumeDialog.insertNewRow(strDatiEle);
		} 
		//end else not null selectedrows
	} //end if mode title news
	else if (mnag.MODE.equals(mnag.REQUEST_NEWS)) {
   		//REQUEST_NEWS MODE
		if (mnag.requestGrid.gridResultNews.getSelectedRows() == null)
			return;
		int iNumSelected = mnag.requestGrid.gridResultNews.getSelectedRows().size();
		Vector vSelected = mnag.requestGrid.gridResultNews.getSelectedRows();
		{
			if (iNumSelected < 1)
				return;
			for (int iLoop = 0; iLoop < iNumSelected; iLoop++) {
				int iSelRow = Integer.parseInt(vSelected.elementAt(iLoop).toString());
				mnag.strNewsSelected = mnag.requestGrid.gridResultNews.getCellText(7,iSelRow);
				// Marking selected elements
				mnag.requestGrid.gridResultNews.setRowAttributes(
				iSelRow,
				new GridAttributes(
					mnag.requestGrid.gridResultNews,
					null,
					null,
					new Color(225, 213, 175),
					0,
					0),
				false);
				// ReadMarked = TRUE
				mnag.requestGrid.gridResultNews.setCellText(6, iSelRow, "X", false);
				// ADDING DATA TO THE VECTOR OF THE NEWS
				String[] strDatiEle = new String[5];
				strDatiEle[0] =  mnag.requestGrid.gridResultNews.getCellText(8,iSelRow);
				strDatiEle[1] =  mnag.requestGrid.gridResultNews.getCellText(2,iSelRow);
				strDatiEle[2] =  mnag.requestGrid.gridResultNews.getCellText(3,iSelRow);
				strDatiEle[3] =  mnag.requestGrid.gridResultNews.getCellText(5,iSelRow);
				strDatiEle[4] =  mnag.requestGrid.gridResultNews.getCellText(7,iSelRow);
				if ( (mnag.insertNewsInResume(strDatiEle))
					&& ((mnag.resumeDialog != null)
						&& (mnag.resumeDialog.isShowing()))) 
					mnag.resumeDialog.insertNewRow(strDatiEle);
				// Updating the row for the dialog resume manager
			} //end for items selected
		} 
 	}
}

/**
 * Generate and send the string representing a news to printer.
 */
public void printNewFormat(String newsId) {
	mnag.printerClass.printNewsByID(newsId, mnag.errorImage);
}
/**
 * The printing runs on a new thread, so the caller returns before the print dialogs and server
 * requests finish.
 */
public void printNewsByID(String strNewsIDS, String strPhotoIDS, boolean bClipSave) {
	
	// Create the thread for printing
	Thread th = new Thread(new PrintThread(strNewsIDS,strPhotoIDS,bClipSave));
	// Printing in its own thread
	th.start();
	
}

/**
 * Appends the text, CRLF, a line of 65 dashes and CRLF, then flushes so each news reaches the file
 * before the next one arrives. Does nothing without text or without an open stream.
 */
public void printNewsInFile( String strText ) {
	int iPLoop = 0;
	if (strText == null)
	   return;
	//I just check if the printing file is opened
	if (mnag.mna.autoPrintStream == null)
		return;
	// Printing the news to file, adding separators
	try {
		for (iPLoop = 0; iPLoop < strText.length(); iPLoop++)
			mnag.mna.autoPrintStream.write(strText.charAt(iPLoop));
		mnag.mna.autoPrintStream.write('\r');
		mnag.mna.autoPrintStream.write('\n');
		for (iPLoop = 0; iPLoop < 65; iPLoop++)
			mnag.mna.autoPrintStream.write('-');
		mnag.mna.autoPrintStream.write('\r');
		mnag.mna.autoPrintStream.write('\n');
		mnag.mna.autoPrintStream.flush();
	}
	catch (Exception currException) {
		currException.printStackTrace();
		mnag.showErrorMessage(currException.toString());
	}
}

/**
 * Fetches each '$'-separated news and prints it as its own print job, so the print dialog appears
 * once per news and cancelling it skips only that news. Lines are split on '\n' and drawn 15
 * points apart from y=30. After 41 lines (iLines 0 to 40) a new page starts, and the last line of
 * a page sits at y=30+40*15=630.
 */
public void printText(String strNewsIDS, String[][] arrSelectedNews, boolean bClipSave, CheckUserProfile cup) {

	// Obtaining the news ID
	String strRequest = null;
	//Variables for printing
	PrintJob pj = null;
	Graphics pg = null;
	int iLines = 0;
	StringTokenizer stPrintNews = new StringTokenizer(strNewsIDS, "$");
	// Retrieving the news from the ID token
	while (stPrintNews.hasMoreTokens()) {
		String strIDNews = stPrintNews.nextToken();
		// Requiring full body
		strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strIDNews)).concat( "&Type=1") ;
    	String strResult = mnag.mna.connect(strRequest);
			if ((mnag.mna.checkServerResult(strResult) == 1) || (mnag.mna.checkServerResult(strResult) == 3)) {
	         mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
			return;
		}
		if (strResult != null) {
			// Server busy case
			if (strResult.charAt(3) == '1') {
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
				mnag.mna.serverStatus = '1';
				return;
			} 
		} //i have the result

		// Managing user profile case
		int iCode = cup.checkMultipleNewsProfile(strResult);
		if (iCode == cup.WARNING_STATE) {
			// In case of no answer from user
			if (cup.getUserChoose()) {
				// In case of positive response
				strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strIDNews)).concat( "&Type=1&Mode=0") ;
				strResult = mnag.mna.connect(strRequest);
				if ((mnag.mna.checkServerResult(strResult) == 1)
						|| (mnag.mna.checkServerResult(strResult) == 3)) {
					mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
					return;
				}
				// Removing the header
				// complete news
				strResult = strResult.substring(5);
			} else {
				// A news whose warning or disabled state the user declines is skipped without
				// printing.
				continue;
             		 	}
		} else if (iCode == cup.DISABLED_STATE) {
			if (cup.getUserChoose()) {
				// returning the message that states that the news is not available
				strResult = mnag.mna.getParameter("MESSAGE_DISABLED_PROFILE");
			} else {
				continue;
			}
		} else if (iCode == cup.NORMAL_STATE) {
			strResult = strResult.substring(5);
		}

		// I want to manage the unique news here, and all the sub-news
		String sUrls = mnag.mc.isNewsWithAttach(strResult);
		if (sUrls != null)
			strResult = sUrls;  // at list one sub-news
	
		iLines = 0;
		// start printing
		pj = mnag.getToolkit().getPrintJob( new Frame(), "Print", new Properties());
		// Obtaining print options from user
		if (pj == null)
			continue;
		pg = pj.getGraphics();
		pg.setFont(new Font("Times New Roman", Font.PLAIN, 12));
		// Standardizing the page dimensions
		int iHeight = pj.getPageDimension().height;
		int iWidth = pj.getPageDimension().width;
		// Marking happens once for each printed news. With bClipSave only this news's id is
		// recorded, instead of marking grid rows.
		if (!bClipSave)
			// Mark the elements read
			markSeenNews(arrSelectedNews);
		else
			// Set the ID of the read news for print and save to file
			mnag.putSeenNews(strIDNews);
		for (int iPLoop = 0; iPLoop < strResult.length( ); iPLoop++) {
			String strRow = null;
			int iNewline = strResult.indexOf('\n', iPLoop);
			// I didn't find the newline, I take the whole string
			if (iNewline == -1) {
				strRow = strResult.substring(iPLoop);
				iPLoop = strResult.length();
			} else {
				// the next newline
				if (iNewline > iPLoop)
					strRow = strResult.substring(iPLoop, iNewline - 1);
				else
					strRow = "";
				// iPLoop lands on the newline, and the loop increment steps past it, so the next
				// row begins right after '\n'. Two newlines in a row give an empty row, which is
				// drawn as a blank to keep the spacing.
				iPLoop = iNewline; // brings it to the next newline
			}
			if (iLines > 40) {
				iLines = 0;
				pg.dispose();
				pg = pj.getGraphics();
			}
			// Printing a blank for an empty line
			if (strRow == null || strRow.length() == 0)
				pg.drawString(" ", 20, 30 + iLines * 15);
			else
				pg.drawString(strRow, 20, 30 + iLines * 15);
			iLines++;
		} //end for char.
		pg.dispose();
		pj.end();
	} 
	//end while of the tokenizer
} 

/**
 * Prints the given grid on a background thread. The header goes at y=30 and a blank at y=45; each
 * row is then drawn at 30+(iLines+1)*15, so the first row is at y=60. A new page starts when the
 * next row would be drawn below the page height, and continuation pages get no header.
 */
private void printTitles(AnsaGridPanel ansa) {

	class PrintTitlesThread implements Runnable {
		
		AnsaGridPanel ansag = null;
		
	public PrintTitlesThread(AnsaGridPanel a) {
		ansag = a;
	}
	
	public void run() {
			// Printing the grid news
			Graphics pg = null;
			PrintJob pj = mnag.getToolkit().getPrintJob( new Frame(), "Print", new Properties());
			// Obtaining print options from user
			if (pj == null) // in case of clicking cancel
				return;
			// Standardizing page dimensions
			int iHeight = pj.getPageDimension().height;
			pg = pj.getGraphics();
  		pg.setFont(new Font("Times New Roman", Font.PLAIN, 12));
  		// printing the header ergo the name of the columns.
			if ( (mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) || (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) )
				pg.drawString(String.valueOf(new StringBuffer(String.valueOf(mnag.TYPE))
				  .append("     - ").append(mnag.AGENCY)
				  .append("   - ").append(mnag.HOUR)
				  .append("        - ")
				  .append(mnag.CATEGORY).append("  - ").append(mnag.TITLE)), 20, 30);
			else pg.drawString(String.valueOf(new StringBuffer(String.valueOf(mnag.TYPE))
				  .append("     - ").append(mnag.AGENCY)
					.append("   - ").append(mnag.DATE)
					.append("                           - ")
					.append(mnag.CATEGORY).append("  - ").append(mnag.TITLE)), 20, 30);
			pg.drawString(" ", 20, 45);
			String strRow = null;
			// Formatting for printing: starting a new page when the lines exceed the page bounds
			int iNumRows = ansag.getNumRows();
			int iLines = 0;
    	for (int iPLoop = 1; iPLoop <= iNumRows; iPLoop++) {
    		// Formatting data
				strRow = String.valueOf(ansag.getCellText(8,iPLoop).equals("1") ? mnag.MENU_VIEW_NEWS : mnag.MENU_VIEW_PHOTO)
				.concat(String.valueOf(new StringBuffer(" - ")
					.append(ansag.getCellText(2,iPLoop))
               .append(" - ").append(ansag.getCellText(3, iPLoop))
               .append(" - ").append(ansag.getCellText(4, iPLoop))
               .append(" - ").append(ansag.getCellText(5, iPLoop))));
				if (30 + (iLines + 2) * 15 > iHeight) {
				iLines = 0;
				pg.dispose();
				pg = pj.getGraphics();
			}
		  	iLines++;
  		  	pg.drawString(strRow, 20,30 + (iLines + 1) * 15);
			}//end for rows 
	 	pj.end();
	 
	}
	
}	// end inner class

	Thread th = new Thread(new PrintTitlesThread(ansa));
	th.start();

	
} // end printTitles()

/**
 * Splits a '$'-joined id string and records each id as seen.
 */
public void putSeenNews(String strIDS) {

	StringTokenizer stPrintNews = new StringTokenizer(strIDS, "$");
	// I put the News in the vector of the read News
	while (stPrintNews.hasMoreTokens())
		mnag.putSeenNews(stPrintNews.nextToken());
	
}

/**
 * The path is fileDirectory followed directly by fileName, so fileDirectory must end with a path
 * separator. Only IOException is caught. A failed download (null, its error already shown) writes
 * no file.
 */
public void saveImage(byte[] arrImage, String fileName, String fileDirectory) {
	if (arrImage == null)
		return;
	//set the cursor to busy
	mnag.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	FileOutputStream fos = null;
	// Writing the image
	try {
		fos =	new FileOutputStream(String.valueOf(fileDirectory).concat( String.valueOf(fileName)));
		fos.write(arrImage);
		fos.flush();
		fos.close();
	}
	catch (IOException localExcep) {
		localExcep.printStackTrace();
		mnag.showErrorMessage(localExcep.toString());
	}
	mnag.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
}

/**
 * Saves or copies news and saves photos. With bClipSave the news text goes to the clipboard and
 * photos are skipped. Otherwise the news go into one text file the user picks, and each photo gets
 * its own save dialog. For the clipboard, rows are marked seen before the text is fetched; for a
 * file, only after a file name was chosen. bTitleSaving marks by id rather than by grid row.
 */
public void saveNews(String strNewsIDS, String strPhotoIDS, boolean bClipSave, boolean bTitleSaving) {
	
	// Saving the file...
	// Selection of the news is already localized		
	FileOutputStream fos = null;
	CheckUserProfile cp = new CheckUserProfile(mnag);
	// If news != null save and copy
	if (strNewsIDS != null) {
		// Checking the news profile
		if (bClipSave) {
			markSeenNews(createArrayNewsSelected());
			String strRet = getNewsToSave(strNewsIDS, cp);
			// Empty string News
			if (strRet == null || strRet.equals(""))
				return;
			// Copy to Clipboard...
			// Creating the StringSelection object
			StringSelection stringSelection = new StringSelection(strRet);
			mnag.getToolkit().getSystemClipboard().setContents( stringSelection, stringSelection);
		} else {
			String strRet = getNewsToSave(strNewsIDS, cp);
			if (strRet == null || strRet.equals(""))
				return;
			//setting the managing selection to call markseennews after saving is done ok
			String[][] arrNewsSelected = null;
			if (!bTitleSaving)
				arrNewsSelected = createArrayNewsSelected(); // on the body
			FileDialog fdSave =	new FileDialog(new Frame(),	mnag.mna.getParameter("NEWS_FILE_CHOOSE" ),	FileDialog.SAVE);
			fdSave.setFile("news.txt");
			// Showing the dialog
			fdSave.show();
			String strReturn = fdSave.getFile();
			String strDir = fdSave.getDirectory();
			if (strReturn != null && !strReturn.equals("")) {
				// Marking the news and deleting the selection
				if (!bTitleSaving)
					markSeenNews(arrNewsSelected);
				else
					putSeenNews(strNewsIDS); 
				// Saving the news to file...
				try {
					fos = new FileOutputStream(String.valueOf(strDir).concat( String.valueOf(strReturn)));
				 // write(int) stores only the low byte of each char.
				 for (int iPLoop = 0; iPLoop < strRet.length( ); iPLoop++) 
						fos.write(strRet.charAt(iPLoop));
					fos.flush();
					fos.close();
				} catch (IOException localExcep) {
					localExcep.printStackTrace();
					mnag.showErrorMessage(localExcep.toString());
				}
			}
		}
	} //end if saving and clipboard of News
	if (strPhotoIDS != null) {
		// For not clipboard
		if (bClipSave)
			return;
		// Recovering photos
		StringTokenizer stSavePhoto = new StringTokenizer(strPhotoIDS, "$");
		// My index for names of photos
		int iNomeFoto = 1;
		int iNumToSave = stSavePhoto.countTokens();
		String strTmpID = null;
		while (stSavePhoto.hasMoreTokens()) {
      		 // Id-agency-product
			StringTokenizer strTokDet = new StringTokenizer( stSavePhoto.nextToken(), "-");
			strTmpID = strTokDet.nextToken();
			String strAgency = strTokDet.nextToken();
			String strProduct = strTokDet.nextToken();
			// product
			int iTmpRet = cp.checkMultiplePhotoProfile(strTmpID.substring(0, strTmpID.indexOf(":")));
			// In the case disabled, controls the choice of the user
			if ((iTmpRet == cp.DISABLED_STATE) || (iTmpRet == cp.WARNING_STATE))
				if (!cp.getUserChoose())
					continue;
			// Selection by user
			FileDialog fdSave =	new FileDialog(new Frame(),	mnag.mna.getParameter("PHOTO_FILE_CHOOSE"),	FileDialog.SAVE);
			// Suggested names run foto1.jpg, foto2.jpg and so on. The counter advances only after
			// a photo is saved, so a refused or cancelled photo does not use up a number.
			fdSave.setFile(String.valueOf(new StringBuffer("foto").append(iNomeFoto).append(".jpg")));
			// Showing the dialog	
			fdSave.show();
			String strReturn = fdSave.getFile();
			String strDir = fdSave.getDirectory();
			// Nothing done or cancel
			if (strReturn == null || strReturn.equals(""))
				continue;
			// Marking photo and deleting selection if first element
			if (!bTitleSaving)
				markSeenPhoto(strTmpID);
			else
				mnag.putSeenNews(strTmpID);  // i had read the compose, and i save the id as read id (for the compose simulation!!
			// Nome foto found
			setSaveCursor(true);
			// Downloading the file
			URL uURL = null;
			String strIdPhoto = strTmpID.substring( strTmpID.indexOf(":")+1);
			// Downloading the file
			try {
				uURL =
					new URL(
						mnag.mna.getCodeBase()
							,String.valueOf(new StringBuffer().append(mnag.mna.ADDRESS_SERVER).append("?Req=19&SessId=")
											.append(mnag.mna.ID_USER)
											.append("&Photo=")
											.append(strIdPhoto)
											.append("&Res=raw&Agency=")
											.append(strAgency)
											.append("&Product=")
											.append(strProduct.replace(' ', '_'))
									//here we remove the blanks from the product name.
								));
			}
			catch (MalformedURLException mue) {
				mnag.showErrorMessage(mue.toString());
			}
			// Downloading the file 
			byte[] arrImage = loadBufferImage(uURL);
			// Saving the photo
			saveImage(arrImage, strReturn, strDir);
			setSaveCursor(false);
			iNomeFoto++;
		}
		//end while of photo saving
	} //end if photos 

} 

/**
 * Writes a header line, two blank lines and one line per grid row: type label, agency, date,
 * category and title joined by " - ". Cancelling the dialog writes nothing.
 */
private void saveTitles(AnsaGridPanel a) {
	
		FileDialog fdSave = new FileDialog( new Frame(), mnag.mna.getParameter("NEWS_FILE_CHOOSE"), FileDialog.SAVE);
		fdSave.setFile("titles.txt");
       	// Showing the dialog
		fdSave.show();
		String strReturn = fdSave.getFile();
		String strDir = fdSave.getDirectory();
		BufferedWriter br = null;
		if (strReturn == null || strReturn.equals(""))
			return;
		try { 
			//opening the buffered stream
			br =
				new BufferedWriter(
					new OutputStreamWriter(
						new FileOutputStream( String.valueOf(strDir).concat( String.valueOf(strReturn))
	        				)));
		      } 
		catch (IOException ioEx) {

			ioEx.printStackTrace();
			return;
		
		} 
		try {
			String strRow = null;
    	  	// setting the header
 			if ( (mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) || (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) )
				strRow = String.valueOf(new StringBuffer(String.valueOf(mnag.TYPE))
									  .append("    - ").append(mnag.AGENCY)
									  .append(" - ").append(mnag.HOUR)
									  .append("     - ")
									  .append(mnag.CATEGORY)
									  .append(" - ").append(mnag.TITLE));
			else strRow =
					String.valueOf(new StringBuffer(String.valueOf(mnag.TYPE))
						  .append("    - ").append(mnag.AGENCY)
						  .append(" - ").append(mnag.DATE)
						  .append("               - ")
    				    .append(mnag.CATEGORY)
    				    .append(" - ").append(mnag.TITLE));
 	  		// writing on file
 			br.write( strRow, 0, strRow.length( ));
 			br.newLine();
 			br.newLine();
			int iNumRows = a.getNumRows();
    		for (int iPLoop = 1; iPLoop <= iNumRows; iPLoop++) {
    			// Formatting data
    			strRow =
    				String.valueOf(a.getCellText(8,iPLoop).equals("1") ? mnag.MENU_VIEW_NEWS : mnag.MENU_VIEW_PHOTO)
    				.concat(String.valueOf(new StringBuffer(" - ")
    					.append(a.getCellText(2,iPLoop))
                     	.append(" - ").append(a.getCellText(3, iPLoop))
                     	.append(" - ").append(a.getCellText(4, iPLoop))
                     	.append(" - ").append(a.getCellText(5, iPLoop))));
    			br.write(strRow, 0, strRow.length( ));
    			br.newLine();
			} 
			br.flush();
			br.close();
		} 
		catch (java.io.IOException iioe) {
			mnag.showErrorMessage("IO exception opening config file");
		} 
	
}

/**
 * As an applet the whole parent window shows the busy cursor. As an application only the grid of
 * the current mode does, and other modes get no change.
 */
public void setSaveCursor(boolean bBusy) {
	// Applet case
	if (!mnag.mna.isStartingAsApplication) {
		Component parentWindow = mnag.mna.getParentWindow();
		if (bBusy)
			parentWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		else
			parentWindow.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	} 
	// End applet case
	else { // Case for different actions
		// In the case of the news
		if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE)
			|| mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
			if (bBusy)
				mnag.gridPanelTitle.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			else
				mnag.gridPanelTitle.setCursor(new Cursor( Cursor.DEFAULT_CURSOR));
		}
		// On request
		else if (mnag.MODE.equals(mnag.REQUEST_NEWS)) {
			if (bBusy)
				mnag.requestGrid.gridResultNews.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			else
				mnag.requestGrid.gridResultNews.setCursor(new Cursor( Cursor.DEFAULT_CURSOR));
		} 
		//end if on request
		// In the case of the thumbnails preview
		else if (mnag.MODE.equals(mnag.MENU_VIEW_THUMB_PHOTO)) {
			if (bBusy)
				mnag.thumbPanel.gridListImage.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			else
				mnag.thumbPanel.gridListImage.setCursor(new Cursor( Cursor.DEFAULT_CURSOR));
		} 
		// Case for list title
		else if (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_PHOTO)) {
			if (bBusy)
				mnag.listImageGrid.gridListImage.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			else
				mnag.listImageGrid.gridListImage.setCursor(new Cursor( Cursor.DEFAULT_CURSOR));
		} 
	} 
} 

public void showAttachments(String strNewsText) {
				// loading the attachments dialog!
	if (mnag.attDialog == null)	mnag.attDialog = new AttachmentsDialog(mnag);
	mnag.attDialog.setSize(550,300);
	mnag.attDialog.setMenuBar(mnag.attDialog.mb);
	mnag.attDialog.show( );
	mnag.attDialog.setResizable(true);
	mnag.attDialog.repaint();
	if (strNewsText != null)  {
		mnag.attDialog.setNewsText( strNewsText );
	}
	mnag.attDialog.loadData( );  //this reloads the data...
	// On Mac the dialog is sent a synthetic COMPONENT_RESIZED event after loading.
	if (mnag.mna.isMac) //it enables the menubar...
		mnag.attDialog.dispatchEvent(new ComponentEvent(mnag.attDialog,ComponentEvent.COMPONENT_RESIZED));		
}
/**
 * The dialog is built once and reused; later calls show it again and reload it with vPlus. Under
 * Netscape or Opera it gets a new Frame as owner; in other browsers the applet's parent window,
 * which must be a Frame for the cast.
 */
public void showFilterDialog(Vector vPlus) {
	if (mnag.filterDialog == null) {
		// Applet case
		if (!mnag.mna.isStartingAsApplication) {
			// In the case the browser is Netscape or Opera
			if (mnag.mna.isNetscape || mnag.mna.isOpera)
				mnag.filterDialog = new FilterDialog(new Frame(), mnag, vPlus);
			else
				mnag.filterDialog = new FilterDialog(( Frame)mnag.mna.getParentWindow(), mnag, vPlus);
		} 
		// Application case
		else {
			// Creating a frame for the Dialog and defining its resource
			mnag.filterDialog = new FilterDialog(new Frame(), mnag, vPlus);
		} 
		mnag.filterDialog.setSize(600,400);
	} 
	// end the case where the filter class does not
			// exist
	//Show the dialog and set the option of resizable
	mnag.filterDialog.setMenuBar(mnag.filterDialog.mb);
	mnag.filterDialog.setVisible(true);
	mnag.filterDialog.setResizable( true );
	// Loading of data related to the news
	mnag.filterDialog.loadData(vPlus);
	if (mnag.mna.isMac) //it enables the menubar...
		mnag.filterDialog.dispatchEvent(new ComponentEvent(mnag.filterDialog,ComponentEvent.COMPONENT_RESIZED));	
}
public void showKeyword() {

	if (mnag.keywordDialog == null) {
		mnag.keywordDialog =
			new KeywordDialog(mnag);
	}
	mnag.keywordDialog.setSize(325,422);
	// Showing the dialog
	mnag.keywordDialog.show();
	mnag.keywordDialog.setResizable(true);
	mnag.keywordDialog.repaint();
	// Loading the data of the news
	mnag.keywordDialog.loadData();
	
}
/**
 * Under Netscape or Opera the box gets a new Frame; in other browsers the applet's parent window,
 * which must be a Frame. As an application no frame is set here.
 */
public void showMessage(MessageBox msg, String title, String strMessage, Image imIcon) {
	msg.setTitle(title);
	// If applet
	if (!mnag.mna.isStartingAsApplication) {
		if (mnag.mna.isNetscape || mnag.mna.isOpera)
			msg.setFrame(new Frame());
		else
			msg.setFrame((Frame) ( mnag.mna.getParentWindow()));
	}
	// Display the image
	msg.useImageCanvas(imIcon);
	// Displaying the message
	msg.askNotModal(strMessage);
}

public void showResume()  {

	// The dialog is created on first use even when the resume list is empty; in that case only a
	// message is shown.
	if (mnag.resumeDialog == null) {
		// Applet case
		if (!mnag.mna.isStartingAsApplication) {
			// In case the browser is Netscape or Opera
			if (mnag.mna.isNetscape || mnag.mna.isOpera)
				mnag.resumeDialog = new ResumeDialog(new Frame(), mnag);
			else
				mnag.resumeDialog = new ResumeDialog( (Frame) ( mnag.mna.getParentWindow()), mnag);
		} 
		//end applet case
		// Application case
		else {
			// Creating a frame for the dialog and resourcez.
			mnag.resumeDialog = new ResumeDialog(new Frame(), mnag);
		} 
		mnag.resumeDialog.setSize(600,400);
	} 
	// Check if the resume vector is empty
	if (mnag.vResumeItems.size() == 0) {
		mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.MSG_NO_NEWS_SELECTED, mnag.warningImage);
		return;
	}
	//Show the Dialog and set the resizable option
	mnag.resumeDialog.setMenuBar(mnag.resumeDialog.mb);
	mnag.resumeDialog.show( );
	mnag.resumeDialog.setResizable( true );
	// Loading data from the news
	mnag.resumeDialog.loadData( );
	if (mnag.mna.isMac) //it enables the menubar...
		mnag.resumeDialog.dispatchEvent(new ComponentEvent(mnag.resumeDialog,ComponentEvent.COMPONENT_RESIZED));	
}

public void showUserFilter()  {

	if (mnag.userFilterDialog == null) {
		// Applet case
		if (!mnag.mna.isStartingAsApplication) {
			// For Netscape or Opera
			if (mnag.mna.isNetscape || mnag.mna.isOpera)
				mnag.userFilterDialog = new UserFilterDialog(new Frame(), mnag);
			else {
				Frame appFrame = ( Frame ) mnag.mna.getParentWindow();
				appFrame.setResizable( true );
				mnag.userFilterDialog = new UserFilterDialog(appFrame, mnag);
			} 
		} 
		//end applet case
		// Application Case
		else {
			// Creating a frame for the Dialog, and a simple Frame.
			mnag.userFilterDialog = new UserFilterDialog(new Frame(), mnag);
		} 
		mnag.userFilterDialog.setSize(650,422);
	} 
	//end if not already instatiated
	// Showing the dialog
	mnag.userFilterDialog.show();
	mnag.userFilterDialog.setResizable( true );
	// Loading data from the news
	mnag.userFilterDialog.loadData( );
	if (mnag.mna.isMac) //it enables the menubar...
		mnag.userFilterDialog.dispatchEvent(new ComponentEvent(mnag.userFilterDialog,ComponentEvent.COMPONENT_RESIZED));	

}
/**
 * The current mode is saved in PREVIOUS_MODE before switching, and the Back choice stays disabled
 * in this view.
 */
public void viewLastNews() {
	// Setting the mode of the News
	mnag.PREVIOUS_MODE = mnag.MODE;
	mnag.MODE = mnag.MENU_VIEW_LASTNEWS;
	//Disabling the Button Back
	mnag.choice.setEnabled(false);
	// Creating the News Manager
	mnag.lastNews = new LastNewsManager(mnag);
	// Calling the creation of the data of the news
	mnag.listNews.createLastNews();
	// Passing to Card of the panel of last news
	((CardLayout) mnag.view.getLayout()).show(mnag.view,mnag.MENU_VIEW_LASTNEWS);
}
public void viewLastPhoto() {
	// Setting the mode of the News
	mnag.PREVIOUS_MODE = mnag.MODE;
	mnag.MODE = mnag.MENU_VIEW_LASTPHOTO;
	//Disabling the Button Back
	mnag.choice.setEnabled(false);
	// Setting the cursor in attesa of the response
	mnag.mna.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	mnag.lastNews = new LastNewsManager(mnag);
	// Calling the creation of the data of the news
	mnag.listNews.createLastPhoto();
	// Passing to Card of the panel of the list of news
	((CardLayout) mnag.view.getLayout()).show(mnag.view,mnag.MENU_VIEW_LASTPHOTO);
	mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
}
/**
 * Opens the last selected row of the title or request grid. Row 0 means nothing is selected.
 * Photos are refused here, as viewPhoto refuses text.
 */
public void viewNews() {
	int iLastRow = 0;
	String strNumberID = null;
	String strTipo = null;
	if (!mnag.MODE.equals(mnag.MENU_VIEW_TITLE) && !mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
		if (!mnag.MODE.equals(mnag.REQUEST_NEWS)) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_NEWS_SELECTED,mnag.warningImage);
			return;
		} else
			iLastRow = mnag.requestGrid.gridResultNews.getLastSelectedRow();
	} 
	else iLastRow = mnag.gridPanelTitle.getLastSelectedRow();
	if (iLastRow == 0) {
		mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_NEWS_SELECTED,mnag.warningImage);
		return;
	} 
	
	
	if ( (mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) || (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) ) {
		strNumberID = mnag.gridPanelTitle.getCellText(7, iLastRow);
		strTipo = mnag.gridPanelTitle.getCellText(8, iLastRow);
	} 
	else if ( (mnag.MODE.equals(mnag.REQUEST_NEWS)) ) {
		strNumberID = mnag.requestGrid.gridResultNews.getCellText(7, iLastRow);
		strTipo = mnag.requestGrid.gridResultNews.getCellText(8, iLastRow);
	}
	if (!mnag.MODE.equals(mnag.REQUEST_NEWS)) {
		// setting the cursor to busy
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Obtaining the news for its display
		String[] strInfo = mnag.listNews.getNews(strNumberID, strTipo);
		// If news return
		if (strInfo == null) {
			mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// If Photo
		if (strInfo[MnaCommon.TYPE_NEWS].equals("2")) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_ROW_NOTEXT,mnag.warningImage);
			// Resetting cursor
			mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// Do not permit navigation from back button in view news
		mnag.choice.setEnabled(false);
		// Marking the row to read
		// if element is not read set the row as read
		if ( !( (mnag.gridPanelTitle.getCellText(6, iLastRow)).equals("X"))) 
			// to be setted as read
			mnag.gridPanelTitle.setRowAttributes(iLastRow, new GridAttributes(mnag.gridPanelTitle, null, null,
                                   	mnag.seenBackColor, 0, 0), true);
		// Visualizing the news
		viewNews(strNumberID, strTipo);
		// Setting the strNumberID of the News last visited
		// -> for any save to file option!
		mnag.currentNewsID = strNumberID;
		// Re-Setting the cursor
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Setting the status bar to the News
		mnag.setStatusBar(mnag.MENU_VIEW_NEWS);
	} 
	//end if not on request
	else {
   		//goint to select the news - this is in the case of REQUEST NEws
		// Do not permit navigation from back button in view news
		mnag.choice.setEnabled(false);
		// If type != news
		if (!strTipo.equals("1")) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_ROW_NOTEXT,mnag.warningImage);
			return;
		}
		// marking the selected row if not read
		if ( !( (mnag.requestGrid.gridResultNews.getCellText(6, iLastRow)).equals("X"))) 
			mnag.requestGrid.gridResultNews.setRowAttributes(iLastRow,new GridAttributes(mnag.requestGrid.gridResultNews,null,null,mnag.seenBackColor,0,0),	true) ;

		// Visualizing the news
		mnag.requestGrid.viewNews(strNumberID, strTipo);
		// Setting the status bar to the News
		mnag.setStatusBar(mnag.REQUEST_NEWS);
	} //end if type of news
}
/**
 * Shows one item by id and type, "1" for text or "2" for photo. With bVisualizedXML, outside the
 * last-news and last-photo views, the item opens in a browser window. Otherwise text goes to the
 * news text area or the last-news card, and photos go to the scrolling panel, their own frame or
 * the last-photo canvas.
 */
public void viewNews(String strNumberID, String strTipo) {
	String strResult = "";
	AppletContext app = null;
	String strURL = null;
	if (strTipo.equals("1")) {
		if (mnag.bVisualizedXML && (!mnag.MODE.equals(mnag.MENU_VIEW_LASTNEWS))) {
			// The news is shown in the browser: marking it as read
			mnag.putSeenNews(strNumberID);
			
			String strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strNumberID)).concat( "&Type=1") ;
			strResult = mnag.mna.connect(strRequest);
			if ((mnag.mna.checkServerResult(strResult) == 1)
						|| (mnag.mna.checkServerResult(strResult) == 3)) {
				mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
				return;
			} 
			if (strResult != null) {
				// Server busy case
				if (strResult.charAt(3) == '1') {
					mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
					mnag.mna.serverStatus = '1';
					return;
				}
			} 
			// Managing the case of control profile
			CheckUserProfile cp = new CheckUserProfile(mnag);
			// On the browser path only a disabled profile stops here; a warning does not block
			// opening the page.
			int iRespProfile = cp.checkSingleNewsProfile(strResult);
			if (iRespProfile == cp.DISABLED_STATE) {
				return;
			} 
			app = mnag.mna.getAppletContext();
			strURL =  String.valueOf(new StringBuffer().append(mnag.mna.ADDRESS_SERVER).append("?Req=7&SessId=")
					  	.append(mnag.mna.ID_USER)
					  	.append("&IdNews=").append(strNumberID)
					  	.append("&Type=2"));
			if (mnag.mna.checkServerResult(strResult) == 1
					|| mnag.mna.checkServerResult(strResult) == 3) {
				mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
				return;
			} 
			try {
				// Showing the news in the browser
				app.showDocument(new URL(mnag.mna.getCodeBase(), strURL),"_blank");
				return;
			}
			catch (Exception currException) {
				currException.printStackTrace();
				mnag.showErrorMessage(currException.toString());
			}
		} 
		else { //mnag.bVisualizedXML
			String strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strNumberID)).concat( "&Type=1") ;
			strResult = mnag.mna.connect(strRequest);
			if ((mnag.mna.checkServerResult(strResult) == 1)
					|| (mnag.mna.checkServerResult(strResult) == 3)) {
				mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
				return;
			} 
			if (strResult != null) {
				// Server busy case
				if (strResult.charAt(3) == '1') {
					mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
					mnag.mna.serverStatus = '1';
					return;
				}
			} 
			// Case for the Properties for Profile of the User
			CheckUserProfile cp = new CheckUserProfile(mnag);
			int iRespProfile = cp.checkSingleNewsProfile(strResult);
			// After a profile warning the text is fetched again with &Mode=0 before it is shown.
			if (iRespProfile == cp.WARNING_STATE) {
				strRequest = "Req=7&SessId=".concat( String.valueOf(mnag.mna.ID_USER) ).concat( "&IdNews=").concat( String.valueOf(strNumberID)).concat( "&Type=1&Mode=0") ;
				strResult = mnag.mna.connect(strRequest);
				if ((mnag.mna.checkServerResult(strResult) == 1)
					|| (mnag.mna.checkServerResult(strResult) == 3)) {
					mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
					return;
				}
			} else if (iRespProfile == cp.DISABLED_STATE) {
				return;
			}
			String sTmpNews = strResult.substring(5);
			// Complete news
			// On Last News
			if (mnag.MODE.equals(mnag.MENU_VIEW_LASTNEWS)) {
				mnag.putSeenNews(strNumberID);
				String sUrls = isNewsWithAttach(sTmpNews);
				if ( sUrls == null )
					mnag.txtLastNews.setText( sTmpNews );
				else 
					mnag.txtLastNews.setText( sUrls );  // news without the newslink section
				((CardLayout) mnag.view.getLayout()).show(mnag.view,mnag.MENU_VIEW_LASTNEWS);
			} // end if on lastnews mode
			else {
				mnag.putSeenNews(strNumberID);
				// Setting the previous mode
				mnag.PREVIOUS_MODE = mnag.MODE;
				// PREVIOUS_MODE records the mode that was active before the news view.
				mnag.MODE = mnag.MENU_VIEW_NEWS;
				mnag.setStatusBar(mnag.MODE);
				//text set to the Text Area of News
				// Now I must check if the news contains possible newslink
				String sUrls = isNewsWithAttach(sTmpNews);	
				if ( sUrls == null )  {
					mnag.txtNews.setText(sTmpNews);
					mnag.enableAttachMenu(false);	// the news does not have the newslink.
				}
				else {
					mnag.txtNews.setText( sUrls );  // news without the newslink section
					mnag.enableAttachMenu(true);	// the news has the newslink.
					// The attachments dialog gets the full text, newslink section included, while
					// the text area shows the version without it.
					showAttachments(sTmpNews);	// loads the attachments dialog
				}
				// Passing to Card of the panel of the News
				((CardLayout) mnag.view.getLayout()).show(mnag.view,mnag.MENU_VIEW_NEWS);
				mnag.txtNews.requestFocus();
			} //end if menu_view_news
		} 
		//end else mnag.bVisualizedXML
	} 
	//end if Text
	else if (strTipo.equals("2")) {
		if (mnag.bVisualizedXML && (!mnag.MODE.equals(mnag.MENU_VIEW_LASTPHOTO))) {
			// Shown in the browser: setting the id as read
			mnag.putSeenNews(strNumberID);
			// The profile check and the Req=8 page both take the part of the photo id before ':'.
			String strTmpID = strNumberID.substring(0, strNumberID
							.indexOf(":"));
			// Control for profile in the case of photos
			CheckUserProfile cp;
			cp = new CheckUserProfile(mnag);
			if (cp.checkSinglePhotoProfile(strTmpID) == cp.DISABLED_STATE)
				return;
			// Creating the URL to view the photo from the web page
			app = mnag.mna.getAppletContext();
			strURL = String.valueOf(new StringBuffer().append(mnag.mna.ADDRESS_SERVER).append("?Req=8&SessId=")
										.append(mnag.mna.ID_USER)
										.append("&IdPhoto=").append(strTmpID)
										.append("&Type=2")
									);
			try {
				app.showDocument(new URL(mnag.mna.getCodeBase(), strURL),"_blank");
				return;
			}
			catch (Exception currException) {
				currException.printStackTrace();
				mnag.showErrorMessage(currException.toString());
			}
		} 
		//end case of application for HTML page photo
		else { //is not bvisualized 
			if (!mnag.MODE.equals(mnag.MENU_VIEW_LASTPHOTO)) {
				// Principal case
				// Marking the element read news
				mnag.putSeenNews(strNumberID);
				String strTmpID = strNumberID.substring(0, strNumberID
							.indexOf(":"));
				// Showing the photo in the scrolling panel or in its own frame
				if (mnag.photoPanel) {
					mnag.PREVIOUS_MODE = mnag.MODE;
					mnag.MODE = mnag.SCROLLING_PHOTO;
					mnag.scrollPanel.showFoto(strNumberID);
					((CardLayout) mnag.view.getLayout()).show(mnag.view, mnag.SCROLLING_PHOTO);
				} else {
					String strRequest = "Req=8&SessId=".concat(String.valueOf(mnag.mna.ID_USER)).concat("&IdPhoto=")
							.concat(String.valueOf(strTmpID)).concat("&Type=1") ;
					strResult = mnag.mna.connect(strRequest);
					if ((mnag.mna.checkServerResult(strResult) == 1)
							|| (mnag.mna.checkServerResult(strResult) == 3)) {
						mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
						return;
					} 
					if (strResult != null) {
						if (strResult.charAt(3) == '1') {
							mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
							mnag.mna.serverStatus = '1';
							return;
						} 
					} 
					String sTmpPhoto = strResult.substring(5);
					MnaImageFrame mdFrame = new MnaImageFrame(mnag, sTmpPhoto);
					mdFrame.show();
				} 
			} 
			else { // Case of last photo
				mnag.putSeenNews(strNumberID);
				String strTmpID = strNumberID.substring(0, strNumberID.indexOf(":"));
				String strRequest = "Req=8&SessId=".concat(String.valueOf(mnag.mna.ID_USER))
						.concat("&IdPhoto=")
						.concat(String.valueOf(strTmpID))
						.concat( "&Type=1") ;
					strResult = mnag.mna.connect(strRequest);
					if ((mnag.mna.checkServerResult(strResult) == 1)
							|| (mnag.mna.checkServerResult(strResult) == 3)) {
						mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
						return;
					}
				if (strResult != null) {
						// Server busy case
						if (strResult.charAt(3) == '1') {
							mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"),	mnag.warningImage);
							mnag.mna.serverStatus = '1';
							return;
						} 
				} 
				// Complete photo
				String sTmpPhoto = strResult.substring(5);
				// Visualizing the photo in the panel
				mnag.imageLastPhotoCanvas = new MnaImageCanvas(mnag, sTmpPhoto);
				// Changing panel to last photo
				mnag.resizePanelLastPhoto();
				((CardLayout) mnag.view.getLayout()).show(mnag.view, mnag.MENU_VIEW_LASTPHOTO);
			} 
			//end if is a message
		} 
		//end is visualized false
	} 
	//end if photo
}
public void viewPhoto() {
	int iLastRow = 0;
	String strNumberID = null;
	String strTipo = null;
	if (!mnag.MODE.equals(mnag.MENU_VIEW_TITLE) && !mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
		if (!mnag.MODE.equals(mnag.REQUEST_NEWS)) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_PHOTO_SELECTED,mnag.warningImage);
			return;
		} else
			iLastRow = mnag.requestGrid.gridResultNews.getLastSelectedRow();
	} 
	else iLastRow = mnag.gridPanelTitle.getLastSelectedRow();
	if (iLastRow == 0) {
		mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_NO_PHOTO_SELECTED,mnag.warningImage);
		return;
	} 

	if (  ((mnag.MODE.equals(mnag.MENU_VIEW_TITLE)) || (mnag.MODE.equals(mnag.MENU_VIEW_TITLE_NEWS))) ) {
		strNumberID = mnag.gridPanelTitle.getCellText(7, iLastRow);
		strTipo = mnag.gridPanelTitle.getCellText(8, iLastRow);
	} 
	else if ( mnag.MODE.equals( mnag.REQUEST_NEWS) ) {
		strNumberID = mnag.requestGrid.gridResultNews.getCellText(7, iLastRow);
		strTipo = mnag.requestGrid.gridResultNews.getCellText(8, iLastRow);
	}
	
	if (!mnag.MODE.equals(mnag.REQUEST_NEWS)) {
		// Setting the cursor of the mouse to busy
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Obtaining the news for display
		String[] strInfo = mnag.listNews.getNews(strNumberID, strTipo);
		// If news return
		if (strInfo == null) {
			mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// If text news
		if (strInfo[MnaCommon.TYPE_NEWS].equals("1")) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_ROW_NOPHOTO,mnag.warningImage);
			mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// Do not allow navigation form back button in view photo case
		mnag.choice.setEnabled(false);
		// Marking the row to be read
		// If the element is not read, mark it
		if ( !( (mnag.gridPanelTitle.getCellText(6, iLastRow).equals("X")))) 
		// To be marked...
		mnag.gridPanelTitle.setRowAttributes(iLastRow,new GridAttributes(mnag.gridPanelTitle,null,null,mnag.seenBackColor,0,0),true);
		// Visualizing the news
		viewNews(strNumberID, strTipo);
		// Setting the strNumberID of the News last visited
		// -> for a posible save to file option
		mnag.currentNewsID = strNumberID;
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		mnag.setStatusBar(mnag.MENU_VIEW_NEWS);
	} //end if not REQUEST_NEWS
	else { //REQUEST_NEWS
      	mnag.choice.setEnabled(false);
		// If type != PHOTO
		if (!strTipo.equals("2")) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.MSG_ROW_NOPHOTO,mnag.warningImage);
			return;
		}
		// Marking the row as read if not already read
		if ( (!(mnag.requestGrid.gridResultNews.getCellText(6, iLastRow).equals("X")))) 
			mnag.requestGrid.gridResultNews.setRowAttributes(iLastRow,new GridAttributes(mnag.requestGrid.gridResultNews,null,null,mnag.seenBackColor,0,0),true);
		// Visualizing the news
		mnag.requestGrid.viewNews(strNumberID, strTipo);
		// Setting the status bar to the News
		mnag.setStatusBar(mnag.REQUEST_NEWS);
	} //end if on message_viewrequestpanel
}
public void viewPreferences() {
	Frame fDialog = null;
	if (!mnag.mna.isStartingAsApplication) {
		// Browser netscape or opera
		if (mnag.mna.isNetscape || mnag.mna.isOpera)
			fDialog = new Frame();
		else
			{
			fDialog = ( Frame)mnag.mna.getParentWindow();
			}
	} 
	//end if applet on browsers.
	else {
		// Creating a frame for the Dialog, and a simple Frame to contain the Dialog.
		fDialog = new Frame();
	} 
	new Preferences(mnag,fDialog);
	return;
}
public void viewSearch() {
	// Removing the elements to the elements of the grid of request of News
	mnag.requestGrid.reset();
	// Not allow back to navigate this function
	mnag.choice.setEnabled(false);
	// Cleaning the request panel
	mnag.requestPanel.reset();
	mnag.MODE = mnag.MENU_VIEW_REQUEST_PANEL;
	// Bring the Panel to where it is required.
	((CardLayout) mnag.view.getLayout()).show(mnag.view,mnag.MENU_VIEW_REQUEST_PANEL);
}
public void viewThumbPhoto() {
	mnag.MODE = mnag.MENU_VIEW_THUMB_PHOTO;
	mnag.choice.setEnabled(false);
	// Setting the cursor in attesa of the server
	mnag.thumbPanel.gridListImage .setCursor(new Cursor(Cursor.WAIT_CURSOR));
	((CardLayout) mnag.view.getLayout()) .show(mnag.view,mnag.MENU_VIEW_THUMB_PHOTO);
	// Eliminating the old rows in the list view
	mnag.thumbPanel.gridListImage.deleteRows(1, mnag.thumbPanel.gridListImage.getNumRows());
	mnag.listNews.createPhoto();
	String strCommand = "Req=15&SessId=".concat( String.valueOf(mnag.mna.ID_USER) );
	String strResult = mnag.mna.connect(strCommand);
	if ((mnag.mna.checkServerResult(strResult) == 1) || (mnag.mna.checkServerResult(strResult) == 3)) {
		mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
		return;
	} 
	if (strResult != null) {
		if (strResult.charAt(3) == '1') {
			// Server busy
			mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
			mnag.mna.serverStatus = '1';
			// Setting the cursor to default
			mnag.thumbPanel.gridListImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		} 
	} 
	// Parsing the photo list: count$photo[[]]photo...
	String sPhotos = strResult.substring(5);
	// The body starts with the photo count, ending at the first '$'. Rows needed are the count
	// divided by four, rounded up: 10 photos need 3 rows, 8 need 2.
	int iTotPhot = Integer.parseInt( sPhotos.substring( 0 , sPhotos.indexOf( "$" ) ) );
	// Four thumbnails per row
	if (iTotPhot % mnag.thumbPanel.numCol == 0) {
		mnag.thumbPanel.gridListImage.insertRows(1, iTotPhot / mnag.thumbPanel.numCol);
	} 
	else {
		mnag.thumbPanel.gridListImage.insertRows(1, iTotPhot	/ mnag.thumbPanel.numCol + 1);
	}
	sPhotos = sPhotos.substring(sPhotos.indexOf( "$" ) + 1);

	// Printing the list of photos... and loading data from Home
	mnag.thumbPanel.resetNumIm();
	String[] strPhotos = new String[ iTotPhot ];
	int iBeforeIndex = 0;
	int iNum = 0;
	int iFoundIndex = 0;
	String strPhoto = null;
	// Pieces are separated by the four-character "[[]]", hence the +4. Empty pieces, such as one
	// after a trailing separator, are skipped. The count must not be lower than the number of
	// non-empty pieces, because strPhotos is sized by it.
	while (iBeforeIndex < sPhotos.length()) {
		iFoundIndex = sPhotos.indexOf( "[[]]", iBeforeIndex);
		if (iFoundIndex == -1) {
			strPhoto = sPhotos.substring(iBeforeIndex);
			iBeforeIndex = sPhotos.length();
		} 
		else {
			strPhoto = sPhotos.substring(iBeforeIndex, iFoundIndex);
			iBeforeIndex = iFoundIndex + 4;
		} //end i found item
		// Adding Photos here
		if ((strPhoto == null) || (strPhoto.length( ) == 0))
			continue;
		strPhotos[iNum] = strPhoto;
		iNum = iNum + 1;
	} //for parsing photos with delimiters
	int iNumPhotos = iNum;
	String strID = null;
    // Loop prints photo in the list
	iNum = 0; 
	String[] strInfo = null;
    //to insert the preview photo!
	String szTmpPrPath = mnag.mna.getParameter("PREVIEW_PHOTO_PATH");
	while (iNum < iNumPhotos) {
		// Extracting the String, Id, Agency, and Product
		strID = mnag.listNews.addPhotoFromList(strPhotos[iNum]);
		strInfo = mnag.listNews.getPhoto(strID);
		// Invalid ID... wrong somewhere...
		if (strID == null) {
			// A piece that addPhotoFromList cannot turn into an id is reported and skipped, and
			// the remaining photos still load.
			mnag.showErrorMessage("Error while loading the photo from list...");
			// Next photo
			iNum++;
			continue;
		}
		try {
			if (strInfo != null) {
				mnag.thumbPanel.addImagesToGrid(mnag.listNews, strInfo,szTmpPrPath);
			} // Got the data		
		} 
		//end if informations of photo OK
		catch (Exception eEx) {
			mnag.showErrorMessage(eEx.toString());
			eEx.printStackTrace();
		}
		iNum++;
	} //while photos
	// Setting text and photo currently preview
	mnag.strNewsSelected = "";
	mnag.gridPanelTitle.deselectAll(false);
  	mnag.gridPanelTitle.repaintGrid();
	// Re-setting the id to null again
	mnag.thumbPanel.idPhotoSelected = null;
	// Setting the cursor to default again to see the photo list
	mnag.thumbPanel.gridListImage.setCursor(new Cursor( Cursor.DEFAULT_CURSOR));
}
public void viewTitle() { 
	// the subjects
	mnag.gridPanelTitle.deleteRows(1,  mnag.gridPanelTitle.getNumRows());
	getNews();
	mnag.MODE = mnag.MENU_VIEW_TITLE;
	// Re-enabling button back
	mnag.choice.setEnabled(true);
	// Passing to Card of the panel of the News
	((CardLayout) mnag.view.getLayout()).show(mnag.view,mnag.MENU_VIEW_TITLE);
}
public void viewTitleFiltered() {
	// Removing the old rows
	mnag.gridPanelTitle.deleteRows(1, mnag.gridPanelTitle.getNumRows());
	// Loading the elements
	getNewsFiltered(false); 
	mnag.MODE = mnag.MENU_VIEW_TITLE;
	// Re-enabling button back
	mnag.choice.setEnabled(true);
	// passing to Card of the panel of the news title
	((CardLayout) mnag.view.getLayout()).show(mnag.view,
		mnag.MENU_VIEW_TITLE);
}
public void viewTitleFilteredWithoutGridRefresh() {
	getNewsFilteredWithoutGridRefresh();
}
public void viewTitleKeyword() {
	// Removing the old rows
	mnag.gridPanelTitle.deleteRows(1, mnag.gridPanelTitle.getNumRows());
	// Loading the elements
	getNewsByKeyword(); 
	mnag.MODE = mnag.MENU_VIEW_TITLE;
	// Re-enabling button back
	mnag.choice.setEnabled(true);
	// passing to Card of the panel of the news title
	((CardLayout) mnag.view.getLayout()).show(mnag.view,
		mnag.MENU_VIEW_TITLE);
}
public void viewTitleNews() {
  	
    // Dumping the table and loading the elements
   mnag.MODE = mnag.MENU_VIEW_TITLE_NEWS;
   // Removing the old rows
   mnag.gridPanelTitle.deleteRows(1, mnag.gridPanelTitle.getNumRows());
   getTitleNews();
   // Re-enabling button back
   mnag.choice.setEnabled(true);
   // passing to Card of the panel of the News - to the title news panel!
   ((CardLayout) mnag.view.getLayout()).show(mnag.view,
      mnag.MENU_VIEW_TITLE);
}
public void viewTitlePhoto() {
	mnag.MODE = mnag.MENU_VIEW_TITLE_PHOTO;
	mnag.choice.setEnabled(false);
	// Setting the cursor in attesa of the server
	mnag.listImageGrid.gridListImage.setCursor(
		new Cursor(Cursor.WAIT_CURSOR));
	((CardLayout) mnag.view.getLayout()).show(mnag.view,
		mnag.MENU_VIEW_TITLE_PHOTO);
	// Removing the old data
	mnag.listImageGrid.gridListImage.deleteRows(1,
		mnag.listImageGrid.gridListImage.getNumRows());
	mnag.listImageGrid.gridListImage.repaintGrid();
	// Re-setting the number of panels
	mnag.listImageGrid.resetNumIm();
	mnag.listNews.createPhoto();
	String strCommand = "Req=15&SessId=".concat(String.valueOf(mnag.mna.ID_USER));
	// Requesting the photo list
	String strResult = mnag.mna.connect(strCommand);
	// If the server is unreachable
	if ((mnag.mna.checkServerResult(strResult) == 1)
		|| (mnag.mna.checkServerResult(strResult) == 3)) {
		mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
		return;
	} 
	if (strResult != null) {
		if (strResult.charAt(3) == '1') {
			// Server busy
			mnag.showMessageServerBusy(
				mnag.mna.getParameter("MESSAGE_ATTENTION"),
				mnag.mna.getParameter("MESSAGE_SERVER_BUSY"),
				mnag.warningImage);
			mnag.mna.serverStatus = '1';
			// Setting the cursor to default
			mnag.listImageGrid.gridListImage.setCursor(
				new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		} 
	} 
	// Parsing the photo list: count$photo[[]]photo...
	String sPhotos = strResult.substring(5);
	// Same list format as in viewThumbPhoto, but here each photo gets its own row.
	int iTotPhot = Integer.parseInt( sPhotos.substring( 0 , sPhotos.indexOf( "$" ) ) );
	// Placing extra number in the panels for photos to be inserted
	mnag.listImageGrid.gridListImage.insertRows(1, iTotPhot);
	sPhotos = sPhotos.substring(sPhotos.indexOf( "$" ) + 1);
	// Passing to an array
	String[] strPhotos = new String[ iTotPhot ];
	int iBeforeIndex = 0;
	int iNum = 0;
	int iFoundIndex = 0;
	String strPhoto = null;
	while (iBeforeIndex < sPhotos.length()) {
		iFoundIndex = sPhotos.indexOf( "[[]]", iBeforeIndex);
		if (iFoundIndex == -1) {
			strPhoto = sPhotos.substring(iBeforeIndex);
			iBeforeIndex = sPhotos.length();
		} 
		else {
			strPhoto = sPhotos.substring(iBeforeIndex, iFoundIndex);
			iBeforeIndex = iFoundIndex + 4;
		} // END I FOUND THE "[[]]-separator"
		// Adding data here
		if ((strPhoto == null) || (strPhoto.length( ) == 0))
			continue;
		strPhotos[iNum] = strPhoto;
		iNum = iNum + 1;
	} 
	// End parsing for delimiters
	int iNumPhotos = iNum;
	String strID = null;
	// Adding the preview photos to the list
	iNum = 0; 
	String[] strInfo = null;
	String szTmpPrPath =
		mnag.mna.getParameter("PREVIEW_PHOTO_PATH");
	while (iNum < iNumPhotos) {
		// Extraction of the string in ID, Agency, Product
		strID = mnag.listNews.addPhotoFromList(strPhotos[iNum]);

		// Invalid ID, skipping to the next photo
		if (strID == null) {
			mnag.showErrorMessage("Error while loading the photo from list...");
			// Next photo
			iNum++;
			continue;
		} // end special case
		strInfo = mnag.listNews.getPhoto(strID);
		// Inserting the row into the grid
		try {
			if (strInfo != null)
				mnag.listImageGrid.addImagesToGrid(
					mnag.listNews,
					strInfo,
					szTmpPrPath);
			// Got the data  
		} 
		//end if informations of photo OK
		catch (Exception eEx) {
			mnag.showErrorMessage(eEx.toString());
		}
		iNum++;
	} 
	// While photos
	// Setting the text and photo currently in preview
	mnag.strNewsSelected = "";
	mnag.gridPanelTitle.deselectAll(false);
  	mnag.gridPanelTitle.repaintGrid();
	// Re-setting the id to null again
	mnag.listImageGrid.idPhotoSelected = null;
	// Setting the cursor to default again to see the photo list
	mnag.listImageGrid.gridListImage.setCursor(
		new Cursor(Cursor.DEFAULT_CURSOR));
}
  /**
   * Runs the print work on its own thread; as an inner class it calls MainClass methods directly.
   * News are printed through printerClass as an application on non-Mac systems and through
   * printText otherwise. All photos share one PrintJob, created only when the first photo has
   * passed the profile check.
   */
  class PrintThread implements Runnable {

	String strNewsIDS = null;
	String strPhotoIDS = null;
	boolean bClipSave = false;
	String[][] arrNewsSelected = null;
	
	public PrintThread(String sIDNews,String sIDPhoto,boolean bSave) {
		strNewsIDS = sIDNews;
		strPhotoIDS = sIDPhoto;
		bClipSave = bSave;
	} //end constr.
	
	//Method RUN of the interface Runnable, implemented within a thread
	public void run() {
		//the profile manager
		CheckUserProfile cup = new CheckUserProfile(mnag);
		//Check if I am printing some news
		if (strNewsIDS != null) {
			// The selection is captured here so printText can mark those rows seen after printing.
			// For clipboard use the ids are stored as seen instead.
			if (!bClipSave) {
				arrNewsSelected = createArrayNewsSelected();
			} //end  if of retrieving news! clipborad false
			// If application, call the print method
			if ((mnag.mna.isStartingAsApplication) && (!mnag.mna.isMac)) {
				mnag.printerClass.printNewsByMultipleID(strNewsIDS,	mnag.errorImage,arrNewsSelected,bClipSave, cup);
			} //end if application (else for applet - printtext)
			else { //otherwise printing through printText
				printText(strNewsIDS, arrNewsSelected, bClipSave, cup);
			}
		} 
		// Check if some photos selected
		if (strPhotoIDS != null) {
			// Extracting the various photo ID
			StringTokenizer stPhotoToP = new StringTokenizer(strPhotoIDS, "$");
			String strTmpID = null;
			PrintJob pjPhoto = null;
			Toolkit tkPhoto = mnag.getToolkit();
			while (stPhotoToP.hasMoreTokens()) {
                            StringTokenizer strTokDet = new StringTokenizer(stPhotoToP.nextToken(), "-");
                            strTmpID = strTokDet.nextToken();
                            String strAgency = strTokDet.nextToken();
                            String strProduct = strTokDet.nextToken();
                            // Check for profile of the user
                            int iTmpRet = cup.checkMultiplePhotoProfile(strTmpID.substring(0,strTmpID.indexOf(":")));
                            // Case Disabled, but want to choose
                            if ((iTmpRet == cup.DISABLED_STATE) || (iTmpRet == cup.WARNING_STATE)) {
                                // I do not want to choose
                                if (!cup.getUserChoose())
                                    continue;
                            }
                            // Creating the printjob if there is null
                            if (pjPhoto == null)
                                pjPhoto = tkPhoto.getPrintJob( new Frame(), "Print", new Properties());
                            // A cancelled print dialog leaves pjPhoto null, so the dialog is
                            // offered again for the next photo.
                            if (pjPhoto == null)
                                continue;
                            // Marking the photo as seen
                            if (!bClipSave) 
				markSeenPhoto(strTmpID);
                            else
                                 mnag.putSeenNews(strTmpID);  // i had read the compose, and i save the id as read id (for the compose simulation!!
				// Call the service for the photo
				URL uURL = null;
				// Photo ids have the form "a:b". The part before ':' is checked against the
				// profile, and the part after it is sent as Photo= for the raw image.
				String strIdPhoto = strTmpID.substring( strTmpID.indexOf(":")+1);
				try {
					uURL =
						new URL(
							mnag.mna.getCodeBase()
								,String.valueOf(new StringBuffer().append(mnag.mna.ADDRESS_SERVER).append("?Req=19&SessId=")
												.append(mnag.mna.ID_USER)
												.append("&Photo=")
												.append(strIdPhoto)
												.append("&Res=raw&Agency=")
												.append(strAgency)
												.append("&Product=")
												.append(strProduct.replace(' ', '_'))
												//here we remove the blanks from the
												// product name.
									));
				}
				catch (MalformedURLException mue) {
					mnag.showErrorMessage(mue.toString());
					// A malformed URL ends the whole thread, so later photos in the list are not
					// printed.
					return;
				}
				// Downloading the file
				Image iPrintPhoto = loadImage(uURL);
				// Printing the photo image
				printImage(iPrintPhoto, pjPhoto);
			}
			//end while
			if (pjPhoto != null)
				pjPhoto.end();
		} //if (strPhotoIDS != null)
	} //end run
} 
  public void printImage(Image iPrintPhoto, PrintJob pj) {
	// If print job is not null and the photo was loaded (a failed download, already shown, prints no page)
	if ((pj != null) && (iPrintPhoto != null)) {
		Graphics pg = pj.getGraphics();
		// Adjusting image to be contained within the page
		int iWidth = pj.getPageDimension().width;
		int iHeight= pj.getPageDimension().height;
		double dOverflow = 0;
		// Check which side overflows the page more
		if (iPrintPhoto.getWidth(mnag) * iHeight > iPrintPhoto.getHeight(mnag) * iWidth) 
			// Check the bounds for the images
			dOverflow = (double) iPrintPhoto.getWidth(mnag) / iWidth;
		 else dOverflow = (double) iPrintPhoto.getHeight(mnag) / iHeight;
		if (dOverflow > 1)
			pg.drawImage(iPrintPhoto, 0, 0, (int) (iPrintPhoto.getWidth(mnag) / dOverflow), (int) (iPrintPhoto.getHeight(mnag) / dOverflow), mnag);
		else
			pg.drawImage(iPrintPhoto, 0, 0, mnag);
		pg.dispose();
	} 
	//end if printjob not null
}
}
