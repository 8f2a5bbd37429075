/*
 * Lets the user edit either the applet's background or its foreground color, chosen once by
 * isBack, through a ColorPicker laid out with absolute bounds. Button clicks go through
 * ButtonHandler to apply, which validates the picker's three RGB fields, pushes the color to the
 * applet and shows it in the picker. Select applies and, on success, saves the preferences and
 * disposes pref; Apply only applies; Default restores the applet's default color. The BTN_* texts
 * read in the constructor serve both as button labels and as the commands ButtonHandler matches.
 */
package ansa.view;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ColorPanel extends Panel
{
	/**
	 * Last color applied, handed back to the picker at the end of apply.
	 */
	Color newColor;
	Color actualColor=null;
	
	MnaApplet mnaApplet;
	MnaGraphics mnag=null;
	
	boolean isBack=true;
	
	/**
	 * Read before setupPanels runs, because that method uses them as button labels; with no
	 * explicit action command, AWT buttons report their label, which ButtonHandler compares
	 * against these.
	 */
	String BTN_SELECT=null;
	String BTN_APPLY=null;
	String BTN_DEFAULT=null;
	
	Label titleLabel=null;
	Label lblColor=null;
	
	Preferences pref=null;
	
	/** Color management class */
	ColorPicker cp=null;

	public ColorPanel(boolean isBack,MnaGraphics mnag,Preferences pre)
	{
		this.mnag=mnag;
		this.mnaApplet=mnag.mna;
		this.isBack=isBack;
		this.pref=pre;
		
		if (isBack)
			actualColor=mnaApplet.backColor;
		else
			actualColor=mnaApplet.foreColor;
		
		BTN_SELECT=mnaApplet.getParameter("BTN_SELECT");
		BTN_APPLY=mnaApplet.getParameter("BTN_APPLY");
		BTN_DEFAULT=mnaApplet.getParameter("BTN_DEFAULT");
		
		this.setSize(550,450);
		this.setFont(mnaApplet.defaultFont);
		
		setupPanels();
	}
	
	/**
	 * Returns false, leaving colors unchanged, when a field is not an integer or lies outside
	 * 0..255; for example " 12 " passes after trim, while "300", "-1" or "abc" each show
	 * PREF_ERROR_COLOR.
	 */
	public boolean apply(boolean isDefault)
	{
		int Red=0;
		int Green=0;
		int Blue=0;
		if (!isDefault)
		{
			try
			{
				Red=(Integer.parseInt(cp.tRed.getText().trim()));
				Green=(Integer.parseInt(cp.tGreen.getText().trim()));
				Blue=(Integer.parseInt(cp.tBlue.getText().trim()));
			}
			catch (NumberFormatException e)
			{
				mnag.showMessage(mnaApplet.getParameter("MESSAGE_ATTENTION"),
						mnaApplet.getParameter("PREF_ERROR_COLOR"),mnag.errorImage);
				return false;
			}
			if ((Red<0)||(Green<0)||(Blue<0))
			{
				mnag.showMessage(mnaApplet.getParameter("MESSAGE_ATTENTION"),
						mnaApplet.getParameter("PREF_ERROR_COLOR"),mnag.errorImage);
				return false;
			}
		
			if ((Red>255)||(Green>255)||(Blue>255))
			{
				mnag.showMessage(mnaApplet.getParameter("MESSAGE_ATTENTION"),
								mnaApplet.getParameter("PREF_ERROR_COLOR"),mnag.errorImage);
				return false;
			}
		}
		// With isDefault the RGB fields are ignored and the applet's stored default color is used
		// instead.
		if (isBack)
		{
			if (isDefault)
			{
				newColor=mnaApplet.defaultBackColor;
				mnaApplet.setAppBackColor(mnaApplet.defaultBackColor);
			}
			else
			{
				newColor=new Color(Red,Green,Blue);
				mnaApplet.setAppBackColor(newColor);
			}
		}
		else
		{
			if (isDefault)
			{
				newColor=mnaApplet.defaultForeColor;
				mnaApplet.setAppForeColor(mnaApplet.defaultForeColor);
			}
			else
			{
				newColor=new Color(Red,Green,Blue);
				mnaApplet.setAppForeColor(newColor);
			}
		}
		cp.setActualColor(newColor);
		
		return true;
	}
	
	/**
	 * Draws a 490-pixel-wide outer border of the panel's full height and a box around the picker
	 * area.
	 */
	public void paint(Graphics g)
	{
	    g.drawRect(0,0,490,this.getSize().height-1);
		g.drawRect(10,50,470,245);
	}
	
	/**
	 * Also refreshes both labels to the texts matching isBack, so titleLabel and cp must already
	 * exist.
	 */
	public void selectActualColor(Color col)
	{
		actualColor=col;
		cp.setActualColor(col);
		
		if (!isBack)
		{
			lblColor.setText(mnaApplet.getParameter("PREF_FORE_COLOR_LABEL"));
			titleLabel.setText(mnaApplet.getParameter("COLOR_FORE_DIALOG_TITLE"));
		}
		else
		{
			lblColor.setText(mnaApplet.getParameter("PREF_BACK_COLOR_LABEL"));
			titleLabel.setText(mnaApplet.getParameter("COLOR_BACK_DIALOG_TITLE"));
		}
	}
	
	void setupPanels()
	{
		lblColor=new Label();
		lblColor.setBounds(new Rectangle(10, 15, 470, 16));
		lblColor.setFont(new Font("Dialog", 0, 12));
		lblColor.setBackground(new Color(255,206,94));
		
		Panel bugPanel=new Panel();
		bugPanel.setLayout(null);
		bugPanel.setBounds(15,70,150,200);
		
		// titleLabel is created here, before the final selectActualColor call that sets its text
		// again.
		if (!isBack)
		{
			lblColor.setText(mnaApplet.getParameter("PREF_FORE_COLOR_LABEL"));
			titleLabel=new Label(mnaApplet.getParameter("COLOR_FORE_DIALOG_TITLE"));
		}
		else
		{
			titleLabel=new Label(mnaApplet.getParameter("COLOR_BACK_DIALOG_TITLE"));
			lblColor.setText(mnaApplet.getParameter("PREF_BACK_COLOR_LABEL"));
		}
		titleLabel.setBounds(new Rectangle(15, 40, 300, 20));
		
		cp=new ColorPicker(mnaApplet);
		cp.setBounds(new Rectangle(20, 70, 450, 200));
		
		Button btn_select=new Button(BTN_SELECT);
		btn_select.setBounds(new Rectangle(205, 330, 80, 25));
		btn_select.setBackground(new Color(225,213,175));
		
		Button btn_apply=new Button(BTN_APPLY);
		btn_apply.setBounds(new Rectangle(315, 330, 80, 25));
		btn_apply.setBackground(new Color(225,213,175));
		
		Button btn_default=new Button(BTN_DEFAULT);
		btn_default.setBounds(new Rectangle(95, 330, 80, 25));
		btn_default.setBackground(new Color(225,213,175));
		
		//Definisco l'oggetto ascoltatore
		ButtonHandler bh=new ButtonHandler();
		btn_select.addActionListener(bh);
		btn_apply.addActionListener(bh);
		btn_default.addActionListener(bh);
	
		// A null layout makes every component keep the bounds set above.
		this.setLayout(null);
		this.add(lblColor, null);
		this.add(titleLabel, null);
		this.add(cp, null);
		this.add(btn_select,null);
		this.add(btn_apply,null);
		this.add(btn_default,null);
		
		// Runs last, once labels and picker exist, to show the color currently in use.
		if (isBack)
			selectActualColor(mnaApplet.backColor);
		else
			selectActualColor(mnaApplet.foreColor);
	}
	
	//DEFINISCO UNA CLASSE PER RILEVARE I BOTTONI PREMUTI
	class ButtonHandler implements ActionListener
	{
		/**
		 * Commands matching none of the three labels are ignored.
		 */
		public void actionPerformed(ActionEvent ev)
		{
			String com=ev.getActionCommand();
			
         	if (BTN_SELECT.equals(com))
			{	
				//Save and close only if the entered color was accepted
				if (apply(false))
				{
					try
					{
						// A failed save is swallowed, so pref is still disposed.
						pref.savePreferences();
					}
					catch (Exception e) {}
					pref.dispose();
				}
			}
			else if (BTN_APPLY.equals(com))
			{
				apply(false);
			}
			else if (BTN_DEFAULT.equals(com))
			{
				apply(true);
			}
		}
	}
}
