/*
 * Shows a modal preferences dialog with a navigation tree on the left and a card-layout area on
 * the right whose card changes as tree nodes are clicked, and writes the current settings to a
 * text file. The constructor builds the tree and the filter, font, miscellaneous and column cards,
 * shows the filter card, then calls show(), which blocks until the dialog is disposed because it
 * is modal. MyTreePanel maps each clicked node to its card and creates one shared colour card
 * lazily for both background and text colour. savePreferences reads every value from the shared
 * MnaGraphics and applet objects, not from the panels.
 */
package ansa.view;

import ansa.preferences.tree.TreeNode;
import ansa.preferences.tree.TreePanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

public class Preferences extends Dialog 
{
  /**
   * Shared graphics object; its mna applet holds the settings shown and saved here.
   */
  MnaGraphics mnag=null;
  Panel pnlCardLayout=null;
  FontPanel fontPanel=null;
  FilterPanel filterPanel=null;
  MiscellaneousPanel miscPanel=null;
  ColumnPanel columnPanel=null;
  ColorPanel colorPanel=null;
  TreePanel pnlTreeViewer=null;
  /**
   * These node references are kept so MyTreePanel.mouseDown can match the clicked node by
   * identity.
   */
  TreeNode filter=null; //livello radice filtro
  TreeNode misc=null; //voci di menu
  TreeNode fnt=null; // trattamento font
  TreeNode backColor=null; // colore sfondo
  TreeNode foreColor=null; // colore testo
  TreeNode column=null;

  /**
   * Loaded in setupComponents before the column card is built, which receives it.
   */
  Image columnImage=null;

  public Preferences(MnaGraphics m,Frame fr) 
  {
    // Owned by the given frame and modal, so the show() call below waits until the dialog closes.
    super(fr,true);
    mnag=m;
	setTitle( mnag.mna.getParameter("MENU_VIEW_PREFERENCES") );
	setBounds(0,0,695,455); // hardcoding
	setBackground(mnag.mna.defaultColor);
	setupComponents();
	addWindowListener(new WindowEventHandler(this));
	// Needs filterPanel, which setupComponents has just set.
	showFilterPanel();
	show();
  }

  /**
   * Builds the single colour card and registers it as "COLOR"; unlike the other cards it is added
   * here, and isBack only sets the first mode because mouseDown overwrites it on each selection.
   */
  private void createColorPanel(boolean isBack)
  {
	colorPanel=new ColorPanel(isBack,mnag,this);
	colorPanel.setSize(550,450); // hardcoding
	colorPanel.setBackground(mnag.mna.defaultColor);
	pnlCardLayout.add("COLOR",colorPanel);
  }

  private void createColumnGridPanel()
  {
	  // Uses columnImage, so it must run after setupComponents has tried to load that image.
	  columnPanel=new ColumnPanel(mnag,this,columnImage);
	  columnPanel.setSize(550,450); // hardcoding
	  columnPanel.setBackground(mnag.mna.defaultColor);
  }

  private void createFilterPanel()
  {
	// Reuses the filter card owned by mnag instead of building one, so its state outlives the
	// dialog; showFilterPanel resets it each time it is shown.
	filterPanel=mnag.filterPanel;
  }

  private void createFontPanel()
  {
	fontPanel=new FontPanel(mnag.mna,this);
	fontPanel.setSize(550,450); // hardcoding
	fontPanel.setBackground(mnag.mna.defaultColor);
  }

  private void createMiscellaneousPanel()
  {
	miscPanel=new MiscellaneousPanel(mnag,550,450,this);// hardcoding
  }

