/*
 * Shows a panel of three checkboxes that choose which grid columns stay visible in
 * mnag.gridPanelTitle: column 1 (type), column 2 (agency) and column 4 (category). Each checkbox
 * starts checked or unchecked from its column's current width, where zero means hidden. modifyGrid
 * hides unchecked columns and restores checked hidden ones. It records each choice in
 * mnag.mna.arrPrefCol and gives the net width change to column 5. The OK button applies, saves the
 * preferences and closes the pref window, while Apply only applies.
 */
package ansa.view;

import CoffeeTable.Grid.GridPanel;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Displays a panel where u can select which column u want to maintain visible
 */
public class ColumnPanel extends Panel{

	/*ui fields*/
	Checkbox chkTipo=null;
	Checkbox chkAgenzia=null;
	Checkbox chkData=null;
	Checkbox chkCategoria=null;
	Checkbox chkTitolo=null;
	Button btnOk=null;
	Button btnApply=null;

	/*ansa fields*/
	MnaGraphics mnag=null;
	ansa.view.Preferences pref=null;

	/*misc fields*/
	Image columnImage=null;
	int width=0;

	public ColumnPanel(MnaGraphics mnag,Preferences pref,Image columnImage){

		this.mnag = mnag;
		this.pref=pref;
		this.columnImage=columnImage;
		setBackground(mnag.mna.defaultColor);
		setSize(550,450);
		setFont(mnag.mna.defaultFont);
		setupComponents();
	}

/**
* modify te grid based on the checked columns that you want view
*/
	public void modifyGrid()
	{
		/*set wait cursor, cause here we resize all the columns*/
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	// Net width change for column 5: freed widths add and restored widths subtract. For example,
	// hiding a 35-wide column 1 while restoring column 4 at 50 gives 35 - 50 = -15, so column 5
	// shrinks by 15.
	int increasing=0;
	
		if (!chkTipo.getState()){
			// Width is added only if the column is still visible, so pressing Apply twice does not
			// free the same width twice. Preference slots are indexed by column number minus one.
			if (mnag.gridPanelTitle.getColWidth(1)!=0) {
				increasing+=mnag.gridPanelTitle.getColWidth(1);
				mnag.gridPanelTitle.setColWidth(1,0,false,false);
			}
				mnag.mna.arrPrefCol[0] = 0;
		}
		else
			{
				// A restored column always gets the fixed width 35, whatever width it had before
				// it was hidden.
				if (mnag.gridPanelTitle.getColWidth(1)==0) {
					increasing-=35;
					mnag.gridPanelTitle.setColWidth(1,35,true,true);/*35*/
				}
				mnag.mna.arrPrefCol[0]=1;
			}	
		
		if (!chkAgenzia.getState()){
			if (mnag.gridPanelTitle.getColWidth(2)!=0) {
				increasing+=mnag.gridPanelTitle.getColWidth(2);
				mnag.gridPanelTitle.setColWidth(2,0,false,false);
			}
				mnag.mna.arrPrefCol[1]=0;					
		}
		else
			{
				if (mnag.gridPanelTitle.getColWidth(2)==0) {
					increasing-=55;
					mnag.gridPanelTitle.setColWidth(2,55,true,true);/*55*/
				}
				mnag.mna.arrPrefCol[1] = 1;
			}
		

		if (!chkCategoria.getState()){
			if (mnag.gridPanelTitle.getColWidth(4)!=0) {
				increasing+=mnag.gridPanelTitle.getColWidth(4);
				mnag.gridPanelTitle.setColWidth(4,0,false,false);
			}
				mnag.mna.arrPrefCol[3] = 0;
		}
		else
			{
				if (mnag.gridPanelTitle.getColWidth(4)==0) {
					increasing-=50;
					mnag.gridPanelTitle.setColWidth(4,50,true,true);/*50*/						
				}
				mnag.mna.arrPrefCol[3] = 1;
			}		
			
		// Column 5 is resized to columnTitle plus the updated titleColWidth, and only when some
		// column actually changed width.
		if (increasing!=0) {
			mnag.titleColWidth+=increasing;
			mnag.gridPanelTitle.setColWidth(5,mnag.columnTitle+mnag.titleColWidth,true,true);
		}
		mnag.gridPanelTitle.repaintGrid();
		mnag.gridPanelTitle.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	
	}
	
/*paint the image on the pane*/
	public void paint(Graphics g)
	{
		
		// Draws the outer frame and the box around the checkbox area, then draws the column image
		// scaled to 470 by 24 pixels.
		g.drawRect(0,0,490,this.getSize().height-1);
		g.drawRect(8,95,472,220);
		g.drawImage(columnImage,10,40,470,24,this);
	}

/*creates the ui componenets*/
	private void setupComponents()
	{
		/*create labels*/
			Label label2 = new Label(mnag.mna.getParameter("PREF_COLUMN_LABEL"));
			label2.setFont(new Font("Dialog", Font.PLAIN, 12));
			label2.setBounds(new Rectangle(10, 15, 470, 16));
			label2.setBackground(new Color(255,206,94));
			Label lblContent = new Label(mnag.mna.getParameter("PREF_COLUMN_TITLE"));
			lblContent.setBounds(13,85,220,20);		

		/*create check box*/
			chkTipo=new Checkbox(mnag.TYPE);
			chkTipo.setBounds(10,65,60,30);
		    // The initial state mirrors the grid: a zero-width column counts as hidden, so its box
		    // starts unchecked.
		    if (mnag.gridPanelTitle.getColWidth(1)==0)
			{
				chkTipo.setState(false);
			}
			else
				chkTipo.setState(true);
		
			chkAgenzia=new Checkbox(mnag.AGENCY);
			chkAgenzia.setBounds(10,120,70,30);
			if (mnag.gridPanelTitle.getColWidth(2)==0)
			{
				chkAgenzia.setState(false);
			}		
			else
				chkAgenzia.setState(true);		
		
			chkCategoria=new Checkbox(mnag.mna.getParameter("COLUMN_CATEGORY"));
			chkCategoria.setBounds(10,175,80,30);
			if (mnag.gridPanelTitle.getColWidth(4)==0)
			{
				chkCategoria.setState(false);
			}
			else
				chkCategoria.setState(true);
		
		/*create buttons*/		
			btnOk = new Button(mnag.mna.getParameter("BTN_SELECT"));
			btnOk.setBounds(new Rectangle(167, 330, 80, 25));
			btnOk.setBackground(new Color(225,213,175));
			// Exceptions from savePreferences are caught and dropped, so pref.dispose still runs
			// when saving fails.
			btnOk.addActionListener(new ActionListener(){
									public void actionPerformed(ActionEvent e){
										modifyGrid();
										try{
											pref.savePreferences();
										}catch(Exception ex){
										}
										pref.dispose();									
										}
									});																	
			btnApply = new Button(mnag.mna.getParameter("BTN_APPLY"));
			btnApply.setBounds(new Rectangle(267, 330, 80, 25));
			btnApply.setBackground(new Color(225,213,175));
			btnApply.addActionListener(new ActionListener(){
									public void actionPerformed(ActionEvent e){
										modifyGrid();
									}
								});
		/*create panels*/			
			Panel panel1 = new Panel();
			// With a null layout, the checkbox bounds are positions inside panel1, which itself
			// sits at 50,65 in this panel.
			panel1.setLayout(null);
			panel1.setBackground(mnag.mna.defaultColor);
			panel1.setBounds(50,65,120,250);
			panel1.add(chkTipo);
			panel1.add(chkAgenzia);
			panel1.add(chkCategoria);
		
		/*place component on panel*/
			this.setLayout(null);
			this.add(label2, null);
			this.add(lblContent,null);
			this.add(panel1,null);
			this.add(btnOk,null);
			this.add(btnApply,null);
	}
}
