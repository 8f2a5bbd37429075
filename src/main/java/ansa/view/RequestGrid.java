/*
 * Shows one page of news search results in a sortable grid and lets the user page through them,
 * open an item, or mark items for the resume. The caller calls setNumPages first, which sets the
 * page count, the found-documents label and PAGE_SIZE, and then fills the grid through insertNews.
 * After that, actionPerformed rebuilds the search query from mnag.requestPanel for each paging
 * button, asks the server for that page, and refills the grid. The nested MyAdapter turns grid
 * clicks into opening an item (viewNews), copying a photo reference to the clipboard, or adding
 * and removing resume entries. The hidden columns 6, 7 and 8 hold, for each row, the resume
 * marker, the news ID and the type.
 */
package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;

import ansa.data.MnaCommon;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Panel in a BorderLayout: the grid fills the centre and a toolbar with the count label, the
 * buttons and the page label sits at the bottom.
 */
public class RequestGrid extends Panel implements ActionListener {
	MnaGraphics mnag;
	AnsaGridPanel gridResultNews;
	/**
	 * Grid columns 1 to 5 are visible (icon, agency-priority, time, category, title); columns 6, 7
	 * and 8 have zero width and only carry data read back by the handlers.
	 */
	final int numCols = 8;
	int width;
	int height;
	
	Button btnPrevious, btnNext, btnCancel, btnNewResearch, btnModResearch, btnFirst, btnLast;
	Label lblPage, lblFoundDocs;
	Panel panelToolbar, panelBtn;
	Image newsIcon, photoIcon;

	/**
	 * Button labels. actionPerformed also compares each action command with these strings, so each
	 * button's label is its command.
	 */
	private String BTN_PREV = null;
	private String BTN_NEXT = null;
	private String BTN_NEWSEARCH = null;
	private String BTN_MODSEARCH = null;
	private String BTN_FIRST = null;
	private String BTN_LAST = null;	
	
	/**
	 * Page bookkeeping. currentPage is 1-based and runs from 1 to numPages; PAGE_SIZE is sent with
	 * every paging request.
	 */
	int numPages;
	int currentPage = 1;
	int PAGE_SIZE;
	