  /**
   * Writes mnb_pref.txt in the working directory as section headers followed by their values, one
   * per line: [misc] has eight lines (polling time, request time, beep flag, message flag, then
   * mnag.bVisualizedXML, photoPanel, thumbPhoto and thumbSearch), followed by [font], [columns],
   * [backcolor], [forecolor] and [filter].
   */
  public void savePreferences()
  {
	  // As an applet the file is written only when mc.checkPrivileges() returns true; started as
	  // an application it is always written.
	  if(!mnag.mna.isStartingAsApplication && !mnag.mc.checkPrivileges()) return;
      BufferedWriter buffWriter=null;
	  File f=new File("mnb_pref.txt");
	  try
	  {
	   buffWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
	  }
	  catch(IOException ioe)
	  {
        ioe.printStackTrace();
        // If the file cannot be opened, the method prints the trace and returns without writing.
        return;
	   }	
	  try
	  {
	   // The explicit length 6 is the length of "[misc]"; the other headers pass their own lengths
	   // the same way.
	   buffWriter.write("[misc]",0, 6);
       buffWriter.newLine();
	   String s="";
	   s=s.concat(String.valueOf(mnag.mna.TIME_POLLING));
	   buffWriter.write(s,0, s.length());
       buffWriter.newLine();
	   s="";
	   s=s.concat(String.valueOf(mnag.mna.TIME_REQUEST));
	   buffWriter.write(s,0, s.length());
       buffWriter.newLine();
	   s="";
	   s=s.concat(String.valueOf(mnag.mna.isBeep));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   s="";
	   s=s.concat(String.valueOf(mnag.mna.isMessage));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   s="";
	   s=s.concat(String.valueOf(mnag.bVisualizedXML));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   s="";
	   s=s.concat(String.valueOf(mnag.photoPanel));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   s="";
	   s=s.concat(String.valueOf(mnag.thumbPhoto));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   s="";
	   s=s.concat(String.valueOf(mnag.thumbSearch));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   buffWriter.write("[font]",0, 6);
       buffWriter.newLine();
	   // Font line is name, style and size joined by commas, for example "Dialog,0,12" for a plain
	   // 12-point Dialog font.
	   s=String.valueOf(
		   new StringBuffer(String.valueOf(mnag.mna.appTitlesFont.getName())).append(
		   ",").append(mnag.mna.appTitlesFont.getStyle()).append(
		   ",").append(mnag.mna.appTitlesFont.getSize()));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   s=String.valueOf(
		   new StringBuffer(String.valueOf(mnag.mna.appTextFont.getName())).append(
		   ",").append(mnag.mna.appTextFont.getStyle()).append(
		   ",").append(mnag.mna.appTextFont.getSize()));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
	   buffWriter.write("[columns]",0, 9);
       buffWriter.newLine();
	   // The five column preferences, indexes 0 to 4, joined by commas.
	   s=String.valueOf(
		   new StringBuffer(String.valueOf(mnag.mna.arrPrefCol[0])).append(
		   ",").append(mnag.mna.arrPrefCol[1]).append(
		   ",").append(mnag.mna.arrPrefCol[2]).append(
		   ",").append(mnag.mna.arrPrefCol[3]).append(
		   ",").append(mnag.mna.arrPrefCol[4]));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
       buffWriter.write("[backcolor]",0,11);
       buffWriter.newLine();
	   // Colour line holds red, green and blue from 0 to 255, for example "225,213,175".
	   s=String.valueOf(
		   new StringBuffer(String.valueOf(mnag.mna.backColor.getRed())).append(
		   ",").append(mnag.mna.backColor.getGreen()).append(
		   ",").append(mnag.mna.backColor.getBlue()));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
       buffWriter.write("[forecolor]",0,11);
       buffWriter.newLine();
	   s=String.valueOf(
		   new StringBuffer(String.valueOf(mnag.mna.foreColor.getRed())).append(
		   ",").append(mnag.mna.foreColor.getGreen()).append(
		   ",").append(mnag.mna.foreColor.getBlue()));
	   buffWriter.write(s,0,s.length());
       buffWriter.newLine();
       buffWriter.write("[filter]",0,8);
       buffWriter.newLine();
	   // The general filter, or no custom filter, is stored as the general value. Otherwise the chosen
	   // entries are joined by commas with no trailing comma or newline, for example "a,b,c".
	   if(mnag.mna.CurrentFilter.single.equals(mnag.mna.FILTER_GENERAL) || mnag.mna.CurrentFilter.multiple==null)
	   {
	     s=mnag.mna.FILTER_GENERAL;
	     buffWriter.write(s,0,s.length());
         buffWriter.newLine();
	   }
	   else
	   {
	     for(int j=0;j<mnag.mna.CurrentFilter.multiple.length;j++)
	     {
	       s=mnag.mna.CurrentFilter.multiple[j];
	       if(j==(mnag.mna.CurrentFilter.multiple.length-1))
		   {
		     buffWriter.write(s,0,s.length());
		   }
		   else
		   {
		     // The length s.length()+1 covers the appended comma.
		     buffWriter.write(String.valueOf(s).concat(","), 0, s.length()+1);
		   }
	     }// end for
	   }
       buffWriter.flush();
       // Closing happens inside the try, so any write or close failure reaches the catch below,
       // which deletes the file.
       buffWriter.close();
	  }
	  catch(Exception e)
	  {
	   // se c'e' stato qualche errore cancella il file
	   f.delete(); 
	  }
  }

