/*
 * Lets the user build a news category filter from two AWT lists, then writes the result into the
 * applet's current filter and its category choice. createDecodingHashtable parses
 * mnag.EXPANDED_FILTER into list entries of the form title, title-description or
 * title-description-qbx, and fills the static decodeQbx map from description to code. The arrow
 * buttons move entries between the available and selected lists, keeping them sorted with the
 * General entry on top. apply turns the selected entries into display strings kept in arrSelItem
 * and coded strings put in CurrentFilter.multiple. reset later rebuilds both lists from
 * arrSelItem, and it must run before the Ok button uses pref.
 */
package ansa.view;

import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FilterPanel extends Panel {
    List lstCatAvailable=new List();
    List lstCatSelected=new List();
    Button btnSelect=new Button();
    Button btnUnselect=new Button();
    Button btnOk=new Button();
    Button btnApply=new Button();

    Label lblCatAvailable=new Label();
    Label lblCatSelected=new Label();
    Label lblCategory=new Label();

    MnaGraphics mnag;
    Preferences pref=null;

    String FILTER=null;

    String LBL_CAT_DISP=null;
    String LBL_CAT_SEL=null;
    String LBL_CONFIRM=null;
    String LBL_APPLY=null;

    String LBL_CATEGORY=null;
    String PREVIOUS_MODE=null;

    /**
     * Maps each description to the code read beside it in the expanded filter. It is static, so
     * all panels share it, and each createDecodingHashtable call replaces it. apply uses it to
     * swap the description in an entry for its code.
     */
    public static Hashtable decodeQbx=null;
    /**
     * Display-form entries from the last successful apply, one per selected entry; reset reads
     * them to refill the selected list.
     */
    public String[] arrSelItem=null;

    public FilterPanel(MnaGraphics aMnag, int aWidth, int aHeight) {
	mnag=aMnag;
	// Starting with General means a first reset outside Custom mode shows General as the selected
	// entry.
	arrSelItem=new String[1];
	arrSelItem[0]=mnag.mna.FILTER_GENERAL;

	// With a null layout, jbInit places every component by absolute bounds.
	this.setLayout(null);
	this.setSize(aWidth,aHeight);
	this.setFont(mnag.mna.defaultFont);

	createDecodingHashtable();

	jbInit();
    }

    /**
     * Clears vFilter, then returns false with a warning when nothing is selected; otherwise it
     * updates the filter, the choice and the grid and returns true.
     */
    boolean apply(){
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
	String SlectedListItem[]=null;
	mnag.mna.CurrentFilter.vFilter=null;
	
	SlectedListItem=lstCatSelected.getItems();
	
	if (SlectedListItem.length==0){
	    mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
	    mnag.mna.getParameter("APPLET_OPTION_NOCATEGORY"),
	    mnag.warningImage);
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    return false;
	}
	else
	    arrSelItem=new String[SlectedListItem.length];
	
	if (SlectedListItem.length==1) {     // solo un filter selected
	    if (!SlectedListItem[0].equals(mnag.mna.FILTER_GENERAL)){
		
		int k=0;
		String catTitle=null;
		String catDescription=null;

		// Descriptions had their hyphens turned into spaces when parsed, so splitting on '-' gives
		// a token count that tells the entry form.
		StringTokenizer strTkz=new StringTokenizer(SlectedListItem[0],"-");
		int nTokens=strTkz.countTokens();
		catTitle=strTkz.nextToken();
		// una categoria semplice ha un solo token
		catDescription=strTkz.hasMoreTokens() ? strTkz.nextToken() : null;
		String qbxTitle=null;
		String[] arrInt=new String[1];
		
		if (nTokens==3){   // debbo mettere categoria e gruppo (e coppia qbx richiesta) nel filter
		    qbxTitle=strTkz.nextToken();
		    // Example: for entry A-B-C with decodeQbx mapping B to 7, arrSelItem[0] becomes A-B-C
		    // and arrInt[0] becomes A-7-C; the coded form goes to the filter, and the display form
		    // is kept for reset and the choice.
		    mnag.mna.CurrentFilter.single=catTitle+"-"+decodeQbx.get(catDescription).toString()+"-"+qbxTitle;
		    arrSelItem[0]=catTitle+"-"+catDescription+"-"+qbxTitle;
		    arrInt[0]=catTitle+"-"+decodeQbx.get(catDescription).toString()+"-"+qbxTitle;
				
		    // cerco se c'e' selection sulla combo
		    boolean isSelectedCat=false;
		    // Searches the choice for the full three-part entry; if it is not there, the
		    // title-description entry is selected instead.
		    while (k<mnag.choice.getItemCount() && isSelectedCat==false){
			if (mnag.choice.getItem(k).equals(arrSelItem[0]))
			    isSelectedCat=true;
			k++;
		    }
		    if (isSelectedCat)
			mnag.choice.select(catTitle+"-"+catDescription+"-"+qbxTitle);
		    else
			mnag.choice.select(catTitle+"-"+catDescription);
		}
		else {
		    if (nTokens==2){   // i.e.:  Scienze-Sport
			mnag.mna.CurrentFilter.single=catTitle+"-"+decodeQbx.get(catDescription).toString();
			mnag.choice.select(catTitle+"-"+catDescription);
			arrSelItem[0]=catTitle+"-"+catDescription;
			arrInt[0]=catTitle+"-"+decodeQbx.get(catDescription).toString();
		    }
		    else {     //                               i.e:  Ecologia
			mnag.mna.CurrentFilter.single=catTitle;
			mnag.choice.select(catTitle);
			arrSelItem[0]=catTitle;
			arrInt[0]=catTitle;
		    }
		}
				
		mnag.mna.CurrentFilter.multiple=arrInt;
		// single ends as the Custom marker whatever was assigned above, while multiple carries the
		// coded entries.
		mnag.mna.CurrentFilter.single=mnag.mna.FILTER_CUSTOM;
		try {
		    // Removing first leaves a single Custom item, added last and selected; the exception
		    // thrown when no Custom item exists yet is ignored.
		    mnag.choice.remove(mnag.mna.FILTER_CUSTOM);
		}
		catch (IllegalArgumentException e) {
		}
				
		mnag.choice.add(mnag.mna.FILTER_CUSTOM);
		mnag.choice.select(mnag.mna.FILTER_CUSTOM);
	    }
	    else {     // e' selected solo General
		// General alone leaves CurrentFilter.multiple untouched and selects General itself in the
		// choice.
		mnag.mna.CurrentFilter.single=SlectedListItem[0];
		mnag.choice.select(SlectedListItem[0]);
		arrSelItem[0]=SlectedListItem[0];
	    }
	}
	else {     // +filter selected
	    String catTitle=null;
	    String catDescription=null;
	    String qbxTitle=null;
	    int k=0;
	    String[] arrInt=new String[SlectedListItem.length];
	    
	    // arrSelItem and arrInt stay parallel: index k holds the display and coded forms of the
	    // k-th selected entry. Each select on the choice is overridden by the Custom selection
	    // made after the loop.
	    while(k<SlectedListItem.length){
		StringTokenizer strTkz=new StringTokenizer(SlectedListItem[k],"-");
		int nTokens=strTkz.countTokens();
		catTitle=strTkz.nextToken();
		// una categoria semplice ha un solo token
		catDescription=strTkz.hasMoreTokens() ? strTkz.nextToken() : null;
		qbxTitle=null;
		
		if (nTokens==3){   // debbo mettere categoria e gruppo (e coppia qbx richiesta) nel filter
		    qbxTitle=strTkz.nextToken();
		    mnag.choice.select(catTitle+"-"+catDescription+"-"+qbxTitle);
		    arrSelItem[k]=catTitle+"-"+catDescription+"-"+qbxTitle;
		    arrInt[k]=catTitle+"-"+decodeQbx.get(catDescription).toString()+"-"+qbxTitle;
		}
		else {
		    if (nTokens==2){
			mnag.choice.select(catTitle+"-"+catDescription);
			arrSelItem[k]=catTitle+"-"+catDescription;
			arrInt[k]=catTitle+"-"+decodeQbx.get(catDescription).toString();
		    }
		    else {
			mnag.choice.select(catTitle);
			arrSelItem[k]=catTitle;
			arrInt[k]=catTitle;
		    }
		}
		k++;
	    }
	    
	    mnag.mna.CurrentFilter.multiple=arrInt;
	    mnag.mna.CurrentFilter.single=mnag.mna.FILTER_CUSTOM;
	    try {
		mnag.choice.remove(mnag.mna.FILTER_CUSTOM);
	    }
	    catch (IllegalArgumentException e) {
	    }
	    
	    mnag.choice.add(mnag.mna.FILTER_CUSTOM);
	    mnag.choice.select(mnag.mna.FILTER_CUSTOM);
	}
	
	// PREVIOUS_MODE decides which title view is refreshed, and composeEvent is cleared after
	// either refresh; any other mode gets only the status bar and grid updates.
	if (PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE_NEWS)){
	    mnag.mc.viewTitleNews();
	    mnag.composeEvent=false;
	}
	if (PREVIOUS_MODE.equals(mnag.MENU_VIEW_TITLE)) {
	    mnag.mc.viewTitle();
	    mnag.composeEvent=false;
	}
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	
	// set della barra di stato:
	mnag.setStatusBar(PREVIOUS_MODE);
	
	// resetto la grid:
	mnag.gridPanelTitle.repaintGrid();
	mnag.gridPanelTitle.revealRow(mnag.gridPanelTitle.getNumRows());

	return true;
    }

    // sposta gli elementi selezionati da lstCatAvailable a lstCatSelected
    void btnSelect_actionPerformed(ActionEvent e) {
	// Once General is the selected entry, nothing can join it. Picking General sends every
	// selected entry back in sorted order and leaves General alone on top; because of the break,
	// any later picks in selItems stay in the available list.
	String[] selItems=lstCatAvailable.getSelectedItems();

	if (lstCatSelected.getItemCount()!=0 && lstCatSelected.getItem(0).equals(mnag.mna.FILTER_GENERAL))
	    return;

	for (int i=0; i<selItems.length; i++){

	    lstCatAvailable.remove(selItems[i]);
	    if (selItems[i].equals(mnag.mna.FILTER_GENERAL)){
		// riporto tutti gli elementi di SelectedCategories in AvailableCategories
		trasferisciItemDaA(lstCatSelected,lstCatAvailable);
		lstCatSelected.add(selItems[i],0);
		
		break;
	    }
	    else
		inserisciOrdinato(lstCatSelected,selItems[i]);
	}
	selItems=null;
    }

    void btnUnselect_actionPerformed(ActionEvent e) {
	// General goes back to the top of the available list, and other entries go to their sorted
	// place.
	String[] selItems=lstCatSelected.getSelectedItems();

	for (int i=0; i<selItems.length; i++){
	    lstCatSelected.remove(selItems[i]);
	    
	    if (selItems[i].equals(mnag.mna.FILTER_GENERAL))
		lstCatAvailable.add(selItems[i],0);
	    else
		inserisciOrdinato(lstCatAvailable,selItems[i]);
	}
	selItems=null;
    }

    /* prerequisiti:  che mnag.EXPANDED_FILTER sia costruito prima in MnaGraphics
     */
    public void createDecodingHashtable(){
	FILTER=mnag.EXPANDED_FILTER;
	StringTokenizer strTkz=new StringTokenizer(FILTER,"#");
	// A new map replaces the static one, dropping codes from the previous parse.
	decodeQbx=new Hashtable();

	// aggiungo una Filter.GENERAL fittizia come prima da decodificare
	lstCatAvailable.add(mnag.mna.FILTER_GENERAL);
	
	// Each record takes five '#'-separated tokens: title, code, description, qbx and a skipped
	// suffix. A token count that does not fit this pattern makes nextToken throw
	// NoSuchElementException.
	while (strTkz.hasMoreTokens()) {
	    
	    String q=strTkz.nextToken();
	    String b=strTkz.nextToken();
	    // decodeQbx is keyed by this spaced form, which is also the token apply later looks up.
	    String m=strTkz.nextToken().replace('-',' ');
	    // A single space marks an empty field, so no description is appended and no code is
	    // recorded; the qbx is then left out too, as an entry is title, title-description or
	    // title-description-qbx and apply would read a lone qbx as a description.
	    if (!m.equals(" ")){  //  i.e. "Salute Oggi-q1>-SM;"
		q=q+("-".concat(String.valueOf(m)));
		// When descriptions repeat, the first code read is kept.
		if (!decodeQbx.containsKey(m))
		    decodeQbx.put(m,b);
	    }
	    String s=strTkz.nextToken();
	    if (!s.equals(" ") && !m.equals(" "))  //  i.e. "Ecologia-q3>-<q2>;"
		q=q+("-".concat(String.valueOf(s)));
	    
	    strTkz.nextToken();    // mi mangio il suffisso
	    lstCatAvailable.add(q);
	}
    }

    /**
     * Inserts before the first entry that aTitle precedes by String.compareTo, skipping General so
     * it keeps its place, or appends if there is none; equal entries go after the existing ones.
     * Example: in [General, Arte, Sport], Musica compares after Arte and before Sport, so it lands
     * at index 2.
     */
    private void inserisciOrdinato(List aList, String aTitle) {
	if (aList.getItemCount()==0){
	    aList.add(aTitle);
	    return;
	}
	int i;
	for (i=0; i<aList.getItemCount(); i++)
	    if (!aList.getItem(i).equals(mnag.mna.FILTER_GENERAL))
		if (aTitle.compareTo(aList.getItem(i))<0) {    // i.e. aTitle viene prima di aList
		    aList.add(aTitle, i);
		    return;
		}
	
	// The loop has left i equal to the item count, so this appends.
	aList.add(aTitle, i);
    }

    private void jbInit() {
	// lstCatAvailable
	lstCatAvailable.setBounds(new Rectangle(16, 70, 186, 160));
	// Multiple mode lets getSelectedItems in the button handlers return several entries at once.
	lstCatAvailable.setMultipleMode(true);

	// lstCatSelected
	lstCatSelected.setBounds(new Rectangle(290, 70, 186, 160));
	lstCatSelected.setMultipleMode(true);

	// btnSelect
	btnSelect.setBounds(new Rectangle(215, 130, 60, 17));
	btnSelect.setBackground(new Color(225, 213, 175));
	btnSelect.setLabel(">>");
	btnSelect.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {btnSelect_actionPerformed(e);}});

	// btnUnselect
	btnUnselect.setBounds(new Rectangle(215, 158, 61, 17));
	btnUnselect.setLabel("<<");
	btnUnselect.setBackground(new Color(225, 213, 175));
	btnUnselect.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {btnUnselect_actionPerformed(e);}});

	// titolo del pannello
	Label lblTitle=new Label(mnag.mna.getParameter("PREF_FILTER"));
	lblTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	lblTitle.setBounds(new Rectangle(10, 15, 470, 16));
	lblTitle.setBackground(new Color(255, 206, 94));

	LBL_CAT_DISP=mnag.mna.getParameter("APPLET_OPTION_LBL_CAT_DISP");
	// lblCatAvailable
	lblCatAvailable.setBounds(new Rectangle(15, 50, 150, 16));
	lblCatAvailable.setText(LBL_CAT_DISP);

	LBL_CAT_SEL=mnag.mna.getParameter("APPLET_OPTION_LBL_CAT_SEL");
	// lblCatSelected
	lblCatSelected.setBounds(new Rectangle(290, 50, 150, 18));
	lblCatSelected.setText(LBL_CAT_SEL);

	LBL_CONFIRM=mnag.mna.getParameter("BTN_SELECT");
	// btnOk
	btnOk.setBounds(new Rectangle(170, 300, 80, 25));
	btnOk.setLabel(LBL_CONFIRM);
	btnOk.setBackground(new Color(225, 213, 175));
	// Ok saves and closes the preferences only when apply succeeds. pref is set by reset, so reset
	// must have run first; save errors are ignored and the window still closes.
	btnOk.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {
	    if (apply()) {
		try {pref.savePreferences();}
		catch (Exception ef){}

		pref.dispose();
	    }
	}});

	// btnApply
	LBL_APPLY=mnag.mna.getParameter("BTN_APPLY");
	btnApply.setBounds(new Rectangle(270, 300, 80, 25));
	btnApply.setBackground(new Color(225, 213, 175));
	btnApply.setLabel(LBL_APPLY);
	// Apply leaves the preferences open, so editing can go on.
	btnApply.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {
	    apply();
	}});

	LBL_CATEGORY=mnag.mna.getParameter("APPLET_OPTION_LBL_CATEGORY");
	// lblCategory
	lblCategory.setBounds(new Rectangle(23, 8, 80, 16));
	lblCategory.setText(LBL_CATEGORY);

	this.add(lstCatAvailable, null);
	this.add(lstCatSelected, null);
	this.add(btnSelect, null);
	this.add(btnUnselect, null);
	this.add(lblTitle, null);
	this.add(lblCatAvailable, null);
	this.add(lblCatSelected, null);
	this.add(btnOk, null);
	this.add(btnApply, null);
    }

    public void paint(Graphics g){
	// draws form borders
	g.drawRect(0,0,490,this.getSize().height-1);
	g.drawRect(10,45,470,205);
    }

    /**
     * Both lists are rebuilt from scratch, then the entries from arrSelItem move to the selected
     * side. java.awt.List.remove(String) throws IllegalArgumentException for an absent item, so
     * each of them must match a rebuilt entry.
     */
    public void reset(Preferences aPref) {
	this.pref=aPref;
	
	lstCatAvailable.removeAll();
	lstCatSelected.removeAll();

	// riempio da-expandedFilter e decodeQbx ad ogni reset per sincronizzare coi cambiamenti sopravvenuti
	createDecodingHashtable();
	
	// riempio lstCatSelected con le categorie selezionate
	if (mnag.mna.CurrentFilter.single.equals(mnag.mna.FILTER_CUSTOM)){  //  i.e: Custom #FINANZA#QBX;q17>-Salute-Medicina-q2>-<q1>;CULTURA-Arte-<q7>;#
	    int CurrentFilterMultipleAtDisplay=mnag.mna.CurrentFilter.multiple.length;
	    // When the filter's coded list and arrSelItem differ in length the display entries cannot
	    // be paired with it, so General is shown instead.
	    if (CurrentFilterMultipleAtDisplay!=arrSelItem.length){
				// i.e. Custom single=#FINANZA#;multiple=[FINANZA#]
		lstCatSelected.add(mnag.mna.FILTER_GENERAL);
				// rimuovo Filter.GENERAL da lstCatAvailable
		lstCatAvailable.remove(mnag.mna.FILTER_GENERAL);
		return;
	    }
	    
	    for (int i=0; i<CurrentFilterMultipleAtDisplay; i++){
				// i.e. arrSelItem=["FINANZA#"]
		lstCatSelected.add(arrSelItem[i]);
		lstCatAvailable.remove(arrSelItem[i]);  // rimuovo categoria singola o coppia da lstCatAv
	    }
	}
	else {  // i.e. non Custom
	    if (arrSelItem[0]==null){	    // i.e: #PRIMA_PAGINA#BREVE>-TITOLO#
		lstCatSelected.add(mnag.mna.FILTER_GENERAL);
		lstCatAvailable.remove(mnag.mna.FILTER_GENERAL); //  cancello Filter.GENERAL dai valori disponibili
		return;
	    }
			
	    lstCatSelected.add(arrSelItem[0]);
	    lstCatAvailable.remove(arrSelItem[0]);
	}
    }

    // funziona solo per transferimenti completi (i.e. tutti gli elementi)
    private void trasferisciItemDaA(List aFrom, List aTo) {
	// cnt is read once, and aFrom is cleared only after all its items are copied, so reading by
	// index stays valid throughout the loop.
	int i=0, cnt=aFrom.getItemCount();
	
	for (i=0; i<cnt; i++)
	    inserisciOrdinato(aTo,aFrom.getItem(i));
	    
	aFrom.removeAll();
    }
}
