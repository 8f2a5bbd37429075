/*
 * Builds a font chooser: three lists offer the toolkit's font names, four styles and six sizes,
 * and any change of selection rebuilds newFont through updateNewFont and shows it on the preview
 * label. The constructor's order matters, since setupFonts adds listeners to the style and size
 * lists created just before it, and setupPanels places fontList and matches against the fontNames
 * that setupFonts fills. Two grouped checkboxes choose whether the choice targets the applet's
 * titles font or text font, and reload the lists from that font. The buttons apply the font to the
 * applet, apply it and then save and dispose pref, or restore the stored default.
 */
package ansa.view;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class FontPanel extends Panel
{
	String fontName;
	String fontNames[];
	String styleNames[] = null;
	/**
	 * sizeNames and sizes are parallel, so index i of the size list maps to sizes[i]; both arrays
	 * must keep the same order and length.
	 */
	String sizeNames[] = { "10", "12", "14", "18", "24", "36" };
	int fontStyle;
	int fontSize;
	int styles[] = null;
	int sizes[]	= {10, 12, 14, 18, 24, 36};
	MyList fontList;
	MyList styleList = null;
	MyList sizeList = null;
	Checkbox chkTitles = null, chkText = null;
	String BTN_SELECT = null, BTN_APPLY = null, BTN_DEFAULT = null;
	Font newFont;
	Label previewText = null;
	boolean fontChanged;
	MnaApplet mna = null;
	Preferences pref = null;
	Toolkit toolkit;
             
    public FontPanel(MnaApplet mna1, Preferences pref1)
    {   
    	mna = mna1;
    	pref = pref1;
    	BTN_SELECT = mna.getParameter("BTN_SELECT");
		BTN_APPLY = mna.getParameter("BTN_APPLY");
		BTN_DEFAULT = mna.getParameter("BTN_DEFAULT");
		toolkit = Toolkit.getDefaultToolkit();
		// The chooser starts from the applet's titles font, matching the titles checkbox that
		// setupPanels creates already checked.
		newFont = mna.appTitlesFont;

    	// Style names must exist before the style list is built from them, and both the style and
    	// size lists must exist before setupFonts adds listeners to them.
    	setStyleNames();
    	styleList = new MyList(5, false, styleNames);
    	sizeList = new MyList(5, false, sizeNames);
		
        setSize(550, 450);
        setFont(mna.defaultFont);
        setupFonts();
        setupPanels();
    }
    
    public void paint(Graphics g)
    {
    	// Height minus one keeps the bottom edge inside the drawable area; the other two
    	// rectangles frame the preview region and the apply-to checkbox region laid out in
    	// setupPanels.
    	g.drawRect(0,0,490,this.getSize().height-1);
    	g.drawRect(248,172,231,60);
    	g.drawRect(248,250,231,60);
    }
    
    /**
     * Loads a font into the three lists and the preview without rebuilding newFont, so the lists
     * show the font the applet currently uses for titles or text. Passing fontStyle straight to
     * styleList.select works because each style index equals its Font constant: PLAIN 0, BOLD 1,
     * ITALIC 2, BOLD plus ITALIC 3.
     */
    final void selectActualFont(Font actualFont) {
    	fontName = actualFont.getName();
    	fontStyle = actualFont.getStyle();
    	fontSize = actualFont.getSize();
    	
    	//seleziona l'item corrispondente alla fontName corrente
		for (int i=0; i<fontNames.length; i++) {
    		// With no break the last matching name wins; if the name is absent, the previous
    		// selection stays.
    		if (fontNames[i].equals(fontName)) {
    			fontList.select(i);
    		}
    	}
    	
    	//seleziona l'item corrispondente alla fontStyle corrente
		styleList.select(fontStyle);
		
		//seleziona l'item corrispondente alla fontSize corrente
		for (int i=0; i < sizeNames.length; i++) {
    		// Only sizes in the table match: a 14-point font selects index 2, while a 16-point
    		// font matches nothing and the old size stays selected.
    		if (fontSize == Integer.parseInt(sizeNames[i]))
    			sizeList.select(i);
    	}
		previewText.setFont(actualFont);
    }
    
	/**
	 * Selects the stored default for whichever target the checkboxes name, then rebuilds newFont
	 * from the lists and applies it to the applet at once, with no need for Apply.
	 */
	public void selectDefaultFont() {
		if (chkTitles.getState()==true)
		{
			String name = mna.appDefaultTitlesFont.getName();
			for (int i=0; i < fontList.getItemCount(); i++) {
				if (name.equals(fontList.getItem(i))) {
					fontList.select(i);
					break;
	            }
			}           			
			// The size is compared as text with the list items, so a default of 12 matches the
			// item "12"; a size not in the list leaves the size selection as it was.
			String sz = ""+mna.appDefaultTitlesFont.getSize();  
			for (int i=0; i < sizeList.getItemCount(); i++) {
				if (sz.equals(sizeList.getItem(i))) {
					sizeList.select(i);
					break;
	            }
			}			
			// A style outside 0 to 3 selects nothing and leaves the current style.
			int st = mna.appDefaultTitlesFont.getStyle();
			if (st==0) {
				styleList.select(0);
			}
			if (st==1) {
				styleList.select(1);
			}
			if (st==2) {
				styleList.select(2);
			}
			if (st==3) {
				styleList.select(3);
			}
		}
		else
		{
			String name = mna.appDefaultTextFont.getName();
			for (int i=0; i < fontList.getItemCount(); i++) {
				if (name.equals(fontList.getItem(i))) {
					fontList.select(i);
					break;
	            }
			}           			
			String sz = ""+mna.appDefaultTextFont.getSize();  
			for (int i=0; i < sizeList.getItemCount(); i++) {
				if (sz.equals(sizeList.getItem(i))) {
					sizeList.select(i);
					break;
	            }
			}					
			int st = mna.appDefaultTextFont.getStyle();
			if (st==0) {
				styleList.select(0);
			}
			if (st==1) {
				styleList.select(1);
			}
			if (st==2) {
				styleList.select(2);
			}
			if (st==3) {
				styleList.select(3);
			}
		}	
		updateNewFont();
		if (chkTitles.getState()==true)
			mna.setAppFont(newFont,true);
		else
			mna.setAppFont(newFont,false);
		previewText.setFont(newFont);
    }
    
	private void setStyleNames()
	{
		// The slot order here fixes the index-to-style mapping that updateNewFont and
		// styleList.select(fontStyle) rely on.
		styleNames=new String[4];
		styleNames[0]=mna.getParameter("FONT_PLAIN");
		styleNames[1]=mna.getParameter("FONT_BOLD");
		styleNames[2]=mna.getParameter("FONT_ITALIC");
		styleNames[3]=mna.getParameter("FONT_BOLD_ITALIC");
		
		styles=new int[4];
		styles[0]=Font.PLAIN;
		styles[1]=Font.BOLD;
		styles[2]=Font.ITALIC;
		styles[3]=Font.BOLD + Font.ITALIC;
	}
	
    void setupFonts() {  
    	fontName = newFont.getName();
    	fontStyle = newFont.getStyle();
    	fontSize = newFont.getSize();
    	 
    	// The family list holds only the toolkit's font names, so a starting font whose name is
    	// not among them leaves no family selected.
    	fontNames = toolkit.getFontList();
    	fontList = new MyList(5, false, fontNames);
    	// All three listeners rebuild newFont from every list and preview it; nothing reaches the
    	// applet until a button is pressed.
    	fontList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event){
                updateNewFont();
                previewText.setFont(newFont);
            }
        });
    	styleList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event){
                updateNewFont();
                previewText.setFont(newFont);
            }
        });
    	sizeList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event){
                updateNewFont();
                previewText.setFont(newFont);
            }
        });   	
    }
    
    void setupPanels() {
    	
		Component myfontLabel = new Label(mna.getParameter("PREF_FONT"));
		myfontLabel.setBounds(new Rectangle(10, 15, 470, 16));
		myfontLabel.setBackground(new Color(255, 206, 94));
		
		Panel myfontPanel = new Panel();
		myfontPanel.setLayout(new BorderLayout());
		Component selectFontLabel = new Label(mna.getParameter("SELECT_FONT"));
		myfontPanel.add("North",selectFontLabel);
		myfontPanel.add("Center", fontList);
		myfontPanel.setBounds(10, 35, 230, 120);
		
		Panel mystylePanel = new Panel();
		mystylePanel.setLayout(new BorderLayout());
		Component selectStyleLabel = new Label(mna.getParameter("SELECT_STYLE"));
		mystylePanel.add("North",selectStyleLabel);
		mystylePanel.add("Center", styleList);
		mystylePanel.setBounds(255, 35, 220, 120);		
			
		Panel mysizePanel = new Panel();
		mysizePanel.setLayout(new BorderLayout());
		Component selectSizeLabel = new Label(mna.getParameter("SELECT_SIZE"));
		mysizePanel.add("North",selectSizeLabel);
		mysizePanel.add("Center", sizeList);
		mysizePanel.setBounds(10, 170, 230, 120);		
		
		Component previewLabel = new Label("Preview:");
		previewLabel.setBounds(255, 165, 60, 20);
		
		previewText = new Label("qwerty", Label.CENTER);
    	previewText.setBounds(255, 188, 215, 35);
    	
		Component applyLabel = new Label(mna.getParameter("PREF_FONT_LABEL_APPLY"));
		applyLabel.setBounds(255, 243, 60, 20);
		
		// Grouping makes the two checkboxes exclusive; switching target reloads the lists from
		// that target's current applet font and discards choices not yet applied.
		CheckboxGroup cbg = new CheckboxGroup();
		chkTitles = new Checkbox(mna.getParameter("PREF_FONT_TITLES"), cbg, true);
		chkTitles.setBounds(290, 273, 60, 20);
		chkTitles.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
            	selectActualFont(mna.appTitlesFont);
            }
        });
		chkText = new Checkbox(mna.getParameter("PREF_FONT_TEXT"), cbg, false);
		chkText.setBounds(370, 273, 60, 20);
		chkText.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
            	selectActualFont(mna.appTextFont);
            }
        });
		
		Font fnt = null;
		// mna.isSun picks 9-point rather than 12-point Arial for the small labels and checkboxes.
		if (mna.isSun) {
			fnt = new Font("Arial",Font.PLAIN,9);
		}
		else {
			fnt = new Font("Arial",Font.PLAIN,12);
		}
		myfontLabel.setFont(mna.defaultFont);
		selectFontLabel.setFont(mna.defaultFont);
		selectStyleLabel.setFont(mna.defaultFont);
		selectSizeLabel.setFont(mna.defaultFont);
		previewLabel.setFont(fnt);
		applyLabel.setFont(fnt);
		chkTitles.setFont(fnt);
		chkText.setFont(fnt);
		previewText.setFont(newFont);	
		
    	Panel buttonPanel = new Panel();
		// With null layouts each child is placed only by its setBounds values.
		buttonPanel.setLayout(null);

		
		Button btnDefault = new Button(BTN_DEFAULT);	
		btnDefault.setBounds(95,0,80,25);
		btnDefault.setBackground(new Color(225, 213, 175));
				
		Button btnSelect = new Button(BTN_SELECT);
		btnSelect.setBounds(205,0,80,25);
		btnSelect.setBackground(new Color(225, 213, 175));
				
		Button btnApply = new Button(BTN_APPLY);
		btnApply.setBounds(315,0,80,25);
		btnApply.setBackground(new Color(225, 213, 175));
		
		ButtonHandler bh= new ButtonHandler();
		btnDefault.addActionListener(bh);
		btnSelect.addActionListener(bh);
		btnApply.addActionListener(bh);
				
		buttonPanel.add(btnDefault); 
		buttonPanel.add(btnSelect); 
		buttonPanel.add(btnApply);  
		buttonPanel.setBounds(10,329,470,40);
    	
    	this.setLayout(null);
    	
		this.add(myfontPanel,null);
		this.add(mystylePanel,null);
		this.add(mysizePanel,null);
		this.add(myfontLabel,null);
		this.add(buttonPanel,null);
    	this.add(previewLabel,null);
    	this.add(applyLabel,null);
    	this.add(previewText,null);
    	this.add(chkTitles,null);
    	this.add(chkText,null);
        
    	// Final sync of the lists with the name, style and size that setupFonts read from newFont;
    	// it must come after every list is created.
    	for (int i=0; i<fontNames.length; i++) {
    		if (fontNames[i].equals(fontName)) {
    			fontList.select(i);
    		}
    	}
		styleList.select(fontStyle);
		for (int i=0; i < sizeNames.length; i++) {
    		if (fontSize == Integer.parseInt(sizeNames[i]))
    			sizeList.select(i);
    	}
    }
    
    /**
     * A list with no selection keeps the field's previous value, so newFont can mix the earlier
     * font with new choices: with style index 3 selected and no size selected, a 14-point font
     * becomes a 14-point bold italic one.
     */
    void updateNewFont() {
    	if (fontList.getSelectedIndex()!=-1)
    		fontName = fontList.getSelectedItem();
    	if (styleList.getSelectedIndex()!=-1)
    		fontStyle = styles[styleList.getSelectedIndex()];
    	if (sizeList.getSelectedIndex()!=-1)
    		fontSize = sizes[sizeList.getSelectedIndex()];
    	
    	newFont = new Font(fontName, fontStyle, fontSize);
    	fontChanged = true;
    }
	
	/**
	 * Buttons are told apart by comparing the action command, which defaults to the button label,
	 * with the label strings read from applet parameters; if two parameters had equal text, the
	 * first matching branch would run.
	 */
	class ButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent evt) {	
			String command = evt.getActionCommand();
			// Select applies the font, tries to save the preferences, and disposes pref even when
			// saving throws.
			if (BTN_SELECT.equals(command)) {
				updateNewFont();
				if (chkTitles.getState()==true)
					mna.setAppFont(newFont,true);
				else
					mna.setAppFont(newFont,false);
				
				try {
					pref.savePreferences();
				} catch (Exception e) {
					
				}
				pref.dispose();
			}else 
				if (BTN_APPLY.equals(command)) {
				updateNewFont();
				if (chkTitles.getState()==true)
					mna.setAppFont(newFont,true);
				else
					mna.setAppFont(newFont,false);
			}else 
			if (BTN_DEFAULT.equals(command)) {
				selectDefaultFont();
			}
		}
	}
}