  /**
   * Builds the tree, loads icons and the column image, then creates the cards in an order where
   * the column card follows the image load.
   */
  private void setupComponents() 
  {
	// Add tree panel
    pnlTreeViewer = new MyTreePanel(this);
    pnlTreeViewer.showPreIcons(false);
    pnlTreeViewer.setFont(new Font("Dialog",Font.PLAIN, 12));
    pnlTreeViewer.setUrlFont(new Font("Dialog", Font.PLAIN, 12));
    // With the null layout set below, these bounds place the tree at x 5 to 185 and the cards from
    // x 190.
    pnlTreeViewer.setBounds(5,25,180,370);
    pnlTreeViewer.setBackground(new Color(225,213,175));
    TreeNode root = pnlTreeViewer.getRoot();
    URL urlGen=null;
    try 
    {
      // Icons are resolved against the applet's document base; a malformed URL stops the remaining
      // node creation and shows the error.
      urlGen = new URL(mnag.mna.getDocumentBase(),"Icon/file.gif");
      root.setCloseIconURL(new URL(mnag.mna.getDocumentBase(),"Icon/opzioni.gif"));
      root.setIconURL(new URL(mnag.mna.getDocumentBase(),"Icon/opzioni.gif"));
	  columnImage= mnag.mna.getImage(new URL(mnag.mna.getDocumentBase(),"Icon/column.gif"));
      root.setName(mnag.mna.getParameter("MENU_VIEW_PREFERENCES"));
      // filtro
      filter = new TreeNode(null,mnag.mna.getParameter("STATUSBAR_FILTER").substring(0,6),urlGen,null);
      root.addChild(filter);
      // Preselected to match the filter card the constructor shows first.
      filter.select();
	  // altro
	  misc = new TreeNode(null,mnag.mna.getParameter("PREF_MISC"),urlGen,null);
      root.addChild(misc);
	  // font
	  fnt = new TreeNode(null,mnag.mna.getParameter("SELECT_FONT"),urlGen,null);
      root.addChild(fnt);
	  // column
	  column = new TreeNode(null,mnag.mna.getParameter("PREF_COLUMN"),urlGen,null);
      root.addChild(column);
 	  // back color
	  backColor=new TreeNode(null,mnag.mna.getParameter("PREF_BACK_COLOR"),urlGen,null);
 	  root.addChild(backColor);
 	  // fore color
	  foreColor=new TreeNode(null,mnag.mna.getParameter("PREF_FORE_COLOR"),urlGen,null);
 	  root.addChild(foreColor);
    } 
    catch (MalformedURLException urlerror) 
    {
      urlerror.printStackTrace();
	  mnag.showErrorMessage(urlerror.toString());
    }
	
    pnlCardLayout=new Panel();
    // Cards are switched by name: FILTRO, FONT, MISC and COLUMN here, COLOR when first needed.
    pnlCardLayout.setLayout(new CardLayout());
    pnlCardLayout.setBounds(190,25,530,370); // hardcoding
    pnlCardLayout.setBackground(mnag.mna.defaultColor);
	// crea i panels
	createFontPanel();
	createFilterPanel();
	createMiscellaneousPanel();
	createColumnGridPanel();
    pnlCardLayout.add("FILTRO",filterPanel);
	pnlCardLayout.add("FONT",fontPanel);
	pnlCardLayout.add("MISC",miscPanel);
    pnlCardLayout.add("COLUMN",columnPanel);
	// e si aggiungono
    setLayout(null);
    add(pnlTreeViewer);
    add(pnlCardLayout);
	// Hands the current mode of mnag to the shared filter card.
	filterPanel.PREVIOUS_MODE=mnag.MODE;
  }