	Vector resultNews = null;
	/**
	 * Grid mode flag read by the constructor and insertNews. With its initial value "1", the
	 * compact column layout is used and the thumbnail branch of insertNews is skipped.
	 */
	String strTypeNews = "1";
	/**
	 * Constructor: stores the MnaGraphics parent instance and panel dimensions,
	 * sets the layout manager and builds the panel
	 */
	public RequestGrid(MnaGraphics mnag, int width, int height) {
		this.mnag = mnag;
		this.width = width;
		this.height = height;
		
		try {
			// Labels come from applet parameters. Any exception in this block is swallowed, so a
			// label that was not set stays null.
			BTN_PREV = mnag.mna.getParameter("APPLET_REQUEST_BTN_PREV");
			BTN_NEXT = mnag.mna.getParameter("APPLET_REQUEST_BTN_NEXT");
			BTN_NEWSEARCH = mnag.mna.getParameter("APPLET_REQUEST_BTN_NEWSEARCH");
			BTN_MODSEARCH = mnag.mna.getParameter("APPLET_REQUEST_BTN_MODSEARCH");
			BTN_FIRST = "<<";
			BTN_LAST = ">>";
		} catch(Exception e) {}
		
		setBackground(new Color(225, 213, 175));
		setSize(width, height);
		setLayout(new BorderLayout());
		
		// Create the news results grid
		gridResultNews = new AnsaGridPanel(0, numCols, mnag);
		
		// The header font is only replaced when the applet reports isSun.
		if(mnag.mna.isSun)
			gridResultNews.setHeaderFont(mnag.mna.defaultFont);

		// Slightly smaller than the panel, leaving room around the grid inside the BorderLayout.
		gridResultNews.setSize(width - 10, height - 20);
		
		// Set the tabular grid colors	
		gridResultNews.setGridBackground(new Color(245, 243, 220));
		gridResultNews.setLineColor(new Color(255, 255, 255));
		gridResultNews.setHeaderBackground(new Color(225, 213, 175));
		gridResultNews.setHighlightColor(new Color(255, 206, 94));
			
		// Set columns headers
		String[] arrCat = new String[5];
		// Only the five visible columns get headers; the hidden columns 6 to 8 have none.
		arrCat[0] = mnag.TYPE;
		arrCat[1] = mnag.AGENCY;
		arrCat[2] = mnag.DATE;
		arrCat[3] = mnag.CATEGORY;
		arrCat[4] = mnag.TITLE;
		gridResultNews.setColHeaders(arrCat);
		
		// Whole rows are selected, never single cells, and several rows can be selected at once.
		gridResultNews.setCellSelection(false);
		gridResultNews.setRowSelection(true);
		gridResultNews.setMultipleSelection(true);
		gridResultNews.setSortEnable(true);
		
		//Set the centering of news images
		gridResultNews.bCenterImg = true;
				
		// Set columns size
		if(strTypeNews.equals("-1")) {
			gridResultNews.setColWidth(1, 130, true, true);
			gridResultNews.setColWidth(5, width - 280, true, true);
			gridResultNews.setRowHeight(130);
		} else {
			gridResultNews.setColWidth(1, 35, true, true);
			gridResultNews.setColWidth(5, width - 195, true, true);
			gridResultNews.setRowHeight(25);
		}
		gridResultNews.setColWidth(2, 85, true, true);
		gridResultNews.setColWidth(3, 148, true, true);
		gridResultNews.setColWidth(4, 50, true, true);
		// Zero width hides the data columns: resume marker (6), news ID (7) and type (8).
		// gridResizeCol sets these widths again after every user resize.
		gridResultNews.setColWidth(6, 0, true, true);
		gridResultNews.setColWidth(7, 0, true, true);
		gridResultNews.setColWidth(8, 0, true, true);
		
		// Set columns attributes
		gridResultNews.setColAttributes(1, new GridAttributes(gridResultNews, null, null, null, 2, 0), false);
		gridResultNews.setColAttributes(2, new GridAttributes(gridResultNews, null, null, null, 2, 0), false);
		gridResultNews.setColAttributes(3, new GridAttributes(gridResultNews, null, null, null, 2, 0), false);
		gridResultNews.setColAttributes(4, new GridAttributes(gridResultNews, null, null, null, 2, 0), false);
						
		// MyAdapter holds this panel so its handlers can reach the grid, mnag and viewNews.
		gridResultNews.addGridListener(new MyAdapter(this));
		
		gridResultNews.setRowHeaderWidth(35);
		// Row numbers appear in column 0; clicking that column toggles the row in the resume.
		gridResultNews.setRowNumbers(true);
		add(gridResultNews, BorderLayout.CENTER);
		
		// Create the toolbar with the found documents label, the search and paging buttons
		// and the page label
		panelToolbar = new Panel();
		FlowLayout lm1 = new FlowLayout();
		lm1.setHgap(20);
			
		panelToolbar.setLayout(lm1);
		
		panelToolbar.setBackground(new Color(225, 213, 175));
		
		// The blank text gives the label a starting width in the FlowLayout until setNumPages
		// writes the real document count.
		lblFoundDocs = new Label("                           ");
		lblFoundDocs.setFont(mnag.mna.defaultFont);
		panelToolbar.add(lblFoundDocs);
		
		Panel panel = new Panel();
		FlowLayout lmbutton = new FlowLayout();
		lmbutton.setHgap(10);
		panel.setLayout(lmbutton);
		panel.setBackground(new Color(225, 213, 175));
		
			btnNewResearch = new Button(BTN_NEWSEARCH);
			btnNewResearch.setBackground(new Color(225, 213, 175));
			btnNewResearch.addActionListener(this);
			panel.add(btnNewResearch);

			btnModResearch = new Button(BTN_MODSEARCH);
			btnModResearch.setBackground(new Color(225, 213, 175));
			btnModResearch.addActionListener(this);
			
			panel.add(btnModResearch);
			
		// At start the grid is on page 1, so First and Previous begin disabled while Next and Last
		// begin enabled.
		btnFirst = new Button(BTN_FIRST);
		btnFirst.setBackground(new Color(225, 213, 175));
		btnFirst.setEnabled(false);
		
		btnFirst.addActionListener(this);
		panel.add(btnFirst);
		
		btnPrevious = new Button(BTN_PREV);
		btnPrevious.setBackground(new Color(225, 213, 175));
		btnPrevious.addActionListener(this);
		btnPrevious.setEnabled(false);
		
		panel.add(btnPrevious);
		
		btnNext = new Button(BTN_NEXT);
		btnNext.setBackground(new Color(225, 213, 175));
		btnNext.addActionListener(this);
		
		panel.add(btnNext);
		
		btnLast = new Button(BTN_LAST);
		btnLast.setBackground(new Color(225, 213, 175));
		btnLast.addActionListener(this);
		
		panel.add(btnLast);
		
		panelToolbar.add(panel);
		
		// Placeholder that reads page 1 of 10; setNumPages and each paging action replace it with
		// the real numbers.
		lblPage = new Label(mnag.mna.getParameter("APPLET_REQUEST_PAGE")+" "+"1"+"    "+mnag.mna.getParameter("APPLET_REQUEST_PAGE_OF")+" "+"10"+"   ");
		lblPage.setFont(mnag.mna.defaultFont);
		panelToolbar.add(lblPage);
		
		add(panelToolbar, BorderLayout.SOUTH);
		
		// Shared row icons: the text icon for type "1" rows and the photo icon for other rows.
		// Both are resolved relative to the applet's document base.
		try {
			String strUrl = "Icon/iconatesto.gif";
			URL textIconUrl = new URL(mnag.mna.getDocumentBase(), strUrl);
			newsIcon = mnag.mna.getImage(textIconUrl);
			
			URL photoIconUrl = new URL(mnag.mna.getDocumentBase(), "Icon/iconafoto.gif");
			photoIcon = mnag.mna.getImage(photoIconUrl);
		} catch(MalformedURLException exc) {
			mnag.showErrorMessage(exc.toString()); 
		}
	}

