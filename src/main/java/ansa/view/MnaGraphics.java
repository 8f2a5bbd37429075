/*
 * Builds and runs the main news screen: an AWT panel with a menu strip, a toolbar of image
 * buttons, a filter combo, a card-layout view and a status bar, all assembled in the constructor
 * and added to the applet mna. actionPerformed handles menu items, and exec handles the same
 * actions by button name; both match label strings read from applet parameters, switch cards and
 * call into mc. A combo change clears the title grid and wakes the engine thread, whose run loop
 * asks mc for the filtered list. reloadNews fills gridPanelTitle from a server reply, keeping the
 * resume mark, news id and type code in hidden columns 6 to 8.
 */
package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;
import CoffeeTable.Grid.GridPanel;

import ansa.data.MnaCommon;
import ansa.data.MnaNewManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Listens to its own menu items as an ActionListener and to the filter combo as an ItemListener,
 * and is also the Runnable of the engine thread. One instance is therefore shared by the event
 * thread and the reload thread.
 */
public class MnaGraphics extends Panel 
							implements ActionListener, ItemListener, Runnable {		
	
    /**
     * Card container for every screen. Its cards are keyed by the label strings loaded in
     * setEnvVariables, so the string that names a menu item is also the name of the card that item
     * shows.
     */
    Panel view = null;
    Panel buttonPanel = null;
	MenuPanel mPanel;
	MenuBar mBar;
	Panel pG;	
	// children panels
	RequestPanel requestPanel;
	RequestGrid requestGrid;
	FilterPanel filterPanel = null;
	ListImagePanel listImageGrid;
	ThumbnailPanel thumbPanel = null;
	Panel imgPanelLastPhoto = null;
	// children views
	ScrollPane imgFrame;
	AnsaGridPanel gridPanelTitle;
	protected MNAToolTip toolTip;
	MnaImageCanvas imageLastPhotoCanvas;
	MnaImageFrame imageFrame;
	ScrollImagePanel scrollPanel = null;
	TextArea txtNews;
	TextArea txtLastNews;
	TextArea txtPhotoInfo;	
	Choice choice;
	
	Label statusBar = null;
	
	// sizes for panels
	int width, height;
	/**
	 * Width of title column 5. The constructor sets it to width - 295 and setSizeDim recomputes
	 * it; for example, a width of 800 gives 505.
	 */
	int columnTitle = 346;
	/**
	 * Lower bound that setSizeDim applies to columnTitle. A width of 200 would give -95, which is
	 * raised to 10.
	 */
	int MIN_TITLE_DIM = 10;
	
	// file env Parameters
	String TYPE = null;
    String AGENCY = null;
    String DATE = null;
    String HOUR = null;
    String CATEGORY = null;
    String TITLE = null;
    String ID_NEWS = null;
    
    String MENU_FILE = null;
    String MENU_FILE_SAVE,  MENU_FILE_PRINT, MENU_FILE_PRINT_SAVE, 
    		MENU_FILE_SAVE_TITLES, MENU_FILE_PRINT_TITLES, MENU_FILE_LOGOUT,
    		MENU_ACTIVATE_SAVE, MENU_DEACTIVATE_SAVE;
    String MENU_ACTIVATE_PRINT, MENU_DEACTIVATE_PRINT;
    
    String MENU_MODIFY = null;
    String MENU_MODIFY_UNDO, MENU_MODIFY_REDO, MENU_MODIFY_COPY, MENU_MODIFY_SELECT, MENU_MODIFY_SELECT_ALL, 
    MENU_MODIFY_DESELECT_ALL, 
    MENU_MODIFY_COMPOSE_EVENT, MENU_MODIFY_CLIPBOARD, MENU_MODIFY_RIEPILOGO, MENU_USER_FILTER, 
    MENU_MODIFY_CANCEL_FILTER, MENU_MODIFY_VIEW_FILTER;
    
    String MENU_VIEW = null;
    /**
     * Unlike the other view labels, the thumbnail name is a fixed string, because it only keys a
     * card in view and never labels a menu item.
     */
    String MENU_VIEW_TITLE = null,MENU_VIEW_TITLE_NEWS = null, MENU_VIEW_TITLE_PHOTO = null, MENU_VIEW_THUMB_PHOTO = "Thumbnail",
    		MENU_VIEW_NEWS = null, MENU_VIEW_PHOTO = null, MENU_VIEW_LASTNEWS = null, MENU_VIEW_LASTPHOTO = null, 
    		MENU_VIEW_REQUEST_PANEL = null, MENU_VIEW_OPTIONS = null, MENU_VIEW_PREFERENCES = null, MENU_VIEW_KEYWORD = null,
    		MENU_VIEW_ATTACHMENTS = null, MENU_SAVE_IMAGE = null, MENU_PRINT_IMAGE = null;
        
    String MENU_CUSTOM = null;
    
    String REQUEST_NEWS = null, REQUEST_IMAGE = null;
    String LISTIMAGE_AUTHOR = null, LISTIMAGE_AGENCY = null, LISTIMAGE_DIMENSION = null, LISTIMAGE_KEYWORDS = null, 
    		LISTIMAGE_DESCRIPTION = null, LISTIMAGE_TITLE = null;
    
    String MENU_HELP = null;
    String MENU_HELP_CONTEXT, MENU_HELP_ABOUT, MENU_HELP_MANUAL;
    
    String MESS_WAIT_FOR_GRID = null;
    String MESS_DONE = null;
    String MSG_NO_NEWS_SELECTED = null;
    String MSG_NO_PHOTO_SELECTED = null;
    String MSG_TOO_MANY_NEWS_SELECTED = null;
    String MSG_ROW_NOTEXT, MSG_ROW_NOPHOTO, MSG_VIS_IMAGE;
    
    String FILTER=null;
    String EXPANDED_FILTER=null;
    String REQUEST_PANEL=null, PREVIOUS_MODE=null;
    /**
     * MODE names the view currently shown. actionPerformed, exec and the adapters read it with
     * equals, so it must be set before the first such event. selectedNews is the initial text of
     * txtNews.
     */
    String MODE=null, selectedNews=null;
    /**
     * Fixed card key for scrollPanel, shown when PageUp or PageDown lands on a photo row of the
     * title grid.
     */
    String SCROLLING_PHOTO = "ScrollPhoto";
    
    /** Array per le intestazioni del titolo o di ricerca*/
    public String[] colLabels=null;
    
    // variables for default modality
    boolean bVisualizedXML = false;
    /**
     * photoPanel, thumbPhoto and thumbSearch are read from the preference file by loadPreferences.
     * thumbPhoto picks thumbnails over the photo list; thumbSearch puts preview images in the rows
     * of a photo search.
     */
    boolean photoPanel = false;
    boolean newsOnLine = true;   
    boolean thumbPhoto = false;
    boolean thumbSearch = false;
    boolean composeEvent = false;
    
    // bottoni
    ImageButton logoutButton;
    ImageButton undoButton, selectButton, selAllButton, deselAllButton, optionButton, titleButton, textButton, newsButton, photoButton, 
    	searchButton, lastNewsButton, lastPhotoButton, exportButton, saveButton, printButton, 
    	composeButton, filterButton, helpButton, helpContextButton, onlyPhotoButton;
    Button btnHelp = null;
    HelpClass helpClass = null;
    PrinterClass printerClass = null;
        
    MnaApplet mna = null;
    MnaNewManager listNews = null;
    LastNewsManager lastNews = null;
    
    /**
     * Tracker for the four images loaded in the constructor, each under its own id.
     */
    MediaTracker tracker = null;
    
    /** Immagini del Titolo */
     Image newsIcon, photoIcon, warningImage, errorImage; 
    
    /**
     * Box shown while the server is busy. showMessageServerFree closes it and sets this field back
     * to null.
     */
    MessageBox msgServerBusy = null;
    
    KeywordDialog keywordDialog = null;
    ResumeDialog resumeDialog = null;
    FilterDialog filterDialog = null;
    UserFilterDialog userFilterDialog = null;	
    AttachmentsDialog attDialog = null;
    
    Vector vUserFilter = null;
    Vector vUsrSelected = null;
    Vector vctListNews = new Vector();
    
    /**
     * Reload thread created in the constructor with this panel as its Runnable.
     */
    volatile Thread engine = null;
    // a getListNotify not yet taken by getListWait
    boolean listNotified = false;
    String strNewsSelected = "";
    
    // news/photoes check/selections
    boolean applyUserFilter = false;
    /**
     * Last row picked in the title grid. Rows are 1-based and row 0 is the header; 0 means none,
     * in which case the view handlers select the last row instead.
     */
    int rowSelected = 0;
    String currentNewsID = null;
    /**
     * Ids of news already seen, each stored as both key and value. Rows whose id is present get
     * seenBackColor while makeSeenSelection is true.
     */
    Hashtable seenNews = new Hashtable();
    // color to mark title of the "seen" news
    Color seenBackColor = null;
    
    Color filterBackColor = new Color(209, 46, 60);
        
    boolean isKeywordApplied = false;
    
    /**
     * Cleared by setEnvVariables when the NEWS_SELECTION parameter is "NO" in any letter case.
     * Rows then stop taking seenBackColor.
     */
    boolean makeSeenSelection = true;
    
    MainClass mc = null;
    
	// column title width for middle grid
	int titleColWidth = 0;
    
    // vector containing news to insert in resume
    Vector vResumeItems = new Vector();
	
    /**
     * Builds the whole screen in a fixed order. setEnvVariables runs first, because every menu,
     * card key and grid header uses its labels. mc is created before loadPreferences, because
     * loadPreferences calls mc.checkPrivileges. columnTitle is computed only after the preferences
     * are read. The method ends by switching mna to a null layout, adding pG to it and validating
     * mna so the panels get their actual sizes.
     */
    public MnaGraphics(MnaApplet pmna, MnaNewManager lNews) {    	    	    	
    	
    	tracker = new MediaTracker(this);
    	engine = new Thread(this);
    	
    	mna = pmna; 
    	listNews = lNews;
    	    	
    	mc = new MainClass(this);
    	
    	// operations on labels
    	setEnvVariables();
        
        loadPreferences();
        
        // title column width depends on panel width
        columnTitle = width - 295;        
        
        // Header labels for visible title columns 1 to 5, in the same order as the values
        // insertNews and reloadNews write into those columns.
        colLabels = new String[5];
        colLabels[0] = TYPE;
        colLabels[1] = AGENCY;
        colLabels[2] = HOUR;       
        colLabels[3] = CATEGORY;
        colLabels[4] = TITLE;
        
        mBar = new MenuBar();
        
        // There are three File menu variants. An application not on Mac gets the automatic-print
        // items. An application on Mac omits them. The applet gets the combined print-save item
        // first and no automatic printing. null entries sit between groups of items in each array.
        if (mna.isStartingAsApplication) {
        	
        	if (!mna.isMac) {
	        	mBar.add(MenuPanel.makeMenu(MENU_FILE, new Object[]{MENU_FILE_SAVE, MENU_FILE_PRINT, null, 
					MENU_FILE_SAVE_TITLES, MENU_FILE_PRINT_TITLES, null, MENU_ACTIVATE_PRINT, 
					MENU_DEACTIVATE_PRINT, null, MENU_ACTIVATE_SAVE, MENU_DEACTIVATE_SAVE, null,  MENU_FILE_LOGOUT}, this));
        	} else {
	        	mBar.add(MenuPanel.makeMenu(MENU_FILE, new Object[]{MENU_FILE_SAVE, MENU_FILE_PRINT, null, 
					MENU_FILE_SAVE_TITLES, MENU_FILE_PRINT_TITLES, null, MENU_ACTIVATE_SAVE, MENU_DEACTIVATE_SAVE,
					null, MENU_FILE_LOGOUT}, this));	        			        		
        	}
        				
        }
        else {	        
	        mBar.add(MenuPanel.makeMenu(MENU_FILE, new Object[]{MENU_FILE_PRINT_SAVE, MENU_FILE_SAVE,  MENU_FILE_PRINT, null, MENU_FILE_SAVE_TITLES, 
					MENU_FILE_PRINT_TITLES, null, MENU_ACTIVATE_SAVE, 
					MENU_DEACTIVATE_SAVE, null, MENU_FILE_LOGOUT}, this));
        }
        
        mBar.add(MenuPanel.makeMenu(MENU_MODIFY, new Object[]{MENU_MODIFY_SELECT, MENU_MODIFY_DESELECT_ALL, 
							null, MENU_MODIFY_CLIPBOARD, null, new MenuItem(MENU_MODIFY_COMPOSE_EVENT, 
							new MenuShortcut(KeyEvent.VK_C)), 
							MENU_MODIFY_RIEPILOGO, null, MENU_USER_FILTER, 
							new MenuItem(MENU_MODIFY_CANCEL_FILTER, new MenuShortcut(KeyEvent.VK_Z)), 
							new MenuItem(MENU_MODIFY_VIEW_FILTER, new MenuShortcut(KeyEvent.VK_F)) }, this));
										
        mBar.add(MenuPanel.makeMenu(MENU_VIEW, new Object[]{MENU_VIEW_TITLE,MENU_VIEW_TITLE_NEWS, 
					MENU_VIEW_TITLE_PHOTO, null, 
					MENU_VIEW_NEWS, MENU_VIEW_PHOTO, null,
        			MENU_VIEW_LASTNEWS, MENU_VIEW_LASTPHOTO, null, 
					MENU_VIEW_PREFERENCES, null, MENU_VIEW_REQUEST_PANEL, null, new MenuItem(MENU_VIEW_KEYWORD,
					new MenuShortcut(KeyEvent.VK_A)), null, MENU_VIEW_ATTACHMENTS }, this));
					
		// Builds the custom menu from the CUSTOM_ITEMS parameter when CUSTOM_MENU is not empty.
		// Entries are split on '$', and each entry is split on '#' into a label followed by filter
		// values. The values are stored in mna.CurrentFilter.customFilter under the label. For
		// "Sport#A-B#C" the menu gets "Sport" and customFilter maps "Sport" to ["A-B", "C"]; the
		// last branch of actionPerformed reads that vector back when the item is chosen.
		if (!MENU_CUSTOM.equals("")) {
	        // creating menu using filter parameters				
			Vector vLabels = new Vector();
			StringTokenizer stf_main = new StringTokenizer(mna.getParameter("CUSTOM_ITEMS"), "$");
		    // reading main filter
			while(stf_main.hasMoreTokens()) {
				String mainFilter = stf_main.nextToken();
				
			    // An entry spelled "null" adds no filter and leaves an empty label, which becomes
			    // a null slot in the array passed to makeMenu.
			    if (mainFilter.equals("null")) {
					vLabels.addElement("");
			    	continue;
				}
							
				StringTokenizer stf = new StringTokenizer(mainFilter, "#");
				int count = 0;
				String filterLabel = null;
				// second step: building data structures				
				Vector multiple = new Vector();
				while (stf.hasMoreTokens()) {
					if (count == 0) {
						filterLabel = stf.nextToken();
						vLabels.addElement(filterLabel);
					} else 	{
						multiple.addElement(stf.nextToken());
					}
					++count;
				}			
				// filling structure of custom filters in MnaApplet
				mna.CurrentFilter.customFilter.put(filterLabel, multiple);
			}
			     
		    // Turns the empty labels into null slots and passes every other label unchanged, so
		    // ret keeps the order of the parameter.
		    Object[] ret = new Object[vLabels.size()];
		    
		    for (int indx = 0; indx < vLabels.size(); indx++) {
				if (((String)vLabels.elementAt(indx)).equals("")) {
				    ret[indx] = null;
				    continue;
				}
				
				ret[indx] = vLabels.elementAt(indx);					
			}		
			mBar.add(MenuPanel.makeMenu(MENU_CUSTOM, ret, this));
		}					
				
		if (mna.isStartingAsApplication) { 	
			
			if (!mna.isMac)				
				mBar.add(MenuPanel.makeMenu(MENU_HELP, new Object[]{new MenuItem(MENU_HELP_MANUAL, new MenuShortcut(KeyEvent.VK_H)), null, MENU_HELP_CONTEXT}, this));
			else 
				mBar.add(MenuPanel.makeMenu(MENU_HELP, new Object[]{new MenuItem(MENU_HELP_MANUAL, new MenuShortcut(KeyEvent.VK_H))}, this)); 
				
	    } else {
	    	mBar.add(MenuPanel.makeMenu(MENU_HELP, new Object[]{new MenuItem(MENU_HELP_MANUAL, new MenuShortcut(KeyEvent.VK_H)), null, MENU_HELP_ABOUT}, this));
		}
		
		mPanel = new MenuPanel(mna.defaultFont);
		mPanel.setBackground(new Color(201, 164, 111));
		mPanel.setMenuBar(mBar);
		
		// creo la combo-box
		choice = new Choice();
		choice.setBackground(new Color(225, 213, 175));
		choice.setSize(100, 30);
		
		// The application takes its filter strings from fields of mna; the applet reads them from
		// the USER_FILTER and EXPANDED_FILTER parameters.
		if (mna.isStartingAsApplication) {		
			FILTER = mna.FILTER;
			EXPANDED_FILTER = mna.EXPANDED_FILTER;
		
		} else {		
			FILTER = mna.getParameter("USER_FILTER");
			EXPANDED_FILTER = mna.getParameter("EXPANDED_FILTER");		
		}
		
		
        // FILTER is read in groups of five '#'-separated tokens. The first token becomes the
        // prefix; the second and fifth are skipped; dashes in the third turn into spaces; the
        // fourth is appended after a dash unless it is a single space. "A#1#B-C#D#2" adds "A-B
        // C-D", and "A#1#B# #2" adds "A-B". A token count that is not a multiple of five makes
        // nextToken throw NoSuchElementException.
        StringTokenizer stf = new StringTokenizer(FILTER, "#");
        
        choice.add(mna.FILTER_GENERAL);
          
        // each filter entry is made of five tokens
	   	while (stf.hasMoreTokens()) {
        	String item = 	stf.nextToken() + "-";
        	
        	stf.nextToken();
        	String item1 = item + stf.nextToken().replace('-',' ');        	        	        	
        	String item2 = stf.nextToken();
        	if (!item2.equals(" "))
	        	item1 += "-" + item2;
	        	
        	stf.nextToken();
        	choice.add(item1);        	
       	}	   	         
       	
       	// checking custom filter 
       	if (mna.CurrentFilter.multiple != null) {
	       	try {
		    	// removing last custom filter
		    	choice.remove(mna.FILTER_CUSTOM);
		    } catch (IllegalArgumentException iae) {
		    	// ignored
		    }
		    // adding new custom
		    choice.add(mna.FILTER_CUSTOM);
	    }
	    
      	// itemStateChanged removes this listener on each change, and run adds it back after the
      	// reload. A further selection made during a reload is therefore not handled.
      	choice.addItemListener(this);
      	
      	if (mna.isSun)
			choice.setFont(new Font("Dialog", Font.PLAIN, 10));
				
      	buttonPanel = new Panel();
        
        toolTip = new MNAToolTip();
		toolTip.setFont(new Font("Dialog", Font.PLAIN, 12));
		toolTip.setBackground(new Color(250, 245, 200));
		buttonPanel.add(toolTip);
		toolTip.setTip("ToolTip");
		
		// Each ImageButton is given a name string first, and exec compares its argument against
		// these same names. All icons are resolved against mna's document base. A
		// MalformedURLException ends the block early, skipping the remaining buttons and images,
		// and is reported through showErrorMessage.
		try {
			
			/**************  BUILDING COMMAND BUTTONS **************/
			// logout
			logoutButton = new ImageButton("logoutButton", this, MENU_FILE_LOGOUT);
			logoutButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(),	"Icon/logout.gif")));
			logoutButton.setOverImage(mna.getImage( new URL(mna.getDocumentBase(), "Icon/logout.gif")));
			// customizing button border
			Border border = (Border)logoutButton.getUnarmedBorder().clone();
			border.setType(0);
			
			logoutButton.setUnarmedBorder(border);			
			logoutButton.setBackground(new Color(225, 213, 175));
			logoutButton.setSize(20,20);
							
			// undo
			undoButton = new ImageButton("undoButton", this, MENU_MODIFY_UNDO);
			undoButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/annulla.gif")));
			undoButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),	"Icon/annulla.gif")));
			undoButton.setUnarmedBorder(border);
			undoButton.setBackground(new Color(225, 213, 175));
			undoButton.setSize(25,25);
			
			// select all rows
			selAllButton = new ImageButton("selAllButton", this, MENU_MODIFY_SELECT_ALL);
			selAllButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/seleziona_tutto.gif")));
			selAllButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/seleziona_tutto.gif")));
			selAllButton.setUnarmedBorder(border);
			selAllButton.setBackground(new Color(225, 213, 175));
			selAllButton.setSize(25,25);
						
			// deselect all rows
			deselAllButton = new ImageButton("deselAllButton", this, MENU_MODIFY_DESELECT_ALL);
			deselAllButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/deseleziona_tutto.gif")));
			deselAllButton.setOverImage(mna.getImage(new URL (mna.getDocumentBase(), "Icon/deseleziona_tutto.gif")));
			deselAllButton.setUnarmedBorder(border);
			deselAllButton.setBackground(new Color(225, 213, 175));
			deselAllButton.setSize(20,20);
			    	
			// preferences
			optionButton = new ImageButton("optionButton", this, MENU_VIEW_PREFERENCES);
			optionButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/preferenze.gif")));
			optionButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),	"Icon/preferenze.gif")));
			optionButton.setUnarmedBorder(border);
			optionButton.setBackground(new Color(225, 213, 175));
			optionButton.setSize(20,20);
		
		
			// title
			titleButton = new ImageButton("titleButton", this, MENU_VIEW_TITLE);
			titleButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(),"Icon/titoli.gif")));
			titleButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),	"Icon/titoli.gif")));
			titleButton.setUnarmedBorder(border);
			titleButton.setBackground(new Color(225, 213, 175));
			titleButton.setSize(20,20);
		
			// ONLY PHOTO button
			onlyPhotoButton = new ImageButton("onlyPhotoButton", this, MENU_VIEW_TITLE_PHOTO);
			onlyPhotoButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(),"Icon/solofoto.gif")));
			onlyPhotoButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/solofoto.gif")));
			onlyPhotoButton.setUnarmedBorder(border);
			onlyPhotoButton.setBackground(new Color(225, 213, 175));
			onlyPhotoButton.setSize(20,20);
		
			// only news
			newsButton = new ImageButton("newsButton", this, MENU_VIEW_TITLE_NEWS);
			newsButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/solonotizie.gif")));
			newsButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),
					"Icon/solonotizie.gif")));				
			newsButton.setUnarmedBorder(border);			
			newsButton.setBackground(new Color(225, 213, 175) );
			newsButton.setSize(20,20);
			
    		// search
			searchButton = new ImageButton("searchButton", this, MENU_VIEW_REQUEST_PANEL);
			searchButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(),
					"Icon/ricerca.gif")));
			searchButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),
					"Icon/ricerca.gif")));
			searchButton.setUnarmedBorder(border);
			searchButton.setBackground(new Color(225,213,175));
			searchButton.setSize(20,20);
			    		
			// last news
			lastNewsButton = new ImageButton("lastNewsButton", this, MENU_VIEW_LASTNEWS);
			lastNewsButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(),"Icon/ultimanews.gif")));
			lastNewsButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),	"Icon/ultimanews.gif")));
			lastNewsButton.setUnarmedBorder(border);
			lastNewsButton.setBackground(new Color(225, 213, 175));
			lastNewsButton.setSize(20,20);
			
			// last photoes
			lastPhotoButton = new ImageButton("lastPhotoButton", this, MENU_VIEW_LASTPHOTO);
			lastPhotoButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(),"Icon/ultimafoto.gif")));
			lastPhotoButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),"Icon/ultimafoto.gif")));
			lastPhotoButton.setUnarmedBorder(border);
			lastPhotoButton.setBackground(new Color(225, 213, 175));
			lastPhotoButton.setSize(20,20);
			   					
			// salva
			saveButton = new ImageButton("saveButton", this, MENU_FILE_SAVE);
			saveButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(),
					"Icon/salva.gif")));
			saveButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),
					"Icon/salva.gif")));
			saveButton.setUnarmedBorder(border);
			saveButton.setBackground(new Color(225, 213, 175));
			saveButton.setSize(20,20);				
			
			// print
			printButton = new ImageButton("printButton", this, MENU_FILE_PRINT);
			printButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/stampa.gif")));
			printButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(),"Icon/stampa.gif")));
			printButton.setUnarmedBorder(border);
			printButton.setBackground(new Color(225, 213, 175));
			printButton.setSize(20,20);
			
			// compose
			composeButton = new ImageButton("composeButton", this, MENU_MODIFY_COMPOSE_EVENT);
			composeButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/ricomponi.gif")));
			composeButton.setOverImage(mna.getImage(new URL (mna.getDocumentBase(), "Icon/ricomponi.gif")));
			composeButton.setUnarmedBorder(border);
			composeButton.setBackground(new Color(225, 213, 175));
			composeButton.setSize(20,20);
			
			// filter
			filterButton = new ImageButton("filterButton", this, MENU_USER_FILTER);
			filterButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/filtro.gif")));
			filterButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/filtro.gif")));
			filterButton.setUnarmedBorder(border);
			filterButton.setBackground(new Color(225, 213, 175));
			filterButton.setSize(20,20);
			    	
			// help
			helpButton = new ImageButton("helpButton", this, MENU_HELP_MANUAL);
			helpButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/help.gif")));
			helpButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/help.gif")));
			helpButton.setUnarmedBorder(border);
			helpButton.setBackground(new Color(225, 213, 175));
			helpButton.setSize(20,20);
				    					
			// Title grid, built with 8 as its second argument; columns 1 to 8 are configured
			// further down.
			gridPanelTitle = new AnsaGridPanel( 0, 8, this);
			
			
			// for stand alone application
    		if (mna.isStartingAsApplication) {
					
				helpContextButton = new ImageButton("helpContextButton", this, MENU_HELP_CONTEXT);
				helpContextButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/help_context.gif")));
				helpContextButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/help_context.gif")));
				helpContextButton.setUnarmedBorder(border);
				helpContextButton.setBackground(new Color(225, 213, 175));
				helpContextButton.setSize(20,20);
			
				// help button
				btnHelp = new Button("Help");
		    	btnHelp.setSize(40, 25);				
		
				// creating help class to handle events
				helpClass = new HelpClass(this);
				helpClass.createHelpSet();			
				// add listener for button
				helpClass.addListenerToButton(btnHelp);
								
				printerClass = new PrinterClass(mna);										
			}
			
			// exporting button only for applet version
    		if (!mna.isStartingAsApplication) {
				exportButton = new ImageButton("exportButton", this, MENU_FILE_PRINT_SAVE);
				exportButton.setUnarmedImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/export.gif")));
				exportButton.setOverImage(mna.getImage(new URL(mna.getDocumentBase(), "Icon/export.gif")));
				exportButton.setUnarmedBorder(border);
				exportButton.setBackground(new Color(225, 213, 175));
				exportButton.setSize(20,20);
			}
						
		 		 
			newsIcon = mna.getImage(new URL(mna.getDocumentBase(),"Icon/iconatesto.gif"));
			
			photoIcon = mna.getImage(new URL(mna.getDocumentBase(),"Icon/iconafoto.gif"));
			
			// images for messages
			warningImage = mna.getImage(new URL(mna.getDocumentBase(),
					"Icon/warn.gif")); 
			errorImage = mna.getImage(new URL(mna.getDocumentBase(),
					"Icon/error.gif")); 
					
				
		} catch (MalformedURLException me) {
			me.printStackTrace();
			showErrorMessage(me.toString());
		}
		
		// Attach image to the nodes.
		tracker.addImage(newsIcon, 0);
		tracker.addImage(photoIcon, 1);
		tracker.addImage(warningImage, 2); 
		tracker.addImage(errorImage, 3);
		 				 				  		 
		try {
			tracker.waitForAll();
		} catch (Exception excep) {
		}
				
		// adding command buttons to main panel
		buttonPanel.setLayout( 
				new FlowLayout(FlowLayout.LEFT,0,1) );
		
		// The button panel uses a left-aligned FlowLayout, so the order of these add calls is the
		// left-to-right order on screen. exportButton is added only in the applet, and
		// helpContextButton only in the application when not on Mac.
		buttonPanel.add(choice);
		
		buttonPanel.add(logoutButton);		
		buttonPanel.add(deselAllButton);
		buttonPanel.add(titleButton);		
		buttonPanel.add(newsButton);
		buttonPanel.add(onlyPhotoButton);
		buttonPanel.add(lastNewsButton);
		buttonPanel.add(lastPhotoButton);
		buttonPanel.add(optionButton);
		buttonPanel.add(searchButton);		
			
		if (! mna.isStartingAsApplication) 
			buttonPanel.add(exportButton);		
		
		buttonPanel.add(saveButton);
		buttonPanel.add(printButton);		
		buttonPanel.add(composeButton);		
		buttonPanel.add(filterButton);
		buttonPanel.add(helpButton);
		
		// help context button
		if (mna.isStartingAsApplication && !mna.isMac)
			buttonPanel.add(helpContextButton);

		buttonPanel.setBackground( new Color(225,213,175) );
			
		// Creo le due TextArea
		txtNews = new TextArea( selectedNews,4,80,TextArea.SCROLLBARS_VERTICAL_ONLY);
		txtNews.setBackground(mna.defaultColor);
		txtNews.setEditable(false);
		        			
		txtNews.addMouseListener(new MyMouseAdapter(this, this));

		txtNews.addKeyListener(new MyKeyboardAdapter(this, this));		
		
		// last news panel
		txtLastNews = new TextArea( "",4,80,TextArea.SCROLLBARS_VERTICAL_ONLY);
		txtLastNews.setEditable(false);
		txtLastNews.setBackground(mna.defaultColor);		
		txtLastNews.addMouseListener(new MyMouseAdapter(this, this));
		
		// configuring title grid
		gridPanelTitle.setGridBackground( new Color(245,243,220) );
		gridPanelTitle.setLineColor(new Color(255,255,255) );
		gridPanelTitle.setHeaderBackground(new Color(225, 213, 175));
		//  setting font		
		if (mna.isMac)				
    		gridPanelTitle.setHeaderFont(mna.defaultFont);
		
		gridPanelTitle.setHighlightColor(new Color(255,206,94));
		gridPanelTitle.setColHeaders(colLabels);
		
		gridPanelTitle.setCellSelection(false);
		gridPanelTitle.setRowSelection(true);
		
		gridPanelTitle.bCenterImg = true;
		
		// Visible widths are 35 for the icon, 85 for agency-priority, 70 for time, 50 for category
		// and columnTitle for the title. Columns 6, 7 and 8 have width 0 and carry the resume mark
		// "X", the news id and the type code. MyAdapter forces them back to 0 after every click
		// and every column resize.
		gridPanelTitle.setColWidth(1, 35, true, true);
		gridPanelTitle.setColWidth(2, 85, true, true);
		gridPanelTitle.setColWidth(3, 70, true, true);
		gridPanelTitle.setColWidth(4, 50, true, true);
		gridPanelTitle.setColWidth(5, columnTitle, true, true);
		gridPanelTitle.setColWidth(6, 0, true, true);
		gridPanelTitle.setColWidth(7, 0, true, true);
		// hidden col for news type (1 text; 2 photo)
		gridPanelTitle.setColWidth(8, 0, true, true);
		
		gridPanelTitle.setColAttributes(1, new GridAttributes(gridPanelTitle, null,
			  null,null, 2, 0), false);
		gridPanelTitle.setColAttributes(2, new GridAttributes(gridPanelTitle, null,
			  null,null, 2, 0), false);
		gridPanelTitle.setColAttributes(3, new GridAttributes(gridPanelTitle, null,
			  null,null, 2, 0), false);
		gridPanelTitle.setColAttributes(4, new GridAttributes(gridPanelTitle, null,
			  null,null, 2, 0), false);
    	// A 35-pixel row header with row numbers. In MyAdapter, a click in column 0 toggles the
    	// resume mark of that row.
    	gridPanelTitle.setRowHeaderWidth(35);
		gridPanelTitle.setRowNumbers(true);	
		// to allow clicking on col headers
		gridPanelTitle.setSortEnable(true);
		gridPanelTitle.setMultipleSelection(true);
		
		gridPanelTitle.setSize(700, 250);
		
		// setting grid panels with dimension
		requestPanel = new RequestPanel(this, 700, 250);
		requestPanel.setBackground(mna.defaultColor);
		
		requestGrid = new RequestGrid(this, 700, 250);
		
		filterPanel = new FilterPanel(this, 550, 370);
		
		// creating photoed panel
		txtPhotoInfo = new TextArea("",6,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
		txtPhotoInfo.setEditable(false);
		imgPanelLastPhoto = new Panel();
		// The panel has a null layout, so resizePanelLastPhoto places the canvas and txtPhotoInfo
		// with explicit bounds.
		imgPanelLastPhoto.setLayout(null);
		imgPanelLastPhoto.setBackground(mna.defaultColor);
		// setting an invariant size for last photo panel, in which photo is
		// repeatly loaded
		imgPanelLastPhoto.setSize(700,250);
		
		// adding information panel to last photo panel
		imgPanelLastPhoto.add(txtPhotoInfo);
		
		// create scrolling photo panel		
		scrollPanel = new ScrollImagePanel(this); 
		
		scrollPanel.txtPhotoInfo.addKeyListener(new MyKeyboardAdapter(this, this));
		
		// create photoes gird
		listImageGrid = new ListImagePanel(this, 700, 250);
		
		// create thumbnails panel
		thumbPanel  = new ThumbnailPanel(this, 700, 250);
		    			      
		// Cards are keyed by label. itemStateChanged and reloadNews show MENU_VIEW_TITLE, the
		// keyboard adapter shows SCROLLING_PHOTO for photo rows, and both adapters show
		// REQUEST_NEWS when going back to search results.
		view = new Panel();
		view.setLayout(new CardLayout());
		
		// adding children panels to the view based on the names used 
		// in GUI form
		view.add(MENU_VIEW_TITLE, gridPanelTitle);
		view.add(MENU_VIEW_NEWS, txtNews);
		view.add(MENU_VIEW_LASTNEWS, txtLastNews);
		view.add(MENU_VIEW_REQUEST_PANEL, requestPanel);
		view.add(REQUEST_NEWS, requestGrid);
		view.add(MENU_VIEW_LASTPHOTO, imgPanelLastPhoto);
		
		view.add(MENU_VIEW_TITLE_PHOTO, listImageGrid);
		// thumbnails panel
		view.add(MENU_VIEW_THUMB_PHOTO, thumbPanel);
		
		// scrolling photo panel
		view.add(SCROLLING_PHOTO, scrollPanel);
		
		// Layout tree: pG holds the menu strip (North), c1 (Center) and the status bar (South); c1
		// holds the toolbar above the card view.
		Container c1 = new Panel();
	    c1.setLayout( new BorderLayout(1,1) );
    	c1.add("North", buttonPanel);
		c1.add("Center", view );
		
		statusBar = new Label();
		statusBar.setSize(700,50); 
		statusBar.setBackground(new Color(225,213,175));
		statusBar.setFont(mna.defaultFont);
		
		// statusBar must already exist here, because setStatusBar writes its text into it.
		setStatusBar(MENU_VIEW_TITLE);
		        		    	
		pG = new Panel();
		pG.setLayout(new BorderLayout(1,1));		
		pG.setBackground(new Color(225, 213, 175));
		// positioning panels
        pG.add("North", mPanel);
        pG.add("Center", c1);
        pG.add("South", statusBar);		        
        
        // setting panel's size
        // afterwards the size should be set from the applet
        pG.setBounds(0, 0, mna.width, mna.height);
        
        // mna uses a null layout, so pG gets explicit bounds here and again in setSizeDim.
        mna.setLayout(null);
		mna.add(pG);
		
		// adding listener to grid
		gridPanelTitle.addGridListener(new MyAdapter(this));
        
		// highlight first column
	    gridPanelTitle.setColAttributes(1, new GridAttributes(gridPanelTitle, null, null,
			  						mna.defaultColor, 2, 0), true);
		// get actual size for panels
		mna.validate();
	}	
    
    /**
     * Handles menu-item events only. Before any branch it stops and clears lastNews when the
     * last-news or last-photo view is showing, and closes the attachments dialog. It then compares
     * the item label with the loaded labels in a fixed order, and each match returns. A label that
     * matches none of them and is not MENU_CUSTOM itself is taken as a custom filter name; it must
     * be a key of customFilter, whose vector is used directly.
     */
    public void actionPerformed(ActionEvent ae) {
    	
    	if (ae.getSource() instanceof MenuItem) {
    		// menu events
    		MenuItem ch = (MenuItem)(ae.getSource());
			
			if ((MODE.equals(MENU_VIEW_LASTNEWS) || MODE.equals(MENU_VIEW_LASTPHOTO)) && lastNews != null) {
				lastNews.stopLastNews();
				lastNews = null;
			}			
												
			// chiudo il dialog con gli attachments
			if (attDialog != null && attDialog.isShowing()) {				
				// attenzione: bisogna prima scasonciare la finestra
				// (altrimenti l'applet "gela")
				attDialog.dispose();
			}
			    		
	    	if (ch.getLabel().equals(MENU_MODIFY_SELECT)) {
		    	mc.modifySelectRows();
		    	return;
		    } else if (ch.getLabel().equals(MENU_MODIFY_SELECT_ALL)) {
		    	mc.modifySelectAll();
		    	return;
		    } else if (ch.getLabel().equals(MENU_MODIFY_DESELECT_ALL)) {
		    	mc.modifyDeselectAll();
		    	return;
		    } else if (ch.getLabel().equals(MENU_FILE_PRINT) || 
					   ch.getLabel().equals(MENU_FILE_SAVE)) {
		    	// filePrintSave receives three flags. These branches pass (true,false,false) for
		    	// print, (false,false,false) for save, (true,true,false) for print-save and
		    	// (false,false,true) for the clipboard export.
		    	if (ch.getLabel().equals(MENU_FILE_PRINT))
		    		mc.filePrintSave(true, false, false);
		    	else 
		    		mc.filePrintSave(false, false, false);
		    	return;
		    } else if (ch.getLabel().equals(MENU_FILE_PRINT_SAVE)) {
		    	mc.filePrintSave(true, true, false);
		    	return;
		    } else if (ch.getLabel().equals(MENU_FILE_PRINT_TITLES) || 
					   ch.getLabel().equals(MENU_FILE_SAVE_TITLES)) {
		    	if (ch.getLabel().equals(MENU_FILE_PRINT_TITLES))
		    		mc.filePrintSaveTitles(true, false);
		    	else 
		    		mc.filePrintSaveTitles(false, false);
		    	return;
		    } else if (ch.getLabel().equals(MENU_MODIFY_CLIPBOARD)) {
				// export in clipboard
				mc.filePrintSave(false, false, true);						
				return;
		    // start/stop automatic printing
		    } else if (ch.getLabel().equals(MENU_ACTIVATE_PRINT)) {
				// Automatic printing is only a flag here; setStatusBar is rerun so its ON/OFF
				// field follows the change.
				mna.isAutomaticPrinting = true;
				setStatusBar(MODE);
				return;
			} else if (ch.getLabel().equals(MENU_DEACTIVATE_PRINT)) {
				mna.isAutomaticPrinting = false;
				setStatusBar(MODE);
				return;
			// start/stop automatic saving
		    } else if (ch.getLabel().equals(MENU_ACTIVATE_SAVE)) {
				// Automatic saving is switched on only when mc.checkPrivileges() returns true.
				// Otherwise the attention and no-privileges parameters are shown with errorImage.
				if (mc.checkPrivileges()) {
					setAutomaticSaving();
					setStatusBar(MODE);
				} else {
					// showing no privileges message
					showMessage(mna.getParameter("MESSAGE_ATTENTION"), 
					mna.getParameter("MESSAGE_NOPRIVILEGES"), errorImage);
				}
				return;
			} else if (ch.getLabel().equals(MENU_DEACTIVATE_SAVE)) {
				// Turning saving off when it is already off does nothing. Otherwise the flag is
				// cleared and the open output stream is closed; a failure to close is only
				// printed.
				if (!mna.isAutomaticSaving)
					return;
				mna.isAutomaticSaving = false;
				
				if (mna.autoPrintStream != null) {
					try {
						// closing file
						mna.autoPrintStream.close();
						
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				setStatusBar(MODE);
				return;
			}
			
	    	if (ch.getLabel().equals(MENU_VIEW_NEWS)) {
	    		mc.viewNews();
	    		return;
	    	}
	    	
	    	
	    	// Restores normal title widths when a previous-day search had changed them: column 3
	    	// goes back to 70 and column 5 to columnTitle + titleColWidth. With columnTitle 505
	    	// and titleColWidth 0, the title column becomes 505, against the 425 that reloadNews
	    	// uses while applyUserFilter is set.
	    	if (ch.getLabel().equals(MENU_VIEW_TITLE)) {
	    		// ensuring to reset column "TITLE" width to normal
				if (mna.isSearchPrevDay) {
					gridPanelTitle.setColWidth(3, 70, true, false);
					gridPanelTitle.setColWidth(5, columnTitle + 
						titleColWidth, true, true);									
				}
	    						
				// ripristio a visualizzazione normale
				mna.isSearchPrevDay = false;
				mc.viewTitle();
				// adjusting grid titles	
											
				gridPanelTitle.repaintGrid();
				
				// scrolling to the last line after selection
				if (composeEvent) {
					rowSelected = 0;
					composeEvent = false;
				}
									
				// Rows are 1-based with row 0 as the header, so getNumRows is the index of the
				// last row. rowSelected 0 means nothing has been picked yet.
				if (rowSelected == 0) {
					gridPanelTitle.revealRow(gridPanelTitle.getNumRows() );
					gridPanelTitle.selectRow( gridPanelTitle.getNumRows() , true);
				} else {
					gridPanelTitle.revealRow(rowSelected);
					gridPanelTitle.selectRow( rowSelected, true);
					
				}
				
				setStatusBar(MENU_VIEW_TITLE);
				gridPanelTitle.requestFocus();
				return;
			}
			
			// Same restore-and-select sequence as the full title view, but through
			// mc.viewTitleNews and with the news-only label in the status bar.
			if (ch.getLabel().equals(MENU_VIEW_TITLE_NEWS)) {
				// ensuring to reset column "TITLE" width to normal
				if (mna.isSearchPrevDay) {
					gridPanelTitle.setColWidth(3, 70, true, false);
					gridPanelTitle.setColWidth(5, columnTitle + 
						titleColWidth, true, true);									
				}											
	    						
				// ripristio a visualizzazione normale
				mna.isSearchPrevDay = false;
				mc.viewTitleNews();
				// adjusting grid titles						
				gridPanelTitle.repaintGrid();								
				
				// scrolling to the last line after selection
				if (composeEvent) {
					rowSelected = 0;
					composeEvent = false;
				}
									
				if (rowSelected == 0) {
					gridPanelTitle.revealRow(gridPanelTitle.getNumRows() );
					gridPanelTitle.selectRow( gridPanelTitle.getNumRows() , true);
				} else {
					gridPanelTitle.revealRow(rowSelected);
					gridPanelTitle.selectRow( rowSelected, true);
				}
				setStatusBar(MENU_VIEW_TITLE_NEWS);
				gridPanelTitle.requestFocus();
				return;
			}
			
			if (ch.getLabel().equals(MENU_VIEW_LASTNEWS)) {   				
				mna.isSearchPrevDay = false;				
				mc.viewLastNews();
				setStatusBar(MENU_VIEW_LASTNEWS);
				return;
			}    	
			
			if (ch.getLabel().equals(MENU_VIEW_LASTPHOTO)) {
				mna.isSearchPrevDay = false;				
				mc.viewLastPhoto();
				setStatusBar(MENU_VIEW_LASTPHOTO);
				return;
			}
			
			if (ch.getLabel().equals(MENU_VIEW_REQUEST_PANEL) ) {    		
				mc.viewSearch();
				setStatusBar(MENU_VIEW_REQUEST_PANEL);
				return;
			}
			
			if (ch.getLabel().equals(MENU_VIEW_KEYWORD) ) {    		
				mc.showKeyword();
				return;
			}
			
			if (ch.getLabel().equals(MENU_VIEW_ATTACHMENTS) ) {     			
				if (MODE == MENU_VIEW_NEWS)
	    			mc.showAttachments(null);
				return;
			}
			
			if (ch.getLabel().equals(MENU_MODIFY_COMPOSE_EVENT)) {    		
				mc.composeEvent();
				gridPanelTitle.requestFocus();
				return;
			}  		       		
			
			if (ch.getLabel().equals(MENU_MODIFY_RIEPILOGO) ) {
				mc.showResume(); 
				return;
			}  		         	
			
			if (ch.getLabel().equals(MENU_MODIFY_CANCEL_FILTER) ) {    		
				// disimposto il filtro
				mc.cancelFilter();
				gridPanelTitle.requestFocus();
				return;
			}    	
			
			if (ch.getLabel().equals(MENU_MODIFY_VIEW_FILTER) ) {    		
				mc.viewTitleFilteredWithoutGridRefresh();
				return;
			}  	
					
			if (ch.getLabel().equals(MENU_USER_FILTER)) {
				mc.showUserFilter();
				return;
			} 
			
			if (ch.getLabel().equals(MENU_VIEW_PREFERENCES)) {
				mc.viewPreferences();
				return;
				
			} else if (ch.getLabel().equals(MENU_VIEW_PHOTO)) {    		
				mc.viewPhoto();
				return;
				
			} else if (ch.getLabel().equals(MENU_VIEW_TITLE_PHOTO)) {    		
				// Photo titles open as thumbnails or as the photo list, depending on thumbPhoto
				// from the preference file. Only the list path repaints the title grid and gives
				// focus to the photo grid.
				mna.isSearchPrevDay = false;
				setStatusBar(MENU_VIEW_TITLE_PHOTO);
				// handling thumbnails
				if (thumbPhoto) {					
					mc.viewThumbPhoto();	
				} else {
					mc.viewTitlePhoto();
					// adjusting grid
					gridPanelTitle.repaintGrid();
					gridPanelTitle.revealRow( gridPanelTitle.getNumRows() );
					listImageGrid.gridListImage.requestFocus();
				}
				return;
			}
		
			if (ch.getLabel().equals(MENU_FILE_LOGOUT)) {    		
				mc.fileLogout();
				return;
	    	}
	    	
	    	if (ch.getLabel().equals(MENU_HELP_MANUAL)) {
	    		mc.helpAbout();  			
				return;
			}
			
	    	if (ch.getLabel().equals(MENU_HELP_ABOUT)) {    		
	    		// About opens only in the applet, as a new browser window on the server address
	    		// with Req=17. A malformed URL is ignored and leaves a null URL.
	    		if (! mna.isStartingAsApplication) {
					URL a = null;
					try {
						a = new URL(mna.getCodeBase(), mna.ADDRESS_SERVER + "?Req=17&Pag=about.html");
					} catch (MalformedURLException mfu) { 
						// ignored
					}
					
					mna.getAppletContext().showDocument(a, "_blank");
				}
				return;
			}
			
			if (ch.getLabel().equals(MENU_HELP_CONTEXT)) {    		
				// Context help is reached by dispatching a synthetic "Help" action to btnHelp,
				// whose listener helpClass attached in the constructor. btnHelp and this menu item
				// exist only in the application.
				btnHelp.dispatchEvent(new ActionEvent(mna, 
					ActionEvent.ACTION_PERFORMED, "Help") );
				return;
	    	}
    					
			//  user custom filter		
	    	if (!ch.getLabel().equals(MENU_CUSTOM)) {
		    	String usr = ch.getLabel();
		    	mna.CurrentFilter.single = mna.FILTER_CUSTOM;
		    	
		    	Vector vfilter = (Vector)mna.CurrentFilter.customFilter.get(usr);
				mna.CurrentFilter.multiple = new String[vfilter.size()];
				for (int p = 0; p < vfilter.size(); p++) 	
					mna.CurrentFilter.multiple[p] = (vfilter.elementAt(p)).toString();
			    mc.viewTitle();
				gridPanelTitle.repaintGrid();
				if (rowSelected == 0) {
					gridPanelTitle.revealRow(gridPanelTitle.getNumRows() );
					gridPanelTitle.selectRow( gridPanelTitle.getNumRows() , true);
		 		} else {
					gridPanelTitle.revealRow(rowSelected);
					gridPanelTitle.selectRow( rowSelected, true);
				}
				// imposto il custom filter
				vUsrSelected = new Vector();
				vUsrSelected.addElement(usr);
				// riporto la vista sui titoli
				setStatusBar(MENU_VIEW_TITLE);
				choice.select(mna.FILTER_GENERAL);
				return;
		    }
	    }	  	
	}
	    
    public void addImageToThumbPanel(String sig) {
    	
    	// Asks the server for one photo with Req=8 and Type=1, the photo id being the part of sig
    	// before ':'. "123:a/b.jpg" sends IdPhoto=123; a sig without ':' makes substring throw. A
    	// result code of 3 from checkServerResult ends the call, and a '1' at index 3 of the reply
    	// shows the busy box and sets serverStatus. Otherwise the first five characters are
    	// dropped and the rest is stored with listNews.addPhoto. The stored record is added to
    	// thumbPanel when its ID_PHOTO entry is set.
    	StringBuffer req = new StringBuffer();
		
		req.append("Req=8")
			.append("&SessId=").append(mna.ID_USER).append("&IdPhoto=")
			.append(sig.substring(0, sig.indexOf(":"))).append("&Type=1");			
			
		String res = mna.connect("" + req);
		
		// no reply (connection failed): nothing is added
		if (mna.checkServerResult(res) == 3)
			return;
		// server busy	    				
		if (res != null && res.charAt(3) == '1') {
			showMessageServerBusy(mna.getParameter("MESSAGE_ATTENTION"), 
				mna.getParameter("MESSAGE_SERVER_BUSY"), warningImage);
			mna.serverStatus = '1';
			
			return;
		}
		
		res = res.substring(5);
		
		listNews.addPhoto(sig, res);
		
		String[] arrNews = listNews.getPhoto(sig);   								
		// inserting photo into the thumbnails panel
		if (arrNews[MnaCommon.ID_PHOTO] != null) {   							
			thumbPanel.addImageNews(arrNews);    							
		}
    }
    
    public void addThumbImage(String sig) {
		
		// Same request and reply handling as addImageToThumbPanel. The only difference is that the
		// record goes into listImageGrid, the photo list, instead of the thumbnail panel.
		StringBuffer req = new StringBuffer();
		
		req.append("Req=8")
			.append("&SessId=").append(mna.ID_USER).append("&IdPhoto=")
			.append(sig.substring(0, sig.indexOf(":"))).append("&Type=1");			
			
		String res = mna.connect("" + req);
		
		// no reply (connection failed): nothing is added
		if (mna.checkServerResult(res) == 3)
			return;
		// server busy     				
		if (res != null && res.charAt(3) == '1') {
			showMessageServerBusy(mna.getParameter("MESSAGE_ATTENTION"), 
				mna.getParameter("MESSAGE_SERVER_BUSY"), warningImage);
			mna.serverStatus = '1';
			
			return;
		}
		
		res = res.substring(5);
		
		listNews.addPhoto(sig, res);
		
		String[] arrNews = listNews.getPhoto(sig);   								
		// inserting photo into the photo grid
		if (arrNews[MnaCommon.ID_PHOTO] != null) {   							
			listImageGrid.addImageNews(arrNews);    							
		}
	}
				
	public boolean checkNewsInResume(String sig, String type) {
		
		// Resume entries are the String[5] arrays that MyAdapter builds: [0] type code, [1]
		// agency-priority, [2] time, [3] title, [4] id. A match needs both type and id to be
		// equal, and the scan is linear in the size of the resume.
		int r = vResumeItems.size();
		String[] arrVals = null;
		
		for (int i = 0; i < r; i++) {
			
			arrVals = (String[])vResumeItems.elementAt(i);
			
			if (!type.equals(arrVals[0]) || !sig.equals(arrVals[4]))
				continue;
			// found news/photo 
			return true;			
		}
		// item not in resume
		return false;
	}
			
	public void enableAttachMenu(boolean activate) {
		
		Menu m = null;
		String l = null;
		
		// Every menu in the strip is scanned, and the first attachments item in each one is
		// enabled or disabled. The strip is repainted once at the end.
		for (int h = 0; h < mPanel.popList.length; h++) {
			m = mPanel.popList[h]; 
			
			for (int i = 0; i < m.getItemCount(); i++) { 
				l = m.getItem(i).getLabel();
				// activating/deactivating attach item 
				if (l.equals(MENU_VIEW_ATTACHMENTS)) {
					m.getItem(i).setEnabled(activate);
					break;
				}
			}
		}		
		mPanel.repaint();
	}
	
    public void enableUserProfileMenu(boolean activate) {
		
		// Enables or disables the label in the menu strip whose text is the custom menu's name;
		// only the first match is changed.
		for (int i = 0; i < mPanel.lblList.length; i++) {			
			if (mPanel.lblList[i].getText().equals(MENU_CUSTOM)) {
				mPanel.lblList[i].setEnabled(activate);
				break;
			}
		}		
		mPanel.repaint();		
	}
	
	// handling toolbar buttons
	public void exec(String imgName) {
    	
		// Toolbar counterpart of actionPerformed. It runs the same preliminaries, then dispatches
		// on the button name given to each ImageButton in the constructor, and an unknown name
		// does nothing. Unlike the menu branches, the title and news-title buttons do not request
		// focus for the grid afterwards.
		if ((MODE.equals(MENU_VIEW_LASTNEWS) || MODE.equals(MENU_VIEW_LASTPHOTO)) && lastNews != null) {
			lastNews.stopLastNews();
			lastNews = null;
		}
		
		// chiudo il dialog con gli attachments
		if (attDialog != null && attDialog.isShowing())
			attDialog.dispose();
		
		if (imgName.equals("deselAllButton")) {
			mc.modifyDeselectAll();
			return;
		} else if (imgName.equals("optionButton")) {
			mc.viewPreferences();
			return;
		} else if (imgName.equals("titleButton")) {
			// ensuring to reset column "TITLE" width to normal
			if (mna.isSearchPrevDay) {
				gridPanelTitle.setColWidth(3, 70, true, false);
				gridPanelTitle.setColWidth(5, columnTitle + 
					titleColWidth, true, true);
			}
			mna.isSearchPrevDay = false;
			mc.viewTitle();
			gridPanelTitle.repaintGrid();
			
			if (composeEvent) {
				rowSelected = 0;
				composeEvent = false;
			}
			
			if (rowSelected == 0) {
				gridPanelTitle.revealRow(gridPanelTitle.getNumRows() );
				gridPanelTitle.selectRow( gridPanelTitle.getNumRows() , true);
			} else {
				gridPanelTitle.revealRow(rowSelected);
				gridPanelTitle.selectRow( rowSelected, true);
			}
			setStatusBar(MENU_VIEW_TITLE);
			return;
		} else if (imgName.equals("newsButton")) {
			// ensuring to reset column "TITLE" width to normal
			if (mna.isSearchPrevDay) {
				gridPanelTitle.setColWidth(3, 70, true, false);
				gridPanelTitle.setColWidth(5, columnTitle + 
					titleColWidth, true, true);
			}
			mna.isSearchPrevDay = false;
			mc.viewTitleNews();
			gridPanelTitle.repaintGrid();
			
			if (composeEvent) {
				rowSelected = 0;
				composeEvent = false;
			}
			
			if (rowSelected == 0) {
				gridPanelTitle.revealRow(gridPanelTitle.getNumRows() );
				gridPanelTitle.selectRow( gridPanelTitle.getNumRows() , true);
			} else {
				gridPanelTitle.revealRow(rowSelected);
				gridPanelTitle.selectRow( rowSelected, true);
			}
			setStatusBar(MENU_VIEW_TITLE_NEWS);
			return;
		} else if (imgName.equals("onlyPhotoButton")) {
			mna.isSearchPrevDay = false;
			if (thumbPhoto) {
				mc.viewThumbPhoto();
			} else {
				mc.viewTitlePhoto();
				gridPanelTitle.repaintGrid();
				gridPanelTitle.revealRow( gridPanelTitle.getNumRows() );
			}
			setStatusBar(MENU_VIEW_TITLE_PHOTO);
			return;
		} else if (imgName.equals("lastNewsButton")) {
			mna.isSearchPrevDay = false;
			mc.viewLastNews();
			setStatusBar(MENU_VIEW_LASTNEWS);
			return;
		} else if (imgName.equals("lastPhotoButton")) {
			mna.isSearchPrevDay = false;
			mc.viewLastPhoto();
			setStatusBar(MENU_VIEW_LASTPHOTO);
			return;
		} else if (imgName.equals("searchButton")) {
			mc.viewSearch();
			setStatusBar(MENU_VIEW_REQUEST_PANEL);
			return;
		} else if (imgName.equals("exportButton")) {
			mc.filePrintSave(true, true, false);
			return;
		} else if (imgName.equals("saveButton") || imgName.equals("printButton")) {
			if (imgName.equals("printButton"))
				mc.filePrintSave(true, false, false);
			else
				mc.filePrintSave(false, false, false);
			return;
		} else if (imgName.equals("composeButton")) {
			mc.composeEvent();
			gridPanelTitle.requestFocus();
			return;
		} else if (imgName.equals("filterButton")) {
			mc.showUserFilter();
			return;
		} else if (imgName.equals("helpButton")) {
			mc.helpAbout();
			return;
		} else if (imgName.equals("helpContextButton")) {
			btnHelp.dispatchEvent(new ActionEvent(mna, 
				ActionEvent.ACTION_PERFORMED, "Help") );
			return;
		} else if (imgName.equals("logoutButton")) {
			mc.fileLogout();
			return;
		}
	}			
	
	/**
	 * Loads a preview image from PREVIEW_PHOTO_PATH plus photoPath, resolved against mna's
	 * document base, and blocks on a private MediaTracker until the image has loaded or failed.
	 * insertNews calls this once per photo row, so a grid of previews loads one image at a time on
	 * the calling thread.
	 */
	public Image getImageFromPath(String photoPath) {
		
		Image news = null;
		MediaTracker tr = new MediaTracker(this);
		
		try {
			news = mna.getImage(new URL(mna.getDocumentBase(), 
				mna.getParameter("PREVIEW_PHOTO_PATH") + photoPath));
			
		} catch (MalformedURLException me) {
			showErrorMessage(me.toString());
		}
		
		// waiting for the image to be loaded
		tr.addImage(news, 0);
		
		try { 
			tr.waitForAll(); 
		} catch (InterruptedException e){ }					
		
		return news;    	
	}
	
	/**
	 * Wakes the reload thread waiting in getListWait; both use this panel's own monitor. A notify
	 * sent while the thread is busy is kept in listNotified for its next getListWait.
	 */
	public synchronized void getListNotify() {
		listNotified = true;
		notify();
	}
	
	/**
	 * The while loop returns at once when a notify has already arrived, and waits again after a
	 * wakeup that came without one. The flag is cleared afterwards, so several notifies sent
	 * during one reload lead to a single further reload. An interrupt ends the wait as if a notify
	 * had arrived.
	 */
	public synchronized void getListWait() {
		try {
			while (!listNotified)
				wait();
		} catch(InterruptedException e) { /* exc */ }
		listNotified = false;
	}	
	
	/**
	 * Reads the text colour stored for column 2 of the row, so callers that restyle a row's
	 * background can keep its current text colour.
	 */
	public Color getRowTextColor(GridPanel gp, int row) {
		
		GridAttributes attr = gp.getCellAttributes(2, row);
		return attr.getTextColor();
	}		
	
	// showing news and photoes in a blank browser window
	public void getWindowNews(String newsSelected, String photoSelected, boolean text, boolean iec, boolean onlyVisual) {    		
		
		// newsSelected: string with the id of news separated by $
		// photoSelected: string with the id and agency of photo separated by $
		
		URL a = null;    			
		// mode is "0" when text is set, "1" when only iec is set, and "2" otherwise, so text takes
		// precedence over iec.
		String mode = null;
		
		if (text)    				
			mode = "0";			
		else if (iec)
			mode = "1";
		else
			mode = "2";
		
		// checking user profile
		CheckUserProfile cup = new CheckUserProfile(this);
		
		// News part: the selection is marked seen, then each '$'-separated id is checked on its
		// own with a Req=27 call. An id is kept when its profile state is normal, or when the
		// state is warning or disabled and the user agrees. For "11$12$13" with 12 refused, the
		// kept list is "11$13". A busy reply at any id shows the busy box and returns, which also
		// skips the photo part. If no id is kept, IdNews is sent empty.
		if (newsSelected != null) {
			
			// display hour glass cursor
			mc.setSaveCursor(true);
						    			
			// checking if news selected has to be marked as seen (by user choice "onlyVisual" may be selected)
			if (!onlyVisual)
				mc.markSeenNews(mc.createArrayNewsSelected());				
			else 
				// marking seen but not revealing current row in grid
	    		mc.putSeenNews(newsSelected);
	    								
			StringTokenizer stf = new StringTokenizer(newsSelected, "$");
			String req = "";
			String intervalsel = null;
			String resp = null;
								
			while (stf.hasMoreTokens()) {
				intervalsel = stf.nextToken();
				resp = mna.connect("Req=27&SessId=" + mna.ID_USER + "&IdNews=" + intervalsel);
				
				// server is busy
				if (resp != null && resp.charAt(3) == '1') {
	    							
					showMessageServerBusy(mna.getParameter("MESSAGE_ATTENTION"), 
					mna.getParameter("MESSAGE_SERVER_BUSY"), warningImage);
					mna.serverStatus = '1';
					// removing hour glass cursor
					mc.setSaveCursor(false);
					return;
				}
				
				// handling multiple news check
				int checkState = cup.checkMultipleNewsProfile(resp);
				
				if	(checkState == cup.WARNING_STATE || checkState == cup.DISABLED_STATE) {					
					// user choice					
					if (cup.getUserChoose())
						req += intervalsel + "$";									
				
				} else if (checkState == cup.NORMAL_STATE) 
					req += intervalsel + "$";
			}
							
			// removing trailing separator
			if (!req.equals(""))
				req = req.substring(0, req.length() - 1);
			
			// The server address, session id, kept ids and mode make up one Req=9 query. It is
			// resolved against mna's code base and opened in a single new window.
			String s = mna.ADDRESS_SERVER + "?Req=9&SessId=" + mna.ID_USER + "&IdNews=" + req + "&Mode=" + mode;    			
    				
			try {					
				a = new URL(mna.getCodeBase(), s);
			} catch (MalformedURLException mfu) {
				mfu.printStackTrace();
				showErrorMessage(mfu.toString());
			}
					
			mna.getAppletContext().showDocument(a, "_blank");				
			// removing hour glass cursor
			mc.setSaveCursor(false);
		}		
		
		// opening photo in an blank window (using showDocument every time)
		
		if (photoSelected == null)
			return;
	
		mc.setSaveCursor(true);
				
        // retrieving selected news by user
    	StringTokenizer stf = new StringTokenizer(photoSelected, "$");
		String intervalsel = null;
		
		String photoPath = null;
					
		// Each photo token has the form id:path-agency-product and is split on '-'. The part of
		// the id before ':' is profile-checked, and the part after ':' is the photo path.
		// "77:a/b.jpg-AG-Prod X" opens Photo=a/b.jpg with Agency=AG and Product=Prod_X. One window
		// opens per accepted photo.
		while (stf.hasMoreTokens()) {
			
			StringTokenizer stfVals = new StringTokenizer(stf.nextToken(), "-");
		
			intervalsel = stfVals.nextToken();
			String agency = stfVals.nextToken();
			String product = stfVals.nextToken();   					
			
			if (!onlyVisual)
				mc.markSeenPhoto(intervalsel);
			else 
	    		putSeenNews(intervalsel);
	    	
			a = null;
	    								    			
			// single check of user profile
			int checkState = cup.checkMultiplePhotoProfile(intervalsel.substring(0, intervalsel.indexOf(":")));
			
			// user choice asked only for warning or disabled state
			boolean check = (checkState != cup.DISABLED_STATE && checkState != cup.WARNING_STATE) 
				|| cup.getUserChoose();
			
			if (check) {
				photoPath = intervalsel.substring(intervalsel.indexOf(":") + 1);
				
				try {
					a = new URL(mna.getCodeBase(), mna.ADDRESS_SERVER + "?Req=19" +
						"&SessId=" + mna.ID_USER + "&Photo=" + photoPath + "&Res=raw&Agency=" + agency + 
						"&Product=" + product.replace(' ', '_'));

				} catch (MalformedURLException mfu) {
					mc.setSaveCursor(false);
					showErrorMessage(mfu.toString());
				}

				mna.getAppletContext().showDocument(a, "_blank");
			}
		}
		
		mc.setSaveCursor(false);
	}
	
	// filling row i of title grid with news data
	public void insertNews(String[] arrNews, int i, boolean repaint, String itmSearch) {
			
		// Fills title row i from one news record. Rows already in the resume get the flat resume
		// colour and the "X" mark in column 6; other rows take seenBackColor when they are seen
		// and marking is on. For photos, itmSearch "2" with thumbSearch set puts a preview image
		// in column 1 through the blocking getImageFromPath; otherwise column 1 gets the text or
		// photo icon. Column 8 receives "1" or "2" and column 7 the id, which the click and key
		// handlers read back.
		if (checkNewsInResume(arrNews[MnaCommon.ID_NEWS], arrNews[MnaCommon.TYPE_NEWS]))  {						
			// flat background for news inserted in resume
			gridPanelTitle.setRowAttributes(i, 
				new GridAttributes(gridPanelTitle, null, null, new Color(225, 213, 175), 
				0, 0), true);
			
			// marking news as inserted in resume
			gridPanelTitle.setCellText(6, i, "X", true);
			
		} else {
		
			// changing background for news 
			if (makeSeenSelection && seenNews.containsKey(arrNews[MnaCommon.ID_NEWS])) {			
				// background set with same color (only swap select color)					
				gridPanelTitle.setRowAttributes(i, new GridAttributes(gridPanelTitle,
					null, getRowTextColor(gridPanelTitle, i), seenBackColor, 0, 0), false);
			}
		}
		
		if (arrNews[MnaCommon.TYPE_NEWS].equals("1")) {
			gridPanelTitle.setCellData(1, i, newsIcon, repaint);
			// hidden col for news type (1 text; 2 photo)
			gridPanelTitle.setCellText(8, i, "1", repaint);
									
		} else {
			
			// photo	
			// setting thumbnail if user chose a photo search with "show preview" options 
			if (itmSearch.equals("2") && thumbSearch) {
				
				// showing photo preview
				Image img = getImageFromPath(arrNews[MnaCommon.PATH_SMALL_PHOTO]);
				gridPanelTitle.setCellData(1, i, img, repaint);
				gridPanelTitle.setCellText(8, i, "2", repaint);
				
			} else {
				gridPanelTitle.setCellData(1, i, photoIcon, repaint);
				// hidden col for news type (1 text; 2 photo)
				gridPanelTitle.setCellText(8, i, "2", repaint);
			}
		}					
	
		// Column 2 joins agency and priority with '-'; for example, agency AG and priority 3 give
		// "AG-3".
		gridPanelTitle.setCellText(2, i,arrNews[MnaCommon.AGENCY_NEWS] + "-" + arrNews[MnaCommon.PRIORITY_NEWS], repaint);	
		gridPanelTitle.setCellText(3, i,arrNews[MnaCommon.TIME_NEWS], repaint);
 		gridPanelTitle.setCellText(4, i,arrNews[MnaCommon.CATEGORY_NEWS], repaint);
 		gridPanelTitle.setCellText(5, i,arrNews[MnaCommon.TITLE_NEWS], repaint);    								    	
 		// hidden text
 		gridPanelTitle.setCellText(7, i,arrNews[MnaCommon.ID_NEWS], false);
	}
	
	// inserting news in resume
	public boolean insertNewsInResume(String[] arrVals) {
		
		// Appends a resume entry unless one with the same type ([0]) and id ([4]) already exists,
		// in which case it returns false. MyAdapter adds a row to an open resume dialog only when
		// this returns true.
		String[] arrSaved = null;		
		int r = vResumeItems.size();		
		
		for (int i = 0; i < r; i++) {
									
			arrSaved = (String[])vResumeItems.elementAt(i);
												
			if (!arrSaved[0].equals(arrVals[0]) || !arrSaved[4].equals(arrVals[4]))
				continue;
			// news/photo already inserted
			return false;			
		}
									
		// adding row
		vResumeItems.addElement(arrVals);		
		// news/photo successfully inserted in resume
		return true;
	} 					
	
	/* ItemListener methods implementation */
	public void itemStateChanged(ItemEvent ie) {
		
		// A null selection ends the handler before anything changes.
		if (choice.getSelectedItem() == null)
			// non ho nulla da visualizzare
	   		return;
	    	
	   	// The listener stays removed for the duration of the reload; run adds it back after
	   	// mc.getNewsFiltered, so further combo changes are not handled until then. The grid is
	   	// emptied right away.
	   	choice.removeItemListener(this);
	   	
	   	// svuotare griglia		
		gridPanelTitle.deleteRows(1, gridPanelTitle.getNumRows());
	    	    	
		// prensendo il valore della chiave prescelto
		mna.strCurrentFilter = choice.getSelectedItem();
		
		if (!choice.getSelectedItem().equals(mna.FILTER_CUSTOM)) {
		        		    
			String item = choice.getSelectedItem();
			
			if (item.equals(mna.FILTER_GENERAL)) {
		    	mna.CurrentFilter.single = mna.FILTER_GENERAL;
		    	filterPanel.arrSelItem[0] = null;
		    	
			} else {
				// read decode array
				StringTokenizer stf = new StringTokenizer(item, "-");
		       	int count = stf.countTokens();
		       	String first = stf.nextToken();
				String second = stf.nextToken();
				String third = null;
		       	
		       	if (count == 3) {
		    		// filtro particolare
		    		third = stf.nextToken();
		    		// getting decoded value
		    		String decDate =  FilterPanel.decodeQbx.get(second).toString();
		    		
		    		mna.CurrentFilter.single = first + "-" + decDate + "-" + third;
					filterPanel.arrSelItem[0] = first + "-" + second + "-" + third;				
				} else {
					
					if (count == 2) {	
						
						mna.CurrentFilter.single = first + "-" + FilterPanel.decodeQbx.get(second).toString();
						filterPanel.arrSelItem[0] = null;
							
					} else {
							
						// Agency
						mna.CurrentFilter.single = first;
						filterPanel.arrSelItem[0] = null;
					}
				}		
			}				
		} else {
			// custom selection
		    mna.CurrentFilter.single = mna.FILTER_CUSTOM;
		    
		    // Custom selection: each entry "a", "a-b" or "a-b-c" of CurrentFilter.multiple is
		    // turned back into display form by searching decodeQbx for the key whose value equals
		    // b. With "Sport" mapped to "S1", "AG-S1-X" becomes "AG-Sport-X" and "AG" stays "AG".
		    // When no key matches, the text "null" takes the key's place.
		    String substring = null;
			String reqPart1 = null, reqPart2 = null, reqPart3 = null;
			String reqstring = null;
			StringTokenizer stf2 = null;
			// building string series
		    int x = mna.CurrentFilter.multiple.length;
			filterPanel.arrSelItem = new String[x];
			
		 	for (int i = 0; i < x; i++) {
                                    				
				reqstring = mna.CurrentFilter.multiple[i];
				stf2 = new StringTokenizer(reqstring, "-");
						
				reqPart1 = stf2.nextToken();
				reqPart2 = stf2.hasMoreTokens() ? stf2.nextToken() : null;
				reqPart3 = stf2.hasMoreTokens() ? "-" + stf2.nextToken() : "";
				
				// getting the key whose decoded value matches
				String decDate =  null;
				
				for (Enumeration e = FilterPanel.decodeQbx.keys(); e.hasMoreElements();) {
					
					reqstring = "" + e.nextElement();
					substring = "" + FilterPanel.decodeQbx.get(reqstring);
					
					if (!substring.equals(reqPart2)) 
						continue;
					
					decDate = reqstring;
					break;
				}
					
				filterPanel.arrSelItem[i] = reqPart2 == null ? reqPart1 : reqPart1 + "-" + decDate + reqPart3;			
					
			}  
		}		
		
		// riporto la vista sui titoli
		((CardLayout)view.getLayout()).show(view, MENU_VIEW_TITLE);
		// The title card is shown before the reload starts; getListNotify then lets run perform
		// the reload on the engine thread.
		setStatusBar(MENU_VIEW_TITLE);
		
		// waking up the thread that reloads the filtered news
		getListNotify();
    }
		
	/**
	 * Reads mnb_pref.txt from the working directory, but only for the application or when
	 * mc.checkPrivileges() returns true; if the file does not exist, all defaults stay. Lines come
	 * in a fixed order: heading, polling time, request time, beep, message, XML view, photo panel,
	 * thumbnails and search previews. After a skipped line come the titles font and the text font;
	 * after further skipped lines come five column widths, the background colour, the foreground
	 * colour and the filter line. Only IOException is caught, so a malformed number or a short
	 * file throws out of the constructor.
	 */
	private void loadPreferences() {
		
		// loading user preferences only for stand alone application or for
		// logged user with privileges
		if (!mna.isStartingAsApplication && !mc.checkPrivileges())
			return;	
		
		// checking for preference file mnb_pref.txt
		File f = new File("mnb_pref.txt");
			
		if (!f.exists())
			return;
			
		StringTokenizer stf;
		// file streams for loading preferences saved
		BufferedReader preferReader = null;
		// declares a string to hold each line of the file
	    String line = null;
	    
		try {
			
			preferReader = new BufferedReader(new InputStreamReader(new FileInputStream(f.getAbsolutePath())));
		} catch (IOException io) {
			io.printStackTrace();
		    return;
		}     
		        
        try {
            // skipping heading        	
        	preferReader.readLine();
        	// reading times
            line = preferReader.readLine();
			
			// variable not set, quit method
			if (line == null)
				return;
			
			// Only the polling-time line is tested for end of file. A file that ends after the
			// heading leaves every preference at its default; every later line must be present.
			mna.TIME_POLLING = Integer.parseInt(line);
			mna.TIME_REQUEST = Integer.parseInt(preferReader.readLine());
			mna.isBeep = (preferReader.readLine()).equals("true");
			mna.isMessage = (preferReader.readLine()).equals("true");
			// loading visualized xml value (not considered for stand alone application)
			if (mna.isStartingAsApplication) {

				// default statement
				bVisualizedXML = false;
				preferReader.readLine();
				
			} else {
				bVisualizedXML = (preferReader.readLine()).equals("true");			
			}
							  
			photoPanel = (preferReader.readLine()).equals("true");			
			thumbPhoto = (preferReader.readLine()).equals("true");
			thumbSearch = (preferReader.readLine()).equals("true");
			
	        preferReader.readLine();
			// reading font values
			line = preferReader.readLine();
			// Fonts are stored as "name,style,size"; for example, "Dialog,0,12" gives a plain
			// 12-point Dialog font.
			stf = new StringTokenizer(line, ",");
			mna.appTitlesFont = 
				new Font(stf.nextToken(), Integer.parseInt(stf.nextToken()), Integer.parseInt(stf.nextToken()));
	        
			line = preferReader.readLine();
			stf = new StringTokenizer(line, ",");
					
			mna.appTextFont = 
				new Font(stf.nextToken(), Integer.parseInt(stf.nextToken()), Integer.parseInt(stf.nextToken()));
				
			// reading columns dimensions
			preferReader.readLine();
			// reading column values
			line = preferReader.readLine();
			stf = new StringTokenizer(line, ",");
						
			// Five comma-separated integers fill mna.arrPrefCol[0] to [4], in the order they
			// appear on the line.
			mna.arrPrefCol[0] = Integer.parseInt(stf.nextToken());
			mna.arrPrefCol[1] = Integer.parseInt(stf.nextToken());
			mna.arrPrefCol[2] = Integer.parseInt(stf.nextToken());
			mna.arrPrefCol[3] = Integer.parseInt(stf.nextToken());
			mna.arrPrefCol[4] = Integer.parseInt(stf.nextToken());
				
			preferReader.readLine();
			// reading background colors
			line = preferReader.readLine();
			stf = new StringTokenizer(line, ",");
			// Colours are three comma-separated components; for example, "255,255,255" gives
			// white.
			mna.backColor =	new Color(Integer.parseInt(stf.nextToken()), 
			Integer.parseInt(stf.nextToken()), Integer.parseInt(stf.nextToken()));	
				
			preferReader.readLine();
			// reading foreground grid colors
			line = preferReader.readLine();
			stf = new StringTokenizer(line, ",");
			mna.foreColor = new Color(Integer.parseInt(stf.nextToken()), 
			Integer.parseInt(stf.nextToken()), Integer.parseInt(stf.nextToken()));
				
			preferReader.readLine();
			
			// loading filter parts
			line = preferReader.readLine();
			
			// standard filter forced if general line is read
			if (line.equals(mna.FILTER_GENERAL)) {
								
				// A filter line equal to FILTER_GENERAL clears the custom filter. Any other line
				// is a comma-separated list of entries kept as CurrentFilter.multiple, which
				// itemStateChanged and reloadNews split into their one to three dash parts.
				mna.CurrentFilter.multiple = null;

			} else {
		
				stf = new StringTokenizer(line, ",");		
				// loading parts filter
				mna.CurrentFilter.multiple = new String[stf.countTokens()];
			
				int i = 0;
				while (stf.hasMoreTokens()) {
					mna.CurrentFilter.multiple[i] = stf.nextToken();
					++i;
				}
			}
			
        } catch (IOException e) {	
        	e.printStackTrace();
        } finally {
        	// closed on every way out, the early return included
        	try {
        		preferReader.close();
        	} catch (IOException e) { }
        }
	}	
				
	public void paint(Graphics g) {
		
		// paint draws nothing itself; each time it is called, it resets the panel's bounds to its
		// current size at the origin.
		Dimension d = getSize();
		super.setBounds(0, 0, d.width, d.height);
		this.setBounds(0, 0, d.width, d.height);
	}
	
	// marking news as "currenlty selected" using mark seen
	public void putSeenNews(String idSel) {
		
		// An id already present is left as it is; a new id is stored as its own value.
		if (seenNews.containsKey(idSel))
			return;

		seenNews.put(idSel, idSel);
	}
	
	public void reloadNews(String response) {
    	
		// Rebuilds the title grid from a server reply. listNews parses the reply before the busy
		// check, and a '1' at index 3 shows the busy box and leaves the grid untouched. Otherwise
		// the grid is cleared and nNews rows are allocated. Passing records are written compactly
		// from row 1 using count, and the unused rows at the end are deleted. The combo and column
		// sorting are disabled while rows are written and enabled again at the end.
		Vector newsReloaded = listNews.createNewsFirstTime(response, false);
		
    	// visualizzo un messaggio per il sistema occupato
    	if (response != null && response.charAt(3) == '1') {    		    			
    		showMessageServerBusy(mna.getParameter("MESSAGE_ATTENTION"), 
				mna.getParameter("MESSAGE_SERVER_BUSY"), warningImage);
			mna.serverStatus = '1';
			
	    	return;
    	}
    	
    	// delete rows starting from first row
	    gridPanelTitle.deleteRows(1, gridPanelTitle.getNumRows());  	    			  
	     
	    int nNews = newsReloaded.size();
	    
		choice.setEnabled(false);
		// sorting disabled while inserting
		gridPanelTitle.setSortEnable(false);
  	  	  	  	    	  
    	// allocating rows for reloaded news
    	gridPanelTitle.insertRows(1, nNews);
	    				
	    // last filled row
		int count = 0;
		
		boolean filter = false;
		
		// row white space adjust
		if (applyUserFilter) {
			
			// While applyUserFilter is set, the time column widens to 150 and the title column
			// gives up 80; for example, 505 becomes 425 with titleColWidth 0.
			gridPanelTitle.setColWidth(3, 150, true, false);	
			gridPanelTitle.setColWidth(5, columnTitle - 80 + titleColWidth, true, true);											
		
		} else {
			
			// adjusting row white space	
			gridPanelTitle.setColWidth(3, 70, true, false);		
			gridPanelTitle.setColWidth(5, columnTitle + titleColWidth, true, true);								    				
		}	  	
	    
	    String checkNews;
	    
	    // checking current filter selected by user
	    String itemSearch = choice.getSelectedItem();		
    	
    	// creating filtered vector of news
    	for (int nextItem = 0; nextItem < nNews; nextItem++) {
			
			// filter starts true for every record, so with FILTER_GENERAL selected every record
			// passes except the repeats skipped below.
			filter = true;
			// reading news content
			String[] arrNews = (String[])newsReloaded.elementAt(nextItem);    				
    		
			// check repeated news
			if (arrNews[MnaCommon.TYPE_NEWS].equals("1") && count > 0) {
				// checking news repeted
				checkNews = arrNews[MnaCommon.TITLE_NEWS];
				
				// same news already in the last filled row
				if (checkNews.equals(gridPanelTitle.getCellText(5, count)) 
					&& arrNews[MnaCommon.TIME_NEWS].equals(gridPanelTitle.getCellText(3, count))) {
					// A text record is dropped only when its title and time equal those of the
					// last filled row. Repeats separated by another row are therefore both kept.
					continue;
				}
			}
			
			// custom filter selected by user from menu
			if (itemSearch.equals(mna.FILTER_CUSTOM)) {
					
				// Custom filter: an item passes if any entry "a", "a-b" or "a-b-c" in
				// CurrentFilter.multiple matches. b, if given and not ALL, must be one of the
				// space-separated tokens of arrNews[7], c, if given, must equal arrNews[4] and a
				// must equal arrNews[2]. If the scan ends without a match, numCustomItem equals the
				// entry count and the item is dropped.
				int numCustomItem = 0;
			
				for ( numCustomItem = 0; numCustomItem < mna.CurrentFilter.multiple.length; ++numCustomItem) {
					
					StringTokenizer stf = new StringTokenizer(mna.CurrentFilter.multiple[numCustomItem], "-");
						
					String reqPart1 = stf.nextToken();
					String reqPart2 = stf.hasMoreTokens() ? stf.nextToken() : null;
					String reqPart3 = stf.hasMoreTokens() ? stf.nextToken() : null;
											
					// comparing items
					int c = 0; 
					// A record whose product field is blank yields no tokens, so this loop never
					// runs and no custom entry matches the record, not even one that names only
					// the agency.
					StringTokenizer stf2 = new StringTokenizer(arrNews[MnaCommon.PRODUCT_ID_NEWS].trim(), " ");
				
					String agency = arrNews[MnaCommon.AGENCY_NEWS];
					String category = arrNews[MnaCommon.CATEGORY_NEWS];
										
					int cToken = stf2.countTokens();
					String token = null;
									
					while (c < cToken) {
					
						token = stf2.nextToken();    					
						if (reqPart2 != null && !reqPart2.equals("ALL") && !reqPart2.equals(token)) {
							c++;
							continue;           							
						} else if (reqPart3 != null && !reqPart3.equals(category)) {
							c++;
							continue;
						} else if (!reqPart1.equals(agency)) {
							c++;
							continue;
						}
						
						// news found
						break;
					}
									
					// comparing elements if a news has not been found still
					if (c == cToken) 
						// news not found, checking following custom items
						continue;
									
					// news satisfies filter
					filter = true;
					break;	
    			}												
												
				// checking if news is contained in custom structure
				if (numCustomItem == mna.CurrentFilter.multiple.length)						
					// custom filter and no satisfying news
					filter = false;
							
			// default order filter (country, categoria, agency)
			} else if (!itemSearch.equals(mna.FILTER_GENERAL)) {
	    			
    			// Standard filter: the first part of the combo item is the agency, and the second
    			// is a key of decodeQbx. When the decoded value is "ALL" and the agency matches,
    			// the record passes. Otherwise one of the space-separated product tokens must
    			// equal the decoded value and the agency must match. With agency "AG" and decoded
    			// value "S1", a record from AG with products "S2 S1" passes.
    			StringTokenizer stf = new StringTokenizer(itemSearch, "-");
									
				String reqPart1 = stf.nextToken();    					
				// getting original value
				String reqPart2 = stf.nextToken();
				String agency = arrNews[MnaCommon.AGENCY_NEWS];
				
				// "ALL" category: news filtered only for agency
				if (FilterPanel.decodeQbx.get(reqPart2).toString().equals("ALL") && reqPart1.equals(agency)) {
					// news filtered for agency, not to check others
					filter = true;
					
    			} else {
					
    				// checking if news is contained inside category
    				StringTokenizer stf2 = new StringTokenizer(arrNews[MnaCommon.PRODUCT_ID_NEWS].trim(), " ");
						
						int cToken = stf2.countTokens();
						int h = 0;
						String token = null;
						
						while (h < cToken) {
							token = stf2.nextToken();
								
							if (!FilterPanel.decodeQbx.get(reqPart2).toString().equals(token)) {
								h++;
								continue;           							
							} else if (!reqPart1.equals(agency)) {
								h++;
								continue;
							}
							// news found
							filter = true;
							break;
						}
												
						// comparing elements if a news has not been found still 
						if (h == cToken)
							filter = false;
				}
			} if (!filter) {
				// NEWS DOESN'T SATISFY FILTER
				continue;
			}
			
			// moving to the next row to fill
			++count;
	    	
	    	// count advances only for passing records, so it always names the row being written.
	    	if (checkNewsInResume(arrNews[MnaCommon.ID_NEWS], arrNews[MnaCommon.TYPE_NEWS]))  {	    		
	    		
	    		// news found, changing aspect
	    		gridPanelTitle.setRowAttributes(count, 
	    			new GridAttributes(gridPanelTitle, null, null, new Color(225, 213, 175), 
	    			0, 0), true);
	    			
	    		// marking news as inserted in resume
	    		gridPanelTitle.setCellText(6, count, "X", true);
				
				listNews.setSelected(gridPanelTitle.getCellText(7, count), 
				gridPanelTitle.getCellText(8, count), true);
	    		
	    	} else if (seenNews.containsKey(arrNews[MnaCommon.ID_NEWS])) {
	    		
	    		// changing background for news seen
				gridPanelTitle.setRowAttributes(count, 
					new GridAttributes(gridPanelTitle, null, null, seenBackColor, 0, 0), 
					false);
	    	}
			
			// text news or photo
			if (arrNews[MnaCommon.TYPE_NEWS].equals("1")) {
				
				gridPanelTitle.setCellData(1, count, newsIcon, false);			
			
				// hidden col for news type (1 text; 2 photo)
				gridPanelTitle.setCellText(8, count, "1", false);
			
			}
			else {
				
				gridPanelTitle.setCellData(1, count, photoIcon, false);							
				// hidden col for news type (1 text; 2 photo)
				gridPanelTitle.setCellText(8, count, "2", false);
			}
			
			// Columns 2 to 5 and hidden column 7 are written with repaint off; the single
			// repaintGrid after the loop draws them.
			gridPanelTitle.setCellText(2,count, arrNews[MnaCommon.AGENCY_NEWS] + "-" + arrNews[MnaCommon.PRIORITY_NEWS], false);
			gridPanelTitle.setCellText(3, count, arrNews[MnaCommon.TIME_NEWS], false);
			gridPanelTitle.setCellText(4, count, arrNews[MnaCommon.CATEGORY_NEWS], false);
			gridPanelTitle.setCellText(5, count ,arrNews[MnaCommon.TITLE_NEWS], false);		
			// hidden text
			gridPanelTitle.setCellText(7, count, arrNews[MnaCommon.ID_NEWS], false);
    	}
    	
    	// removing extra (not filtered) rows 
		gridPanelTitle.deleteRows(count + 1, nNews - count);
		
		// With 10 records of which 7 pass, rows 8 to 10 have just been deleted; revealRow then
		// scrolls to the last kept row.
		gridPanelTitle.repaintGrid();
		gridPanelTitle.revealRow(count);
		
		MODE = MENU_VIEW_TITLE;
	    choice.setEnabled(true);
	    // row re-ordering allowed again
	    gridPanelTitle.setSortEnable(true);
	    
	    // displaying news filtered
		((CardLayout)view.getLayout()).show(view, MENU_VIEW_TITLE);
			    		
   		// unactivating filter after loading news
   		if (filterDialog != null) {
	   		// An open filter dialog is disposed once its filter has been applied to the grid.
	   		filterDialog.dispose();		   		
   			filterDialog = null;
   		}	 
   		setStatusBar(MENU_VIEW_TITLE);
    }
	
	// removing news/photo from resume
	public boolean removeNewsFromResume(String idRow, String type) {
		
		// Removes only the first entry whose type ([0]) and id ([4]) match, and returns true; when
		// none matches, the resume is left unchanged.
		String[] arrVals = null;		
		int r = vResumeItems.size();		
		
		for (int i = 0; i < r; i++) {
									
			arrVals = (String[])vResumeItems.elementAt(i);
												
			if (!arrVals[0].equals(type) || !arrVals[4].equals(idRow))
				continue;
			// news found and deleted
			vResumeItems.removeElementAt(i);
			return true;
					
		}
															
		// news not found
		return false;
	} 					
		
	/**
	 * Empties the title grid below its header row; no other state is changed.
	 */
	public void resetNewDay() {
		
		// delete rows starting from first row
		gridPanelTitle.deleteRows(1, gridPanelTitle.getNumRows());
				
	}
	
	/**
	 * Lays out the last-photo panel by hand. The canvas is centred across mna's width at y 20; an
	 * 800-wide applet with a 500-wide canvas gives x 150. txtPhotoInfo goes below the canvas with
	 * the canvas width and a height of mna's height minus the canvas height minus 140 (160 on
	 * Mac); heights of 600 and 300 give 160. The panel is emptied and both components added again,
	 * then the text is rebuilt from the info array stored in the canvas.
	 */
	public void resizePanelLastPhoto() {
		
		// getting info array stored into image canvas
		String[] info = imageLastPhotoCanvas.getPhotoInfo();
		// locating image in the center of the panel
		imageLastPhotoCanvas.setLocation((mna.getBounds().width - imageLastPhotoCanvas.getBounds().width) / 2, 20);
		
		// removing old components from panel
		imgPanelLastPhoto.removeAll();
		
        imgPanelLastPhoto.add(imageLastPhotoCanvas);
        imageLastPhotoCanvas.repaint();
        imgPanelLastPhoto.repaint();        	                                    
        // setting info photo panel        
        if (mna.isMac) {
	        txtPhotoInfo.setBounds(imageLastPhotoCanvas.getBounds().x, imageLastPhotoCanvas.
	        	getBounds().height + 20, imageLastPhotoCanvas.getBounds().width, mna.getBounds().height - 
				imageLastPhotoCanvas.getBounds().height - 160);

        } else {
	        txtPhotoInfo.setBounds(imageLastPhotoCanvas.getBounds().x, imageLastPhotoCanvas.
	        	getBounds().height + 20, imageLastPhotoCanvas.getBounds().width, mna.getBounds().height - 
				imageLastPhotoCanvas.getBounds().height - 140);
        }
				        
        // filling photo info text
        txtPhotoInfo.setText("");
        txtPhotoInfo.append(LISTIMAGE_AUTHOR + ": " + info[MnaCommon.AUTHOR_PHOTO] + "\n");
        txtPhotoInfo.append(LISTIMAGE_AGENCY + ": " + info[MnaCommon.AGENCY_PHOTO] + "\n");
                                    
        // The size line reads like "640x480 pixels", built from the width and height fields of the
        // info array.
        txtPhotoInfo.append(LISTIMAGE_DIMENSION + ": " + info[MnaCommon.WIDTH_PHOTO] + "x" + info[MnaCommon.HEIGHT_PHOTO] + " pixels" + "\n");        	        
        txtPhotoInfo.append(LISTIMAGE_KEYWORDS + ": " + info[MnaCommon.KEYWORD_PHOTO] + "\n");
        txtPhotoInfo.append(LISTIMAGE_TITLE + ": " + info[MnaCommon.TITLE_PHOTO] + "\n");                
        txtPhotoInfo.append(LISTIMAGE_DESCRIPTION + ": " + info[MnaCommon.TEXT_PHOTO]);                        
                                    
        imgPanelLastPhoto.add(txtPhotoInfo);
	}
    /* Runnable method implementations */		
    public void run() {
			
		// Runs on the engine thread created in the constructor: one initial load, then an endless
		// loop. Each turn sleeps in getListWait until getListNotify, reloads with the current
		// filter and scrolls to the last row. A notify sent while this thread is not waiting is
		// taken by its next getListWait.
		if (listNews != null) {
			// retrieving news first time
			mc.getNewsFirstTime();											
		}			
		
   		// attendo lo giro successivo
   		while (true) {
   			
   			// attendo
   			getListWait();
		
			// listNews is checked before each reload. The listener removed in itemStateChanged is
			// added back only after mc.getNewsFiltered returns.
			if (listNews != null) {
					
				// news filtering    						
				mc.getNewsFiltered(true);
				
		    	// adjusting view
		    	gridPanelTitle.revealRow(gridPanelTitle.getNumRows() );
		    	
		    	choice.addItemListener(this);
    		}
		}				
    }
    
    // definisco il metodo per il salvataggio automatico
	public void setAutomaticSaving() {
				
			
		// Asks for a target file in a save dialog; a cancelled dialog leaves automatic saving as
		// it was. autoPhotoDir is set to the chosen directory and the flag switched on only after
		// the new stream is open.
		FileDialog filePhoto = new FileDialog(new Frame(),
							mna.getParameter("NEWS_FILE_CHOOSE"), FileDialog.SAVE);
		
		filePhoto.show();
		String newsfile = filePhoto.getFile();
		String newsdir = filePhoto.getDirectory();
		
		if (newsfile == null || newsfile.equals("")) 
			return;
				
		try {				
				
			// creating file used as output stream (existing file is overwritten); the stream of
			// an earlier activation is closed once the new one is open
			FileOutputStream opened = new FileOutputStream(newsdir + newsfile, false);
			if (mna.autoPrintStream != null)
				mna.autoPrintStream.close();
			mna.autoPrintStream = opened;
		} catch (IOException fioe) {
			fioe.printStackTrace();
			showErrorMessage(fioe.toString());
			return;				
		}
		// storing dir for automatic photos
		mna.autoPhotoDir = newsdir;
		mna.isAutomaticSaving = true;
	}	
	
	// caricando le etichette dal file
	private void setEnvVariables() {
				
		
		/*  GETTING MESSAGES */
		MESS_WAIT_FOR_GRID = mna.getParameter("MESSAGE_WAIT_FOR_GRID");
		// All labels come from parameters of mna. The menu labels also serve as comparison keys in
		// actionPerformed and as card names in view, so if two parameters had the same text, the
		// earlier branch would take both items.
		MESS_DONE = mna.getParameter("MESSAGE_DONE");
		MSG_NO_NEWS_SELECTED = mna.getParameter("MESSAGE_NO_NEWS_SELECTED");
		MSG_TOO_MANY_NEWS_SELECTED = mna.getParameter("MESSAGE_TOO_MANY_NEWS_SELECTED");
		MSG_NO_PHOTO_SELECTED = mna.getParameter("MESSAGE_NO_PHOTO_SELECTED");
		MSG_ROW_NOTEXT = mna.getParameter("MESSAGE_NEWS_NOTEXT");
		MSG_ROW_NOPHOTO = mna.getParameter("MESSAGE_NEWS_NOPHOTO");
		MSG_VIS_IMAGE = mna.getParameter("MESSAGE_VISUALIZE_IMAGE");
		
		TYPE = mna.getParameter("APPLET_TYPE");
        AGENCY = mna.getParameter("APPLET_AGENCY");
        HOUR = mna.getParameter("APPLET_HOUR");
        DATE = mna.getParameter("APPLET_DATE");
        CATEGORY = mna.getParameter("APPLET_CATEGORY");
        TITLE = mna.getParameter("APPLET_TITLE");        
        
        LISTIMAGE_AUTHOR = mna.getParameter("LISTIMAGE_PHOTO_AUTHOR");
        LISTIMAGE_AGENCY = mna.getParameter("LISTIMAGE_PHOTO_AGENCY");
        LISTIMAGE_DIMENSION = mna.getParameter("LISTIMAGE_PHOTO_DIMENSION");
        LISTIMAGE_KEYWORDS = mna.getParameter("LISTIMAGE_PHOTO_KEYWORDS");
        LISTIMAGE_DESCRIPTION = mna.getParameter("LISTIMAGE_PHOTO_TEXT");
        LISTIMAGE_TITLE = mna.getParameter("LISTIMAGE_PHOTO_TITLE");        
        
        // MENU
        MENU_FILE = mna.getParameter("APPLET_MENU_FILE");
        MENU_FILE_SAVE = mna.getParameter("APPLET_MENU_FILE_SAVE");  
        MENU_FILE_PRINT = mna.getParameter("APPLET_MENU_FILE_PRINT");
        
        MENU_FILE_PRINT_SAVE = mna.getParameter("APPLET_MENU_FILE_PRINT_SAVE");  
        MENU_FILE_PRINT_TITLES = mna.getParameter("APPLET_MENU_FILE_PRINT_TITLES");        
        MENU_FILE_SAVE_TITLES = mna.getParameter("APPLET_MENU_FILE_SAVE_TITLES");
        
        MENU_FILE_LOGOUT = mna.getParameter("APPLET_MENU_FILE_LOGOUT");
        MENU_MODIFY = mna.getParameter("APPLET_MENU_MODIFY");
        
        MENU_MODIFY_UNDO = mna.getParameter("APPLET_MENU_MODIFY_UNDO");
        MENU_MODIFY_SELECT = mna.getParameter("APPLET_MENU_MODIFY_SELECT");
        MENU_MODIFY_SELECT_ALL = mna.getParameter("APPLET_MENU_MODIFY_SELECT_ALL");
        MENU_MODIFY_DESELECT_ALL = mna.getParameter("APPLET_MENU_MODIFY_DESELECT_ALL");
        MENU_MODIFY_COMPOSE_EVENT = mna.getParameter("APPLET_MENU_MODIFY_COMPOSE_EVENT");
        MENU_MODIFY_CLIPBOARD = mna.getParameter("APPLET_MENU_MODIFY_CLIPBOARD");
        MENU_MODIFY_RIEPILOGO = mna.getParameter("APPLET_MENU_MODIFY_RIEPILOGO");
        MENU_USER_FILTER = mna.getParameter("APPLET_MENU_MODIFY_USER_FILTER");
        MENU_MODIFY_CANCEL_FILTER = mna.getParameter("APPLET_MENU_MODIFY_CANCEL_FILTER");
        MENU_MODIFY_VIEW_FILTER = mna.getParameter("APPLET_MENU_MODIFY_VIEW_FILTER");
        
        MENU_VIEW = mna.getParameter("APPLET_MENU_VIEW");
        MENU_VIEW_TITLE = mna.getParameter("APPLET_MENU_VIEW_TITLE");
        MENU_VIEW_TITLE_NEWS = mna.getParameter("APPLET_MENU_VIEW_TITLE_NEWS");
        MENU_VIEW_TITLE_PHOTO = mna.getParameter("APPLET_MENU_VIEW_TITLE_PHOTO");
        MENU_VIEW_NEWS = mna.getParameter("APPLET_MENU_VIEW_NEWS");
        MENU_VIEW_PHOTO = mna.getParameter("APPLET_MENU_VIEW_PHOTO");
        MENU_VIEW_LASTNEWS = mna.getParameter("APPLET_MENU_VIEW_LASTNEWS");
        MENU_VIEW_LASTPHOTO = mna.getParameter("APPLET_MENU_VIEW_LASTPHOTO");
        MENU_VIEW_OPTIONS = mna.getParameter("APPLET_MENU_VIEW_OPTIONS");
        MENU_VIEW_REQUEST_PANEL = mna.getParameter("APPLET_MENU_VIEW_REQUEST_PANEL");
        MENU_VIEW_PREFERENCES = mna.getParameter("MENU_VIEW_PREFERENCES");
        MENU_VIEW_KEYWORD = mna.getParameter("MENU_VIEW_KEYWORD");
        MENU_VIEW_ATTACHMENTS = mna.getParameter("APPLET_MENU_VIEW_ATTACHMENTS");
        
        REQUEST_NEWS = mna.getParameter("REQUEST_NEWS");
        REQUEST_IMAGE = mna.getParameter("REQUEST_IMAGE");                
        
        MENU_CUSTOM = mna.getParameter("CUSTOM_MENU");
        
        MENU_HELP = mna.getParameter("APPLET_MENU_HELP");
        MENU_HELP_ABOUT = mna.getParameter("APPLET_MENU_HELP_ABOUT");
        MENU_HELP_MANUAL = mna.getParameter("APPLET_MENU_HELP_MANUAL");
        
        MENU_ACTIVATE_SAVE = mna.getParameter("APPLET_MENU_ACTIVATE_SAVE");
        MENU_DEACTIVATE_SAVE = mna.getParameter("APPLET_MENU_DEACTIVATE_SAVE");
                
		// The print-activation, context-help and image labels are read only for the application
		// and stay null in the applet, whose menus use none of them. COLOR_NEWS_SELECTED, read
		// next, holds three '#'-separated components, for example "200#220#255".
		if (mna.isStartingAsApplication) {  
			MENU_ACTIVATE_PRINT = mna.getParameter("APPLET_MENU_ACTIVATE_PRINT");
			MENU_DEACTIVATE_PRINT = mna.getParameter("APPLET_MENU_DEACTIVATE_PRINT");
			MENU_HELP_CONTEXT = mna.getParameter("APPLET_MENU_HELP_CONTEXT");
			
			MENU_SAVE_IMAGE = mna.getParameter("APPLET_MENU_SAVE_IMAGE");
			MENU_PRINT_IMAGE = mna.getParameter("APPLET_MENU_PRINT_IMAGE");
		}
		
		// reading main parameter from file env
		StringTokenizer stf = new StringTokenizer(mna.getParameter("COLOR_NEWS_SELECTED"), "#");
		// reading seleted color
		seenBackColor = new Color(Integer.parseInt(stf.nextToken()), 
			Integer.parseInt(stf.nextToken()), 
			Integer.parseInt(stf.nextToken()));
		
		// activating/deactivating mark seen news
		if (mna.getParameter("NEWS_SELECTION").toUpperCase().equals("NO"))
			makeSeenSelection = false;
	}
    
    /**
     * Sets c as the background of the view, the text areas and the grids. Every row of the title,
     * search, photo list, resume and keyword grids is reset to mna.backColor, so rows match c only
     * when mna.backColor already holds it. Rows run from 1 to getNumRows because row 0 is the
     * header.
     */
    public void setNewBackground( Color c ) {
    	
    	view.setBackground(c);
    	
		txtNews.setBackground(c);
		txtLastNews.setBackground(c);
											
    	gridPanelTitle.setGridBackground( c );
		    	
    	for (int i = 1; i < gridPanelTitle.getNumRows() + 1; i++) {			
			gridPanelTitle.setRowAttributes(i, 
				new GridAttributes(gridPanelTitle, null, null, mna.backColor, 
				0, 0), false);
		}
		// repainting grid
		gridPanelTitle.repaintGrid();
		
		// changing row color
		requestGrid.gridResultNews.setGridBackground( c );
		    	
    	for (int i = 1; i < requestGrid.gridResultNews.getNumRows() + 1; i++) {			
			requestGrid.gridResultNews.setRowAttributes(i, 
				new GridAttributes(requestGrid.gridResultNews, null, null, mna.backColor, 
				0, 0), false);
		}
		// repainting grid
		requestGrid.gridResultNews.repaintGrid();    	
			
		// photo info panel
		txtPhotoInfo.setBackground( c );
		
		// list panel
		listImageGrid.gridListImage.setGridBackground( c );
		    	
		for (int i = 1; i < listImageGrid.gridListImage.getNumRows() + 1; i++) {			
			listImageGrid.gridListImage.setRowAttributes(i, 
				new GridAttributes(listImageGrid.gridListImage, null, null, mna.backColor, 
				0, 0), false);
		}
		// repainting grid
		listImageGrid.gridListImage.repaintGrid();

		// changing resume color
		if (resumeDialog != null) {
			
			resumeDialog.gridPanel.setGridBackground( mna.backColor );
		    	
	    	for (int i = 1; i < resumeDialog.gridPanel.getNumRows() + 1; i++) {			
				resumeDialog.gridPanel.setRowAttributes(i, 
					new GridAttributes(resumeDialog.gridPanel, null, null, mna.backColor, 
					0, 0), false);
			}
		}
		// changing keywords color
		if (keywordDialog != null) {
			
			keywordDialog.gridPanel.setGridBackground( mna.backColor );
		    	
	    	for (int i = 1; i < keywordDialog.gridPanel.getNumRows() + 1; i++) {			
				keywordDialog.gridPanel.setRowAttributes(i, 
					new GridAttributes(keywordDialog.gridPanel, null, null, mna.backColor, 
					0, 0), false);
			}
		}		
    }
    
    /**
     * isGrid selects the three data grids; otherwise the text areas and scrollPanel get the font.
     */
    public void setNewFont(Font f, boolean isGrid) {
    	
    	if (isGrid) {
    		
    		gridPanelTitle.setGridFont(f);
			listImageGrid.gridListImage.setGridFont(f);
			requestGrid.gridResultNews.setGridFont(f);
    	
		} else {
    	
			txtNews.setFont(f);
			txtLastNews.setFont(f);
			txtPhotoInfo.setFont(f);
			scrollPanel.setFont(f);    	
    	}
    }	
    
    /**
     * Sets the text colour of the text areas, the title and search grids, and the photo list; the
     * resume and keyword dialogs are not changed here.
     */
    public void setNewForeground( Color c ) {
    	    		    	    		
    	txtNews.setForeground(c);
		txtLastNews.setForeground(c);
			
    	gridPanelTitle.setGridTextColor( c );
			
		requestGrid.gridResultNews.setGridTextColor( c );
		
		// adjusting image info text
		txtPhotoInfo.setForeground( c );				
		
		 listImageGrid.gridListImage.setGridTextColor( c );
    }
    
    /**
     * Stores the new size and derives column widths from it. columnTitle is width - 295, raised to
     * at least 10: 800 gives 505 and 200 gives 10. Column 3 of the photo list takes width - 330
     * (470 at 800), and the four thumbnail columns share width - 55, which is 186 each at 800.
     * Search results with photo previews get a 130 first column, a width - 470 title and 130-pixel
     * rows; otherwise they get 35, columnTitle - 80 and 25-pixel rows.
     */
    public void setSizeDim(int w, int h) {
    	
    	this.width = w;
    	this.height = h;
    	
        setSize( this.width, this.height );
        
			columnTitle = this.width - 295;
			if (columnTitle < MIN_TITLE_DIM)
				columnTitle = MIN_TITLE_DIM;						
		
		// adjusting panel main								
		pG.setBounds(0, 0, mna.width, mna.height);
    			    	
    	view.setSize(this.width, this.height);
		    		
    	// After a previous-day search, the title column loses 80 pixels, as it does in reloadNews
    	// under applyUserFilter.
    	if (mna.isSearchPrevDay)
    		gridPanelTitle.setColWidth(5, columnTitle  - 80 + 
    			titleColWidth, true, true);
    	else 
    		gridPanelTitle.setColWidth(5, columnTitle  + 
				titleColWidth, true, true);	
    	
		listImageGrid.gridListImage.setColWidth(3, this.width - 330, true, true);
		
		// updating photo dimension in thumb panel
		for (int i = 1; i <= 4; i++)
			thumbPanel.gridListImage.setColWidth(i, (w - 55)/4, true, true);
		// adjusting news preview panel   
  		if (requestGrid.strTypeNews.equals("2") && thumbSearch) {
			requestGrid.gridResultNews.setColWidth(1, 130, true, true);
			requestGrid.gridResultNews.setColWidth(5, this.width - 470, true, true);
			// setting bigger row for photoes
			requestGrid.gridResultNews.setRowHeight(130);
			
		} else {
			requestGrid.gridResultNews.setColWidth(1, 35, true, true);
			requestGrid.gridResultNews.setColWidth(5, columnTitle  - 80, true, true);
			// setting normal row for text news
			requestGrid.gridResultNews.setRowHeight(25);
		}
		
    	// resizing last photo panel
    	if (MODE == MENU_VIEW_LASTPHOTO)     	
   			resizePanelLastPhoto();    	
   			
		scrollPanel.resizePanelPhoto();
    }    	   	
    	
    public void setStatusBar(String s) {

		// Builds one line of bracketed fields: the view label s, then beep, message, XML view and
		// automatic saving as ON or OFF, automatic printing in the application only, and the
		// active filter. The filter field lists vUsrSelected when it is not empty, otherwise
		// mna.CurrentFilter.vFilter, joined with "; ". For example, ["Sport"] gives the filter
		// label followed by Sport. When neither holds anything, the field is left empty.
		String stat = "";
		
		// adding info about current view
		stat += mna.getParameter("STATUSBAR_STATE") + ":  [ " + s + "]   ";
		
		// beep option
		if (mna.isBeep)
			stat += "[" + mna.getParameter("APPLET_OPTION_LBL_BEEP") + ": " + "ON]  ";
		else
			stat += "[" + mna.getParameter("APPLET_OPTION_LBL_BEEP") + ": " + "OFF]  ";
		
		// message option
		if (mna.isMessage)
			stat += "[" + mna.getParameter("APPLET_OPTION_LBL_MESSAGE") + ": " + "ON]  ";
		else
			stat += "[" + mna.getParameter("APPLET_OPTION_LBL_MESSAGE") + ": " + "OFF]  ";
		
		// xml visualized
		if (bVisualizedXML)
			stat += "[" + mna.getParameter("STATUSBAR_VIEW_XML") + ": " + "ON]  ";
		else
			stat += "[" + mna.getParameter("STATUSBAR_VIEW_XML") + ": " + "OFF]  ";
		
		// automatic saving
		if (mna.isAutomaticSaving)
			stat += "[" + mna.getParameter("STATUSBAR_AUTO_SAVE") + ": " + "ON]  ";
		else
			stat += "[" + mna.getParameter("STATUSBAR_AUTO_SAVE") + ": " + "OFF]  ";			
				
        // automatic printing
		if (mna.isStartingAsApplication) {			
			if (mna.isAutomaticPrinting)
				stat += "[" + mna.getParameter("STATUSBAR_AUTO_PRINT") + ": " + "ON]  ";
			else	
				stat += "[" + mna.getParameter("STATUSBAR_AUTO_PRINT") + ": " + "OFF]  ";			
		}			
			
		if (vUsrSelected != null && vUsrSelected.size() != 0) {
			// fistro attivo
			String s1 = "";
			
			for (int j = 0; j < vUsrSelected.size(); j++)
				if (j == vUsrSelected.size() - 1)
					s1 += vUsrSelected.elementAt(j).toString();
				else 
					s1 += vUsrSelected.elementAt(j).toString() + "; ";
            
            // valorizzo lo status
            stat += "[" + mna.getParameter("STATUSBAR_FILTER") + " " + s1 + "]"; 
        
        } else if (mna.CurrentFilter.vFilter != null && mna.CurrentFilter.vFilter.size() != 0){
		       	
        	// fistro attivo
			String s1 = "";
			
            for (int k = 0; k < mna.CurrentFilter.vFilter.size(); k++)
            	if (k == mna.CurrentFilter.vFilter.size() - 1)
            		s1 += mna.CurrentFilter.vFilter.elementAt(k).toString();
            	else 
            		s1 += mna.CurrentFilter.vFilter.elementAt(k).toString() + "; "; 
            // valorizzo lo status
            stat += "[" + mna.getParameter("STATUSBAR_FILTER") + " " + s1 + "]"; 
            
        } else
            // valorizzo lo status
            stat += "[" + mna.getParameter("STATUSBAR_FILTER") + " ]"; 
				
      	// visualizzo
      	statusBar.setText(stat );
    }	
    
    public void showErrorMessage(String st) {    	
    		    	
    	// While mna.dialogOpened is set, error and plain messages are dropped; this method sets
    	// the flag once its box is open. In the applet, the box is parented to a new Frame when
    	// either of mna's browser flags checked here is set, and otherwise to mna's parent window
    	// cast to Frame.
    	if (mna.dialogOpened)
    		return;
    	
    	MessageBox mb = new MessageBox(mna);
		mb.setTitle(mna.getParameter("MESSAGE_ERROR"));
		
		if (! mna.isStartingAsApplication) {
			if (mna.isNetscape || mna.isOpera) {
				// std frame
				mb.setFrame( new Frame());
			} else {
				Container frame = mna.getParentWindow();
				mb.setFrame((Frame)frame);
			}			
		}	

		mb.useImageCanvas(errorImage);
		mb.askOkay(st);
		mna.dialogOpened = true;
    }
    
    public void showMessage(String title, String message, Image img) {
    	
    	// Same guard and parenting as showErrorMessage, but with the caller's title and image.
    	if (mna.dialogOpened)
    		return;
		// display a message
		MessageBox mb = new MessageBox(mna);
		mb.setTitle(title);
		
		if (! mna.isStartingAsApplication) {
			if (mna.isNetscape || mna.isOpera) {
				// std frame
				mb.setFrame( new Frame());
			} else {
				Container frame = mna.getParentWindow();
				mb.setFrame((Frame)frame);
			}			
		}	

		mb.useImageCanvas(img);
		mb.askOkay(message);
		mna.dialogOpened = true;
	}    
		
    public void showMessageServerBusy(String title, String message, Image img) {
    	
		// display a message informing the System is Busy
		msgServerBusy = new MessageBox(mna);
		msgServerBusy.setTitle(title);
		
		if (! mna.isStartingAsApplication) {
			if (mna.isNetscape || mna.isOpera) {
				// std frame
				msgServerBusy.setFrame( new Frame());
			} else {
				Container frame = mna.getParentWindow();
				msgServerBusy.setFrame((Frame)frame);
			}
		}	

		msgServerBusy.useImageCanvas(img);		
		msgServerBusy.ask(message, true);
	}    
	
    public void showMessageServerFree(String title, String message, Image img) {
    	
    	// Does nothing unless a busy box is recorded. Otherwise it closes that box, shows the free
    	// message through askOkay and clears the reference, so a later free message without a new
    	// busy box is ignored.
    	if (msgServerBusy == null)
    		return;		
    	// disposing previous messageBox
    	msgServerBusy.fireCloseRequested();
		// display a message informing the System is free again
		msgServerBusy = new MessageBox(mna);
							
		msgServerBusy.setTitle(title);
		
		if (! mna.isStartingAsApplication) {
			if (mna.isNetscape || mna.isOpera) {
				// std frame
				msgServerBusy.setFrame( new Frame());
			} else {
				Container frame = mna.getParentWindow();
				msgServerBusy.setFrame((Frame)frame);
			}
		}	

		msgServerBusy.useImageCanvas(img);		
		msgServerBusy.askOkay(message);
		msgServerBusy = null;
	}    
	/**
	 * Listener for the title grid. A click on a data row records the row in rowSelected and its id
	 * in strNewsSelected. A click in column 0 toggles three things together: the resume mark in
	 * hidden column 6, the listNews selection and the resume entry. Unmarking restores
	 * seenBackColor for seen rows, or mna.backColor otherwise. Every click ends by forcing columns
	 * 6 to 8 back to width 0.
	 */
	static class MyAdapter extends GridAdapter {
	    
	    // handling click on grid titles
		private final MnaGraphics outer;
		MyAdapter(MnaGraphics mnag) {
			outer = mnag;
		}
		
		public void gridCellsClicked(GridEvent ev) {
			
			// Row 0 is the header, so only data rows update the selection; the hidden widths are
			// still reset for every click, header included.
			if (ev.getRow() != 0 ) {
				
				// setting selected row title cell regardless clicking flag
				outer.rowSelected = ev.getRow();
				outer.gridPanelTitle.selectRow(ev.getRow(), true);
				// marking news/photo currently selected
	    		outer.strNewsSelected = outer.gridPanelTitle.getCellText(7,ev.getRow());
				
				if (ev.getCol() == 0) {
					
					// actual behaviour depending on cell content
					if (! outer.gridPanelTitle.getCellText(6,ev.getRow()).equals("X")) {
						
						// select row to highlight
						outer.gridPanelTitle.setRowAttributes(ev.getRow(), 
							new GridAttributes(outer.gridPanelTitle, null, outer.getRowTextColor(outer.gridPanelTitle, ev.getRow()), 
							new Color(225, 213, 175), 0, 0), true);
						outer.gridPanelTitle.setCellText(6, ev.getRow(), "X", true);
											
						outer.listNews.setSelected(outer.gridPanelTitle.getCellText(7, ev.getRow()), 
						outer.gridPanelTitle.getCellText(8, ev.getRow()), true);
						
						// sending news to resume
						String[] content = new String[5];
						
						// The entry takes type, agency-priority, time, title and id from columns
						// 8, 2, 3, 5 and 7, the order that checkNewsInResume and
						// removeNewsFromResume read at [0] and [4].
						content[0] = outer.gridPanelTitle.getCellText(8, ev.getRow());
						content[1] = outer.gridPanelTitle.getCellText(2, ev.getRow());
						content[2] = outer.gridPanelTitle.getCellText(3, ev.getRow());
						content[3] = outer.gridPanelTitle.getCellText(5, ev.getRow());
						content[4] = outer.gridPanelTitle.getCellText(7, ev.getRow());
						
						if (outer.insertNewsInResume(content) && outer.resumeDialog != null 
							&& outer.resumeDialog.isShowing())
							outer.resumeDialog.insertNewRow(content);																	
					} else {
						// news/photo unselected
						// changing background for news 
						if (outer.makeSeenSelection) {
							// Unmarking restores seenBackColor only when marking is on and the
							// row's id is in seenNews; every other case falls back to
							// mna.backColor.
							if (outer.seenNews.containsKey(outer.gridPanelTitle.getCellText(7, ev.getRow())))
								// changing background for news seen
			    				outer.gridPanelTitle.setRowAttributes(ev.getRow(), 
									new GridAttributes(outer.gridPanelTitle, null, 
									outer.getRowTextColor(outer.gridPanelTitle, ev.getRow()), 
									outer.seenBackColor, 0, 0), true);
							else
								// default background
			    				outer.gridPanelTitle.setRowAttributes(ev.getRow(), 
									new GridAttributes(outer.gridPanelTitle, null, 
									outer.getRowTextColor(outer.gridPanelTitle, ev.getRow()), outer.mna.backColor, 
									0, 0), true);			    				
						} else {
	    					// normal highlight
	    					outer.gridPanelTitle.setRowAttributes(ev.getRow(), 
								new GridAttributes(outer.gridPanelTitle, null, 
								outer.getRowTextColor(outer.gridPanelTitle, ev.getRow()), outer.mna.backColor, 
								0, 0), true);
						}
											
						// removing mark
						outer.gridPanelTitle.setCellText(6, ev.getRow(), "", true);
						
						// removing mark
						outer.listNews.setSelected(outer.gridPanelTitle.getCellText(7, ev.getRow()), 
						outer.gridPanelTitle.getCellText(8, ev.getRow()), false);
									
						// updating resume dialog only if opened
						if (outer.removeNewsFromResume(outer.gridPanelTitle.getCellText(7, ev.getRow()), 
							outer.gridPanelTitle.getCellText(8, ev.getRow())) && outer.resumeDialog != null 
							&& outer.resumeDialog.isShowing())
							outer.resumeDialog.removeRow(outer.gridPanelTitle.getCellText(7, ev.getRow()), 
								outer.gridPanelTitle.getCellText(8, ev.getRow()), false);																	
					}																												
				}
			}
						
			// restoring initial width for hidden cols
			outer.gridPanelTitle.setColWidth(6, 0, false, false);
			outer.gridPanelTitle.setColWidth(7, 0, false, false);
			outer.gridPanelTitle.setColWidth(8, 0, false, false);
		}
		
		/**
		 * Dragging a column could open the hidden columns, so their widths are set back to 0 and
		 * the grid repainted.
		 */
		public void gridResizeCol(GridEvent ev) {
			
			/* per gestire il resize values for hidden cols */
			outer.gridPanelTitle.setColWidth(6, 0, false, false);
			outer.gridPanelTitle.setColWidth(7, 0, false, false);
			outer.gridPanelTitle.setColWidth(8, 0, false, true);
			
			outer.gridPanelTitle.repaintGrid();
			
		}
		
		/**
		 * Double click on a data cell; the header row and header column are ignored. The grid's
		 * selection is cleared, the row is selected and remembered, and it is coloured as seen
		 * unless it carries the resume mark. The news in the row is then opened through
		 * mc.viewNews with its id and type, and currentNewsID is set to that id.
		 */
		public void gridDoubleClicked(GridEvent ev) {			
			
			int row = ev.getRow();
			int col = ev.getCol();
			
			if (row == 0 || col == 0)
				return;						
			
			outer.gridPanelTitle.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// deselecting all rows
			outer.gridPanelTitle.deselectAll(false);  	 	  							
			// clicking on row image selects it
			outer.rowSelected = row;
			outer.gridPanelTitle.selectRow(row, true);
								  		    							
			// changing background for news 
			if (outer.makeSeenSelection && !outer.gridPanelTitle.getCellText(6, ev.getRow()).equals("X"))    				
				// background set with same color (only swap select color)					
				outer.gridPanelTitle.setRowAttributes(ev.getRow(), 
					new GridAttributes(outer.gridPanelTitle, null, 
					outer.getRowTextColor(outer.gridPanelTitle, ev.getRow()), outer.seenBackColor, 
					0, 0), true);
				
			// visualizing single news (even title)
			outer.mc.viewNews(outer.gridPanelTitle.getCellText(7, row),
				outer.gridPanelTitle.getCellText(8, row));
			// saving currenlty selected news
			outer.currentNewsID = outer.gridPanelTitle.getCellText(7, row);
			
			outer.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}	
	}	
	
	// mouse adapter 
	public static class MyMouseAdapter extends MouseAdapter {
		
		MnaGraphics mnag;
		private final MnaGraphics outer;
		
		/**
		 * MnaGraphics passes itself for both arguments, so outer and mnag refer to the same panel.
		 */
		public MyMouseAdapter(MnaGraphics outer, MnaGraphics mnag) {
			this.outer = outer;
			this.mnag = mnag;
		}
		
		public void mouseClicked(MouseEvent evt) {
								
			// Only double clicks act. Clicks within 18 pixels of the panel's right edge are taken
			// as scrollbar clicks and ignored; with width 800, that means x above 782. Otherwise
			// lastNews is stopped and the attachments dialog closed, and the view goes back to
			// where PREVIOUS_MODE says it came from: search results for REQUEST_NEWS, the title
			// card for the other modes. MODE is set to match, and the combo is re-enabled unless
			// applyUserFilter is set. PREVIOUS_MODE must be set before the first double click.
			if (evt.getClickCount() > 1) {		
				// double clicking on news preview
				mnag.gridPanelTitle.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				// ignoring double click on the scrollbar area
				if (evt.getPoint().x > outer.width - 18) {			
					mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
					return;
				}
				
				// chiudo il dialog con gli attachments
				if (outer.attDialog != null && outer.attDialog.isShowing()) {
					// attenzione: bisogna prima scasonciare la finestra
					// (altrimenti l'applet "gela")
					outer.attDialog.dispose();
				}
				
				if ((outer.MODE.equals(outer.MENU_VIEW_LASTNEWS) || outer.MODE.equals(outer.MENU_VIEW_LASTPHOTO)) 
					&& outer.lastNews != null) {
					outer.lastNews.stopLastNews();
					outer.lastNews = null;
				}
				
				outer.currentNewsID = null;	
				
				if (!outer.PREVIOUS_MODE.equals(outer.REQUEST_NEWS)) {
					// non si e' fatto double click su una notizia di ricerca
					if (outer.PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
															
						outer.txtNews.setText( "" );
						outer.txtLastNews.setText( "" );
						
						outer.MODE = outer.MENU_VIEW_TITLE_NEWS;
						if (!outer.applyUserFilter)
							outer.choice.setEnabled(true);
						// ensuring row is sincronized with taken news
						outer.gridPanelTitle.selectRow(outer.rowSelected, true);
						((CardLayout)outer.view.getLayout()).show( outer.view, outer.MENU_VIEW_TITLE );				
						
						
						mnag.gridPanelTitle.requestFocus();
						outer.gridPanelTitle.repaintGrid();
						mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						
					} else {																				
						// sono nella view delle notizie
						outer.txtNews.setText( "" );
						outer.txtLastNews.setText("" );
						outer.MODE = outer.MENU_VIEW_TITLE;
						if (!outer.applyUserFilter)
							outer.choice.setEnabled(true);
						
						// ensuring row is sincronized with taken news
						outer.gridPanelTitle.selectRow(outer.rowSelected, true);
						((CardLayout)outer.view.getLayout()).show(outer.view, outer.MENU_VIEW_TITLE);
						outer.gridPanelTitle.requestFocus();
						outer.gridPanelTitle.repaintGrid();
						mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						
					}
				} else {
					// click su notizia da search frame
					outer.MODE = outer.PREVIOUS_MODE;   						
					outer.txtNews.setText( "" );
					outer.txtLastNews.setText( "" );
					
					((CardLayout)outer.view.getLayout()).show( outer.view, outer.REQUEST_NEWS );
					// sending focus on news search grid
					outer.requestGrid.gridResultNews.requestFocus();
					mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}						
				outer.setStatusBar(outer.MODE);
			}
		}
	}
		
	/**
	 * Keyboard navigation in the news text view and the scroll panel's info area. PREVIOUS_MODE
	 * must be set before any key reaches these handlers, since equals is called on it.
	 */
	public static class MyKeyboardAdapter extends KeyAdapter {
		MnaGraphics mnag;
		private final MnaGraphics outer;
		
		public MyKeyboardAdapter(MnaGraphics outer, MnaGraphics mnag) {
			this.outer = outer;
			this.mnag = mnag;
		}
		
		public void keyPressed(KeyEvent ke) {
									                 
		     // Enter acts only when PREVIOUS_MODE is the title, news-title or search view. The
		     // text areas are cleared, the remembered row is reselected and the matching card is
		     // shown with focus on its grid. Any other key goes to KeyAdapter.
		     if ((outer.PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE_NEWS) ||
		     	outer.PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE) || 
		     	outer.PREVIOUS_MODE.equals(mnag.REQUEST_NEWS)) && ke.getKeyCode() == KeyEvent.VK_ENTER) {
			    
			    // chiudo il dialog con gli attachments
				if (outer.attDialog != null && outer.attDialog.isShowing()) {
					outer.attDialog.dispose();
				}
				
				if (outer.PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE)) {
		        	
					outer.txtNews.setText( "" );
	    			outer.txtLastNews.setText( "" );
	    			
					outer.MODE = outer.MENU_VIEW_TITLE;
					if (!outer.applyUserFilter)
						outer.choice.setEnabled(true);
					
					outer.gridPanelTitle.selectRow(outer.rowSelected, true);
					((CardLayout)outer.view.getLayout()).show( outer.view, outer.MENU_VIEW_TITLE );
					outer.gridPanelTitle.repaintGrid();
	
					mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					mnag.gridPanelTitle.requestFocus();
					
				} else if (outer.PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)) {
		        	
					outer.txtNews.setText( "" );
	    			outer.txtLastNews.setText( "" );
	    			
					outer.MODE = outer.MENU_VIEW_TITLE_NEWS;
					if (!outer.applyUserFilter)
						outer.choice.setEnabled(true);
					
					outer.gridPanelTitle.selectRow(outer.rowSelected, true);
					((CardLayout)outer.view.getLayout()).show( outer.view, outer.MENU_VIEW_TITLE );
					outer.gridPanelTitle.repaintGrid();
	
					mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					mnag.gridPanelTitle.requestFocus();				
		        	                        
	            } else if (outer.PREVIOUS_MODE.equals(outer.REQUEST_NEWS)) {   
	            				
					outer.MODE = outer.PREVIOUS_MODE;
	               
	            	outer.txtNews.setText( "" );
	    			outer.txtLastNews.setText( "" );
	                
	                ((CardLayout)outer.view.getLayout()).show( outer.view, outer.REQUEST_NEWS );                                                
	                mnag.requestGrid.gridResultNews.requestFocus();
	            }		      
				outer.setStatusBar(outer.MODE);
			
            } else
            	super.keyPressed(ke);
		}
	    
		/**
		 * PageUp and PageDown step rowSelected by one within the title list, beeping and staying
		 * put at row 1 or at the last row. A row whose type column holds "1" opens in the text
		 * view through mc.viewNews; any other type shows the photo in scrollPanel on the
		 * SCROLLING_PHOTO card. The new row is then coloured as seen when marking is on and its id
		 * is in seenNews, or with mna.backColor when marking is off.
		 */
		public void keyReleased(KeyEvent ke) {
        	
    		/**************** PAGE UP - PAGE DOWN MANAGEMENT ********************/  		    		
    		if (outer.PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE_NEWS) || outer.PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE)) {
    			if (ke.getKeyCode() == KeyEvent.VK_PAGE_UP) {
    				
    				// chiudo il dialog con gli attachments
    				if (outer.attDialog != null && outer.attDialog.isShowing()) {
    					outer.attDialog.dispose();
    				}
    				
    				// At row 1, PageUp only beeps. From row 5, it deselects row 5, selects row 4
    				// and shows that item.
    				if (outer.rowSelected == 1) {
	    				// suono con un singolo toolkit bip
    					Toolkit.getDefaultToolkit().beep();
	    				// setting always same row
					    outer.rowSelected = 1;											    				
    				} else {
    					
	    				// selecting previous row
    					int oldRow = outer.rowSelected;
    					
						outer.rowSelected--;					
						
						// checking news/photo
						if (outer.gridPanelTitle.getCellText(8, outer.rowSelected).equals("1")) {
							// news
							outer.txtNews.setCursor(new Cursor(Cursor.WAIT_CURSOR));
							// ensuring title panel is shown as current
							outer.MODE = outer.PREVIOUS_MODE;
							
							outer.gridPanelTitle.deselectRow(oldRow, true);
				    		outer.gridPanelTitle.selectRow(outer.rowSelected, true);
							// visualizing single news (even title)
							outer.mc.viewNews(outer.gridPanelTitle.getCellText(7, outer.rowSelected),
							outer.gridPanelTitle.getCellText(8, outer.rowSelected));
							// currenlty seen news
							outer.currentNewsID = outer.gridPanelTitle.getCellText(7, outer.rowSelected);
							
							outer.txtNews.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							
						} else {
							// change news preview
							outer.gridPanelTitle.deselectRow(oldRow, true);
				    		outer.gridPanelTitle.selectRow(outer.rowSelected, true);						    			
							// opens the image in the scrollable image frame
					    	outer.scrollPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					    	// current visualized panel is picture
					    	outer.photoPanel = true;
					    	((CardLayout)outer.view.getLayout()).show( outer.view, outer.SCROLLING_PHOTO );	                    	                        
							outer.scrollPanel.showFoto(outer.gridPanelTitle.getCellText(7, outer.rowSelected));														
							// restore cursor
							outer.scrollPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));							
						}						
    				}
    				
    				if (outer.makeSeenSelection) {					 						
						if (outer.seenNews.containsKey(outer.gridPanelTitle.getCellText(7, outer.rowSelected)))
							outer.gridPanelTitle.setRowAttributes(outer.rowSelected, 
								new GridAttributes(outer.gridPanelTitle, null, 
								outer.getRowTextColor(outer.gridPanelTitle, outer.rowSelected), 
								outer.seenBackColor, 0, 0), true);
					} else {
						// charging back old color
						outer.gridPanelTitle.setRowAttributes(outer.rowSelected, 
							new GridAttributes(outer.gridPanelTitle, null, 
							outer.getRowTextColor(outer.gridPanelTitle, outer.rowSelected), 
							outer.mna.backColor, 0, 0), true);		    				
	    			}							    		
	    		} else if (ke.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
    				// chiudo il dialog con gli attachments
    				if (outer.attDialog != null && outer.attDialog.isShowing()) {
    					outer.attDialog.dispose();
    				}
    				
					// preso il numero di righe
					int lastRow = outer.gridPanelTitle.getNumRows();
					
					// At the last row, PageDown only beeps. From row 4 of 10, it moves to row 5
					// and shows that item.
					if (outer.rowSelected == lastRow) {
	    				// suono con un singolo toolkit bip
						Toolkit.getDefaultToolkit().beep();
    					// setting always same row
    					outer.rowSelected = lastRow;					    				
    				} else {
	    				// selecting next row
    					int oldRow = outer.rowSelected;
    					
						outer.rowSelected++;				
						
						// checking news/photo
						if (outer.gridPanelTitle.getCellText(8, outer.rowSelected).equals("1")) {
							// news
							outer.txtNews.setCursor(new Cursor(Cursor.WAIT_CURSOR));
							// ensuring title panel is shown as current
							outer.MODE = outer.PREVIOUS_MODE;
							
							outer.gridPanelTitle.deselectRow(oldRow, true);
				    		outer.gridPanelTitle.selectRow(outer.rowSelected, true);
							// visualizing single news (even title)
							outer.mc.viewNews(outer.gridPanelTitle.getCellText(7, outer.rowSelected),
							outer.gridPanelTitle.getCellText(8, outer.rowSelected));
							// currently seen news
							outer.currentNewsID = outer.gridPanelTitle.getCellText(7, outer.rowSelected);
							
							outer.txtNews.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							
						} else {
							// change news preview
							outer.gridPanelTitle.deselectRow(oldRow, true);
				    		outer.gridPanelTitle.selectRow(outer.rowSelected, true);						    			
					    	// current visualized panel is picture
					    	outer.photoPanel = true;
					    	outer.scrollPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

					    	((CardLayout)outer.view.getLayout()).show( outer.view, outer.SCROLLING_PHOTO );	                    	                        
							outer.scrollPanel.showFoto(outer.gridPanelTitle.getCellText(7, outer.rowSelected));
							
							// restore cursor
							outer.scrollPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}						
    				}
    				if (outer.makeSeenSelection) {
    					// background set with same color (only swap select color) 
						if (outer.seenNews.containsKey(outer.gridPanelTitle.getCellText(7, outer.rowSelected)))
							outer.gridPanelTitle.setRowAttributes(outer.rowSelected, 
								new GridAttributes(outer.gridPanelTitle, null, null, 
								outer.seenBackColor, 0, 0), true);
					} else {
						// charging back old color
						outer.gridPanelTitle.setRowAttributes(outer.rowSelected, 
							new GridAttributes(outer.gridPanelTitle, null, null, 
							outer.mna.backColor, 0, 0), true);
					}    			   			
        		}
    		}
    	}
	} 
}