  private void showFilterPanel()
  {
	// Resets the shared filter card before showing it so it reflects the current filter.
	filterPanel.reset(this);
	((CardLayout)pnlCardLayout.getLayout()).show(pnlCardLayout,"FILTRO");
  }

  static class WindowEventHandler extends WindowAdapter
  {
	private final Preferences preferences;
	
	WindowEventHandler(Preferences preferences)
	{
		this.preferences = preferences;
	}

	public void windowClosing(WindowEvent w)
	{
	  // Disposing the dialog ends the blocking show() call in the constructor.
	  preferences.dispose();
	}
  }

  static class MyTreePanel extends TreePanel
  {
	private final Preferences preferences;
	
	MyTreePanel(Preferences preferences)
	{
		this.preferences = preferences;
	}
	 
    public boolean mouseDown(Event evt, int x, int y) 
    {
	  	// Lets the base tree update its selection first, so getSelection returns the clicked node.
	  	super.mouseDown(evt,x,y);
	  	TreeNode nodo_selezionato = preferences.pnlTreeViewer.getSelection();
	  	// Nodes are compared by reference; clicking the root or any unmatched node leaves the
	  	// current card in place.
	  	if(nodo_selezionato==preferences.filter)
	  	{
	  		preferences.showFilterPanel();
	  	}
	  	if(nodo_selezionato==preferences.misc)
	  	{
	  		((CardLayout)preferences.pnlCardLayout.getLayout()).show(preferences.pnlCardLayout,"MISC");
	  	}
		if(nodo_selezionato==preferences.fnt)
		{
			((CardLayout)preferences.pnlCardLayout.getLayout()).show(preferences.pnlCardLayout,"FONT");
		}
		if(nodo_selezionato==preferences.backColor)
		{
			// Both colour nodes share one card, so its isBack flag and preselected colour are
			// switched on every selection.
			if(preferences.colorPanel==null) preferences.createColorPanel(true);
			preferences.colorPanel.isBack=true;
			preferences.colorPanel.selectActualColor(preferences.mnag.mna.backColor);
			((CardLayout)preferences.pnlCardLayout.getLayout()).show(preferences.pnlCardLayout,"COLOR");
		}
		if(nodo_selezionato==preferences.foreColor)
		{
			if(preferences.colorPanel==null) preferences.createColorPanel(false);
			preferences.colorPanel.isBack=false;
			preferences.colorPanel.selectActualColor(preferences.mnag.mna.foreColor);
			((CardLayout)preferences.pnlCardLayout.getLayout()).show(preferences.pnlCardLayout,"COLOR");
		}
		if(nodo_selezionato==preferences.column)
		{
			((CardLayout)preferences.pnlCardLayout.getLayout()).show(preferences.pnlCardLayout,"COLUMN");
		}
	 	// Returning true marks the AWT 1.0 mouse event as handled.
	 	return true;
    } 
  }
  
}