	/**
	 * Dispatches on the action command compared case-insensitively with the button labels. Each of
	 * the four paging branches moves currentPage, requests that page with the same search
	 * criteria, clears and refills the grid, then fixes the enabled state of the buttons. The
	 * branches are separate if statements, so after a branch finishes the later comparisons still
	 * run. The repaint at the end is skipped by any early return.
	 */
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();

		if (action.toUpperCase().equals(BTN_NEXT.toUpperCase())) {
			// Already on the last page: nothing to request.
			if(currentPage == numPages)
				return;
			// The page is advanced before the request because its number goes into the Pag
			// parameter.
			currentPage++;
			
    		mnag.mna.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		
    		// The query repeats the criteria currently in the request panel, so changes made there
    		// are picked up by the next page request.
    		String strParams = "Req=5&SessId=" + mnag.mna.ID_USER
				+ "&Flag=" + mnag.requestPanel.getType()
				+ "&Expr=" + mnag.requestPanel.getExpr()
				+ "&Dt1=" + mnag.requestPanel.getDt1()
				+ "&Dt2=" + mnag.requestPanel.getDt2()
				+ "&Pag=" + currentPage
				+ "&PageSize=" + PAGE_SIZE;

    		// The thesaurus term is appended only when the choice is not on its first entry.
    		if(mnag.requestPanel.chcThesaurus.getSelectedIndex() != 0) {
    			strParams += "&Thesaurus=" + mnag.requestPanel.arrThesaurus[mnag.requestPanel.chcThesaurus.getSelectedIndex()];
    		}
    		
    		String strSearchResults = mnag.mna.connect(strParams);
    		
			// A reply whose fourth character is '1' is handled as server busy: a warning is shown
			// and the applet's serverStatus is set.
			if(strSearchResults != null && strSearchResults.charAt(3) == '1') {
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
				mnag.mna.serverStatus = '1';
				mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				// the previous page stays shown
				currentPage--;
				return;
			}
			
    		// Get search results
			resultNews = mnag.listNews.createResearchNews(strSearchResults);
    		// Each element of resultNews is a String[] of news fields indexed by the MnaCommon
    		// constants.
    		int numRows = resultNews.size();
    		
    		// Verify if there are other rows in the table, if so reset
    		if(gridSize() > 0)
    			this.reset();
    				
    		// Insert the results into the table
    		int indexResultsRow = 0;
    		// Data rows start at 1; row 0 is the header row, which the click handlers ignore.
    		gridResultNews.insertRows(1, numRows);
    		for(int i = 0; i < numRows; i++) {
    			String[] strNewsDetail = (String[])resultNews.elementAt(i); 	
    			insertNews(strNewsDetail, ++indexResultsRow, false);
    		}
    		gridResultNews.repaintGrid();
    		gridResultNews.revealRow(1);
    		lblPage.setText(mnag.mna.getParameter("APPLET_REQUEST_PAGE")+" "+currentPage+" "+mnag.mna.getParameter("APPLET_REQUEST_PAGE_OF")+" "+numPages);
    		btnPrevious.setEnabled(true);
		    btnFirst.setEnabled(true);
		    // For example, with numPages = 3, moving from page 2 to 3 disables Next and Last; from
		    // 1 to 2 they stay enabled.
		    if(currentPage == numPages)
			{
		    	btnNext.setEnabled(false);
		    	btnLast.setEnabled(false);
			}
    		mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		if(action.toUpperCase().equals(BTN_LAST.toUpperCase())) {
			if(currentPage == numPages)
				return;
			// Jumps straight to the final page; after it loads, Next and Last are disabled and
			// First and Previous enabled.
			currentPage = numPages;
			
    		mnag.mna.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		
    		String strParams = "Req=5&SessId=" + mnag.mna.ID_USER
				+ "&Flag=" + mnag.requestPanel.getType()
				+ "&Expr=" + mnag.requestPanel.getExpr()
				+ "&Dt1=" + mnag.requestPanel.getDt1()
				+ "&Dt2=" + mnag.requestPanel.getDt2()
				+ "&Pag=" + currentPage
				+ "&PageSize=" + PAGE_SIZE;

    		if(mnag.requestPanel.chcThesaurus.getSelectedIndex() != 0) {
    			strParams += "&Thesaurus=" + mnag.requestPanel.arrThesaurus[mnag.requestPanel.chcThesaurus.getSelectedIndex()];
    		}
    		
    		String strSearchResults = mnag.mna.connect(strParams);
    		
			if(strSearchResults != null && strSearchResults.charAt(3) == '1') {
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
				mnag.mna.serverStatus = '1';
				mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			
    		// Get search results
			resultNews = mnag.listNews.createResearchNews(strSearchResults);
    		int numRows = resultNews.size();
    		
    		// Verify if there are other rows in the table, if so reset
    		if(gridSize() > 0)
    			this.reset();
    				
    		// Insert the results into the table
    		int indexResultsRow = 0;
    		gridResultNews.insertRows(1, numRows);
    		for(int i = 0; i < numRows; i++) {
    			String[] strNewsDetail = (String[])resultNews.elementAt(i); 	
    			insertNews(strNewsDetail, ++indexResultsRow, false);
    		}
    		gridResultNews.repaintGrid();
    		gridResultNews.revealRow(1);
    		lblPage.setText(mnag.mna.getParameter("APPLET_REQUEST_PAGE")+" "+currentPage+" "+mnag.mna.getParameter("APPLET_REQUEST_PAGE_OF")+" "+numPages);
    		btnPrevious.setEnabled(true);
		    btnFirst.setEnabled(true);
		    btnNext.setEnabled(false);
		    btnLast.setEnabled(false);    		
			mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    	}
		
    	if(action.toUpperCase().equals(BTN_FIRST.toUpperCase())) {
    		if(currentPage == 1)
    			return;
    		// Returns to page 1; after it loads, only Next and Last stay enabled.
    		currentPage = 1;
    			
    		mnag.mna.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		
    		String strParams = "Req=5&SessId=" + mnag.mna.ID_USER
				+ "&Flag=" + mnag.requestPanel.getType()
				+ "&Expr=" + mnag.requestPanel.getExpr()
				+ "&Dt1=" + mnag.requestPanel.getDt1()
				+ "&Dt2=" + mnag.requestPanel.getDt2()
				+ "&Pag=" + currentPage
				+ "&PageSize=" + PAGE_SIZE;

    		if(mnag.requestPanel.chcThesaurus.getSelectedIndex() != 0) {
    			strParams += "&Thesaurus=" + mnag.requestPanel.arrThesaurus[mnag.requestPanel.chcThesaurus.getSelectedIndex()];
    		}
    		
    		String strSearchResults = mnag.mna.connect(strParams);
    		
			if(strSearchResults != null && strSearchResults.charAt(3) == '1') {
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
				mnag.mna.serverStatus = '1';
				mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			
    		// Get search results
			resultNews = mnag.listNews.createResearchNews(strSearchResults);
    		int numRows = resultNews.size();
    		
    		// Verify if there are other rows in the table, if so reset
    		if(gridSize() > 0)
    			this.reset();
    				
    		// Insert the results into the table
    		int indexResultsRow = 0;
    		gridResultNews.insertRows(1, numRows);
    		for(int i = 0; i < numRows; i++) {
    			String[] strNewsDetail = (String[])resultNews.elementAt(i); 	
    			insertNews(strNewsDetail, ++indexResultsRow, false);
    		}
    		gridResultNews.repaintGrid();
    		gridResultNews.revealRow(1);
    		lblPage.setText(mnag.mna.getParameter("APPLET_REQUEST_PAGE")+" "+currentPage+" "+mnag.mna.getParameter("APPLET_REQUEST_PAGE_OF")+" "+numPages);
    		btnPrevious.setEnabled(false);
		    btnFirst.setEnabled(false);
		    btnNext.setEnabled(true);
		    btnLast.setEnabled(true);
    		mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		if(action.toUpperCase().equals(BTN_PREV.toUpperCase())) {
			if(currentPage == 1)
    			return;
			// The page is decremented before the request for the same reason Next increments
			// first; a busy reply undoes it below.
			currentPage--;
			
    		mnag.mna.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		
    		String strParams = "Req=5&SessId=" + mnag.mna.ID_USER
				+ "&Flag=" + mnag.requestPanel.getType()
				+ "&Expr=" + mnag.requestPanel.getExpr()
				+ "&Dt1=" + mnag.requestPanel.getDt1()
				+ "&Dt2=" + mnag.requestPanel.getDt2()
				+ "&Pag=" + currentPage
				+ "&PageSize=" + PAGE_SIZE;

    		if(mnag.requestPanel.chcThesaurus.getSelectedIndex() != 0) {
    			strParams += "&Thesaurus=" + mnag.requestPanel.arrThesaurus[mnag.requestPanel.chcThesaurus.getSelectedIndex()];
    		}
    		
    		String strSearchResults = mnag.mna.connect(strParams);
    		
   			if(strSearchResults != null && strSearchResults.charAt(3) == '1') {
    			mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
    			mnag.mna.serverStatus = '1';
    			mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    			// the previous page stays shown
    			currentPage++;
    			return;
			}
    		
    		// Get search results
			resultNews = mnag.listNews.createResearchNews(strSearchResults);
    		int numRows = resultNews.size();
    		
    		// Verify if there are other rows in the table, if so reset
    		if(gridSize() > 0)
    			this.reset();
    				
    		// Insert the results into the table
    		int indexResultsRow = 0;
    		gridResultNews.insertRows(1, numRows);
    		for(int i = 0; i < numRows; i++) {
    			String[] strNewsDetail = (String[])resultNews.elementAt(i); 	
    			insertNews(strNewsDetail, ++indexResultsRow, false);
    		}
    		gridResultNews.repaintGrid();
    		gridResultNews.revealRow(1);
    		lblPage.setText(mnag.mna.getParameter("APPLET_REQUEST_PAGE")+" "+currentPage+" "+mnag.mna.getParameter("APPLET_REQUEST_PAGE_OF")+" "+numPages);
    		btnLast.setEnabled(true);
		    btnNext.setEnabled(true);
    		// First and Previous are disabled only on arriving at page 1; Next and Last are
    		// enabled again because a later page exists.
    		if(currentPage == 1)
    		{
    			btnPrevious.setEnabled(false);
    			btnFirst.setEnabled(false);
			}
    		mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
    	
    	// New search clears the request panel's criteria, resets paging to page 1 and shows the
    	// request panel card.
    	if(action.toUpperCase().equals(BTN_NEWSEARCH.toUpperCase())) {
    		mnag.requestPanel.reset();
    		mnag.MODE = mnag.MENU_VIEW_REQUEST_PANEL;
			
			currentPage = 1;
			setButton(btnNext, true);
		    setButton(btnLast, true);		    
		    setButton(btnPrevious, false);
		    setButton(btnFirst, false);
			
    		mnag.setStatusBar(mnag.MENU_VIEW_REQUEST_PANEL);
    		((CardLayout)mnag.view.getLayout()).show(mnag.view, mnag.MENU_VIEW_REQUEST_PANEL);
    	}

    	// Same as new search except the request panel is not reset, so the user can edit the
    	// previous criteria.
    	if(action.toUpperCase().equals(BTN_MODSEARCH.toUpperCase())) {
    		mnag.MODE = mnag.MENU_VIEW_REQUEST_PANEL;
    		
    		currentPage = 1;			
			setButton(btnNext, true);
		    setButton(btnLast, true);		    
		    setButton(btnPrevious, false);
		    setButton(btnFirst, false);
			
    		mnag.setStatusBar(mnag.MENU_VIEW_REQUEST_PANEL);
    		((CardLayout)mnag.view.getLayout()).show(mnag.view, mnag.MENU_VIEW_REQUEST_PANEL);
    	}

    	repaint();
	} 
	
	/**
	 * Retrieves the photo with the specified path from the preview photo archive
	 * See PREVIEW_PHOTO_PATH in the applet configuration parameters as well 
	 */
	public Image getImageFromPath(String photoPath) {
		Image img = null;
		MediaTracker tracker = new MediaTracker(this);
		
		try {
			URL photoUrl = new URL(mnag.mna.getDocumentBase(), mnag.mna.getParameter("PREVIEW_PHOTO_PATH") + photoPath);
			img = mnag.mna.getImage(photoUrl);
		} catch(MalformedURLException exc) {
			mnag.showErrorMessage(exc.toString());
		}
		tracker.addImage(img, 0);
		
		try {
			tracker.waitForAll();      
		} catch(InterruptedException ie) {}	
				
		return img;
	}
	
	/**
	 * Value computed by the last setNumPages call; it stays 0 before the first call.
	 */
	public int getNumPages() {
		return numPages;
	}
	
	/**
	 * Counts data rows only; reset uses it as the number of rows to delete from row 1.
	 */
	public int gridSize() {
		return gridResultNews.getNumRows();
	}
	
	/**
	 * Inserts the news into the grid in the specified row
	 */
	public void insertNews(String[] feature, int row, boolean bImageLoaded) {
		// A row already in the resume gets the toolbar background and an "X" in column 6.
		// Otherwise, when seen-marking is on, a news ID found in seenNews gets seenBackColor.
		if(mnag.checkNewsInResume(feature[MnaCommon.ID_NEWS], feature[MnaCommon.TYPE_NEWS]))
		{
			gridResultNews.setRowAttributes(row, new GridAttributes(gridResultNews, null, null, new Color(225, 213, 175), 0, 0), true);
			gridResultNews.setCellText(6, row, "X", true);
		}
		else if(mnag.makeSeenSelection && mnag.seenNews.containsKey(feature[MnaCommon.ID_NEWS]))
			gridResultNews.setRowAttributes(row, new GridAttributes(gridResultNews, null, null, mnag.seenBackColor, 0, 0), false);
		
		// Type "1" rows get the text icon and type "1" in column 8. Any other record gets type
		// "2", with a synchronously loaded thumbnail only when strTypeNews is "2" and thumbSearch
		// is on.
		if(feature[MnaCommon.TYPE_NEWS].equals("1"))
		{
			gridResultNews.setCellData(1, row, newsIcon, bImageLoaded);
			gridResultNews.setCellText(8, row, "1", bImageLoaded);
		}
		else if(strTypeNews.equals("2") && mnag.thumbSearch)
		{
			Image imgPhotoBW = getImageFromPath(feature[MnaCommon.PATH_SMALL_PHOTO]);
    		gridResultNews.setCellData(1, row, imgPhotoBW, bImageLoaded);
    		gridResultNews.setCellText(8, row, "2", bImageLoaded);
		}
		else
		{
			gridResultNews.setCellData(1, row, photoIcon, bImageLoaded);
			gridResultNews.setCellText(8, row, "2", bImageLoaded);
		}
			
		// Agency and priority are shown together, for example agency "X" with priority "3" gives
		// "X-3".
		gridResultNews.setCellText(2, row, feature[MnaCommon.AGENCY_NEWS] + "-" + feature[MnaCommon.PRIORITY_NEWS], bImageLoaded);
		gridResultNews.setCellText(3, row, feature[MnaCommon.TIME_NEWS], bImageLoaded);
		gridResultNews.setCellText(4, row, feature[MnaCommon.CATEGORY_NEWS], bImageLoaded);
    	gridResultNews.setCellText(5, row, feature[MnaCommon.TITLE_NEWS], bImageLoaded);
    	// Column 7 keeps the full news ID that viewNews, the seen list and the resume lookups key
    	// on.
    	gridResultNews.setCellText(7, row, feature[MnaCommon.ID_NEWS], false);
	}

	/**
	 * Deletes rows 1 through gridSize(), leaving only the header row.
	 */
	public void reset() {
		gridResultNews.deleteRows(1, gridSize());
	}
	
	/**
	 * Sets the specified button status (enabled or not) 
	 */
	public void setButton(Button btn, boolean status) {
		btn.setEnabled(status);
	}
	
	public void setFirstButton(boolean status) {
		btnFirst.setEnabled(status);
	}
	
	public void setLastButton(boolean status) {
		btnLast.setEnabled(status);
	}
	
	public void setNextButton(boolean status) {
		btnNext.setEnabled(status);
	}
	
	/**
	 * Sets the number of pages in the panel according to the number of news found and the page size
	 */
	public synchronized void setNumPages(int foundDocs, int pageSize) {
		numPages = foundDocs / pageSize;
		if((foundDocs % pageSize) > 0)
			numPages++;
		
		// Both labels show the new count; the page label keeps the current currentPage.
		lblFoundDocs.setText(mnag.mna.getParameter("APPLET_REQUEST_PAGE_DOC")+" "+foundDocs);
		lblPage.setText(mnag.mna.getParameter("APPLET_REQUEST_PAGE")+" "+currentPage+" "+mnag.mna.getParameter("APPLET_REQUEST_PAGE_OF")+" "+numPages);
		// PAGE_SIZE is copied from the request panel, not from the pageSize argument, and the
		// paging requests send this copy.
		PAGE_SIZE = mnag.requestPanel.PAGE_SIZE;
	}
	
	public void setPreviousButton(boolean status) {
		btnPrevious.setEnabled(status);
	}

	/** 
	 * Visualizes the full version of the news
	 */
	public void viewNews(String strNewsID, String strTypeNews) {
		String strNews = null;
		int checkProfileValue;
		
		if(strTypeNews.equals("1"))
		{
			if(mnag.bVisualizedXML)
			{
				mnag.putSeenNews(strNewsID);
				String strParams2 = "Req=7&SessId=" + mnag.mna.ID_USER + "&IdNews=" + strNewsID + "&Type=1";
				String strSingleNews = mnag.mna.connect(strParams2);
				if(mnag.mna.checkServerResult(strSingleNews) == 3)
				{
					mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
					return;
				}
				if(strSingleNews != null && strSingleNews.charAt(3) == '1')
				{
					mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
					mnag.mna.serverStatus = '1';
					return;
				}
				CheckUserProfile cu = new CheckUserProfile(mnag);
				checkProfileValue = cu.checkSingleNewsProfile(strSingleNews);
				// A profile in the disabled state stops here, before any browser window is opened.
				if(checkProfileValue == cu.DISABLED_STATE)
						return;

				AppletContext browser = mnag.mna.getAppletContext();
				String strUrl = mnag.mna.ADDRESS_SERVER + "?Req=7&SessId=" + mnag.mna.ID_USER + "&IdNews=" + strNewsID + "&Type=2";
				URL url = null;

				try {
					url = new URL(mnag.mna.getCodeBase(), strUrl);
					browser.showDocument(url, "_blank");
				} catch(Exception exc) {
					exc.printStackTrace(); 
					mnag.showErrorMessage(exc.toString());
				}
				return;
			}
				
			String strParams = "Req=7&SessId=" + mnag.mna.ID_USER + "&IdNews=" + strNewsID + "&Type=1";
			strNews = mnag.mna.connect(strParams);
			if(mnag.mna.checkServerResult(strNews) == 3)
			{
				mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
				return;
			}
			if(strNews != null && strNews.charAt(3) == '1')
			{
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
				mnag.mna.serverStatus = '1';
				return;
			}
			CheckUserProfile cu = new CheckUserProfile(mnag);
			checkProfileValue = cu.checkSingleNewsProfile(strNews);
			// In the warning state the item is fetched again with Mode=0, and that reply is the
			// one displayed.
			if(checkProfileValue == cu.WARNING_STATE)
			{
				strParams = "Req=7&SessId=" + mnag.mna.ID_USER + "&IdNews=" + strNewsID + "&Type=1&Mode=0"; 
				strNews = mnag.mna.connect(strParams);
			}
			else if(checkProfileValue == cu.DISABLED_STATE)
				return;
			// The first five characters are the reply header, which includes the status character
			// checked at index 3; the rest is the news body.
			String sNews = strNews.substring(5);
			
			mnag.putSeenNews(strNewsID);
			// isNewsWithAttach yields a file path when the item has attachments, or null. The text
			// area then shows either the body or that path, and the attachment menu is enabled
			// only in the second case.
			String sFilePath = mnag.mc.isNewsWithAttach(sNews);
			if(sFilePath == null) {
				mnag.txtNews.setText(sNews);
				mnag.enableAttachMenu(false);
			}
			else {
				mnag.txtNews.setText(sFilePath);
				mnag.enableAttachMenu(true);
				mnag.mc.showAttachments(sNews);
			}
			
			// Records that the news view was reached from the search results before switching to
			// the news card.
			mnag.PREVIOUS_MODE = mnag.REQUEST_NEWS;
			((CardLayout)mnag.view.getLayout()).show(mnag.view, mnag.MENU_VIEW_NEWS);
			mnag.txtNews.requestFocus();
			mnag.setStatusBar(mnag.MENU_VIEW_NEWS);
		}
		else if(strTypeNews.equals("2"))
		{
			if(mnag.bVisualizedXML)
			{
				mnag.putSeenNews(strNewsID);
				// The photo ID sent to the server is the text before the first colon of the grid
				// ID. The seen list was already given the full ID just above.
				strNewsID = strNewsID.substring(0, strNewsID.indexOf(":"));
				CheckUserProfile cu = new CheckUserProfile(mnag);
				checkProfileValue = cu.checkSinglePhotoProfile(strNewsID);
				if(checkProfileValue == cu.DISABLED_STATE)
					return;

				AppletContext browser = mnag.mna.getAppletContext();
				String strUrl = mnag.mna.ADDRESS_SERVER + "?Req=8&SessId=" + mnag.mna.ID_USER + "&IdPhoto=" + strNewsID + "&Type=2";
				URL url = null;

				try {
					url = new URL(mnag.mna.getCodeBase(), strUrl);
					browser.showDocument(url, "_blank");
				} catch(Exception exc) {
					exc.printStackTrace(); 
					mnag.showErrorMessage(exc.toString());
				}
				return;
			}
			
			String strPhotoID = strNewsID.substring(0, strNewsID.indexOf(":"));
			
			String strParams = "Req=8&SessId=" + mnag.mna.ID_USER + "&IdPhoto=" + strPhotoID + "&Type=1"; 
			strNews = mnag.mna.connect(strParams);
			if(mnag.mna.checkServerResult(strNews) == 3)
			{
				mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
				return;
			}
			if(strNews != null && strNews.charAt(3) == '1')
			{
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
				mnag.mna.serverStatus = '1';
				return;
			}
			// The full grid ID, not the shortened photo ID, is stored as seen, matching the column
			// 7 value that insertNews looks up.
			mnag.putSeenNews(strNewsID);
			String sNews = strNews.substring(5);
			new MnaImageFrame(mnag, sNews).show();
		}
	}
	
	/**
	 * Handles the mouse listener operations of the news result grid
	 * - Double click: visualizes the full version of the news
	 * - Alt+mouse click on the first column: copy the photo ID in the system clipboard
	 * - Click on the row header: adds or removes the news from the resume
	 * - A simple mouse click selects the row
	 */
	static class MyAdapter extends GridAdapter {
		private final RequestGrid grid;
		
		MyAdapter(RequestGrid grid) {
			this.grid = grid;
		}
		
		/**
		 * Row 0 (header) and column 0 (row numbers) are ignored, so a double click there neither
		 * opens an item nor changes the selection.
		 */
		public void gridDoubleClicked(GridEvent e) {
			int row = 0, col = 0;
			row = e.getRow();
			col = e.getCol();	
			if(row != 0 && col != 0) {
				grid.gridResultNews.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				grid.gridResultNews.deselectAll(false);
				grid.gridResultNews.selectRow(row, true);
				// Marks the row as seen in color unless it carries the resume marker, whose color
				// takes precedence.
				if(grid.mnag.makeSeenSelection && !((grid.gridResultNews.getCellText(6, e.getRow())).equals("X")))
					grid.gridResultNews.setRowAttributes(e.getRow(), new GridAttributes(grid.gridResultNews, null, null, grid.mnag.seenBackColor, 0, 0), true);

				// Columns 7 and 8 supply the ID and the type; currentNewsID is set only after
				// viewNews returns.
				grid.viewNews(grid.gridResultNews.getCellText(7, row), grid.gridResultNews.getCellText(8, row));	
				grid.mnag.currentNewsID = grid.gridResultNews.getCellText(7, row);
				
				grid.gridResultNews.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		
		public void gridCellsClicked(GridEvent e) {
			// Clicks on the header row are ignored; any other click first selects the clicked row.
			if(e.getRow() == 0)
				return;
			
			grid.gridResultNews.selectRow(e.getRow(), true);
			
			if(e.getCol() == 1) {
				// getKeyModifiersText joins the held modifiers with "+", so Alt alone gives "ALT"
				// after upper-casing, while for example Ctrl+Alt gives "CTRL+ALT" and does not
				// match.
				String strKeyModifier = KeyEvent.getKeyModifiersText(e.getModifiers());
				strKeyModifier = strKeyModifier.toUpperCase();
					
				if((strKeyModifier.equals("ALT")) && grid.mnag.thumbSearch) {
					if(grid.mnag.mc.checkPrivileges()) {
						String strSelectedNewsID = grid.gridResultNews.getCellText(7, e.getRow());
						// The photo ID is the text after the first colon of the grid ID. For an ID
						// with no colon, indexOf returns -1 and the whole ID is taken.
						String strPhotoID = new String(strSelectedNewsID.substring(strSelectedNewsID.indexOf(":") + 1));
						// The clipboard receives the ID wrapped as {foto=ID}, and the same
						// StringSelection is passed as its own clipboard owner.
						StringSelection contents = new StringSelection("{foto=" + strPhotoID + "}");
						
						grid.getToolkit().getSystemClipboard().setContents(contents, contents);
    					grid.mnag.showMessage(grid.mnag.mna.getParameter("MESSAGE_ATTENTION"), "Copiato PHOTO_ID = " + strPhotoID + " negli appunti", grid.mnag.warningImage);
    				}
    				else
    					grid.mnag.showMessage(grid.mnag.mna.getParameter("MESSAGE_ATTENTION"), grid.mnag.mna.getParameter("MESSAGE_NOPRIVILEGES"), grid.mnag.errorImage);
				}
			}
			if(e.getCol() == 0)// add to resume
			{
				// An "X" in hidden column 6 means the row is already in the resume, so a click on
				// the row number toggles it out; otherwise the click adds it.
				if (!grid.gridResultNews.getCellText(6, e.getRow()).equals("X")) {
					grid.mnag.strNewsSelected = grid.gridResultNews.getCellText(7, e.getRow());
										
					grid.gridResultNews.setRowAttributes(e.getRow(), new GridAttributes(grid.gridResultNews, null, null, new Color(225, 213, 175), 0, 0), true);
					grid.gridResultNews.setCellText(6, e.getRow(), "X", true);
					
					// Resume entry fields in order: type, agency-priority, time, title, ID.
					// Category (column 4) is left out.
					String[] strDataResume = new String[5];
					strDataResume[0] = grid.gridResultNews.getCellText(8, e.getRow());
					strDataResume[1] = grid.gridResultNews.getCellText(2, e.getRow());
					strDataResume[2] = grid.gridResultNews.getCellText(3, e.getRow());
					strDataResume[3] = grid.gridResultNews.getCellText(5, e.getRow());
					strDataResume[4] = grid.gridResultNews.getCellText(7, e.getRow());
					// The open resume dialog gets the new row only when insertNewsInResume returns
					// true and the dialog exists and is showing.
					if(grid.mnag.insertNewsInResume(strDataResume) && grid.mnag.resumeDialog != null && grid.mnag.resumeDialog.isShowing())
					{
						grid.mnag.resumeDialog.insertNewRow(strDataResume);
					}
				}
				else// remove from resume
				{
					// On removal the row goes back to seenBackColor if it was seen and
					// seen-marking is on, otherwise to the applet's background color.
					if(grid.mnag.makeSeenSelection)
						if(grid.mnag.seenNews.containsKey(grid.gridResultNews.getCellText(7, e.getRow())))
							grid.gridResultNews.setRowAttributes(e.getRow(), new GridAttributes(grid.gridResultNews, null, null, grid.mnag.seenBackColor, 0, 0), true);
						else
							grid.gridResultNews.setRowAttributes(e.getRow(), new GridAttributes(grid.gridResultNews, null, null, grid.mnag.mna.backColor, 0, 0), true);
					else
						grid.gridResultNews.setRowAttributes(e.getRow(), new GridAttributes(grid.gridResultNews, null, null, grid.mnag.mna.backColor, 0, 0), true);
					grid.gridResultNews.setCellText(6, e.getRow(), "", true);
					grid.mnag.strNewsSelected = "";
					// The marker and strNewsSelected are cleared before the removal call; the
					// showing dialog is updated only when removeNewsFromResume returns true.
					if(grid.mnag.removeNewsFromResume(grid.gridResultNews.getCellText(7, e.getRow()), grid.gridResultNews.getCellText(8, e.getRow())) && grid.mnag.resumeDialog != null && grid.mnag.resumeDialog.isShowing())
					{
						grid.mnag.resumeDialog.removeRow(grid.gridResultNews.getCellText(7, e.getRow()), grid.gridResultNews.getCellText(8, e.getRow()), false);
					}
				}
			}
		}
		
		/**
		 * Any column resize sets the zero widths of columns 6 to 8 again, so the data columns stay
		 * hidden whatever the user drags.
		 */
		public void gridResizeCol(GridEvent e) {
			grid.gridResultNews.setColWidth(6, 0, false, false);
     		grid.gridResultNews.setColWidth(7, 0, false, false);
	     	grid.gridResultNews.setColWidth(8, 0, true, true);
	     	grid.gridResultNews.repaintGrid();
		}	
	}
}
