/*
 * Builds an AWT panel of miscellaneous preferences: two numeric fields for polling and persistence
 * times in seconds, and seven checkboxes for alerts, display and thumbnail options. reset copies
 * the current values from mnag and mnag.mna into the panel's own fields and widgets. jbInit then
 * lays out the widgets using those values, so the constructor must run the two in that order.
 * Checkbox listeners only update the panel's pending flags, and nothing reaches mnag until apply
 * validates the two times, raises them to applet-parameter minimums and copies the pending values
 * across.
 */
package ansa.view;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MiscellaneousPanel extends Panel  {
  Label lblReceive = new Label();
  Label lblPersistence = new Label();
  Label lblAnnouncement = new Label();
  Label lblVisualizeXML = new Label();
  Label lblCategory = new Label();
  Label lblTime = new Label();
  Label lblPhotoInPanel = new Label();

  TextField txtReceive = new TextField();
  TextField txtPersistence = new TextField();
  Checkbox chbBeep = new Checkbox();
  Checkbox chbVisualizeXML = new Checkbox();
  Checkbox chbVisualizePhoto = new Checkbox();
  Checkbox chbNewsOnLine = new Checkbox();
  Checkbox chbMessage = new Checkbox();
  Checkbox chbThumbPhoto = new Checkbox();
  Checkbox chbSearch = new Checkbox();

  Button btnOk = new Button();
  Button btnApply = new Button();

  /**
   * Shared view object: its mna applet supplies the label parameters and the default font, and it
   * receives the applied settings.
   */
  MnaGraphics mnag;
  /**
   * Owning preferences window, which the OK button saves and disposes.
   */
  Preferences pref = null;
  /**
   * Hold seconds after reset, for display in the text fields, but milliseconds once apply has
   * parsed and raised them.
   */
  int TIME_POLLING, TIME_REQUEST;
  /**
   * Pending checkbox states: listeners set them and apply copies them to mnag and mnag.mna.
   */
  boolean ISBEEP, ISMESSAGE, ISVISUALIZEDXML, PHOTO_PANEL=false, NEWS_ONLINE=false, THUMB_PHOTO=false, THUMB_ON_SEARCH=false;
  /**
   * Label texts fetched from applet parameters in jbInit.
   */
  String LBL_RECEIVE=null, LBL_TIME_LASTNEWS=null, LBL_VIEW_XML=null, LBL_MESSAGE=null, LBL_ALERT_LASTNEWS=null,LBL_CONFIRM=null;
  String LBL_APPLY=null, LBL_TIME=null, LBL_BEEP=null,LBL_VIEW_PHOTO_IN_PANEL=null;

 /**
  *  Creates the panel for miscellaneous user preferences
  */
  public MiscellaneousPanel(MnaGraphics mnag, int width, int height,Preferences pref) {
    this.mnag = mnag;
    this.pref  = pref;

    // Absolute positioning: jbInit gives every component explicit bounds, and paint draws group
    // boxes at fixed coordinates that match them.
    setLayout(null);
    setSize(width, height);
    setFont(mnag.mna.defaultFont);
    // reset must precede jbInit, which writes TIME_POLLING and TIME_REQUEST into the text fields.
    reset();
    jbInit();
  }

  /**
   * Returns false after showing an error message when either field is not an integer or is not
   * positive; returns true once every setting is copied.
   */
  final boolean apply() {
    try {
      // Field text is in seconds and is converted to milliseconds, so "30" becomes 30000.
      TIME_POLLING = Integer.parseInt(txtReceive.getText()) * 1000;

      if (TIME_POLLING <= 0) {
        mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_NUMBER_ERROR"), mnag.errorImage);
        return false;
      }

      // Raises values below the APPLET_TIMEPOLLING minimum, which is read in milliseconds: with a
      // minimum of 60000, an entry of 30 ends as 60000.
      if (TIME_POLLING < Integer.parseInt(mnag.mna.getParameter("APPLET_TIMEPOLLING"))) TIME_POLLING = Integer.parseInt(mnag.mna.getParameter("APPLET_TIMEPOLLING"));
      // Stored before the persistence field is parsed, so a failure below returns false with this
      // polling value already in place.
      mnag.mna.TIME_POLLING = TIME_POLLING;


      TIME_REQUEST = Integer.parseInt(txtPersistence.getText()) * 1000;

      if (TIME_REQUEST <= 0) {
        mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_NUMBER_ERROR"), mnag.errorImage);
        return false;
      }
       // Same raise, against the APPLET_TIME_REQUEST minimum in milliseconds.
       if (TIME_REQUEST < Integer.parseInt(mnag.mna.getParameter("APPLET_TIME_REQUEST")))       TIME_REQUEST = Integer.parseInt(mnag.mna.getParameter("APPLET_TIME_REQUEST"));

      mnag.mna.TIME_REQUEST = TIME_REQUEST;


    } catch (NumberFormatException e) {
      // Reached for empty or non-numeric text in either field.
      mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), mnag.mna.getParameter("MESSAGE_NUMBER_ERROR"), mnag.errorImage);
      return false;
    }

    // The wait cursor covers copying the flags and redrawing the status bar.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    mnag.mna.isBeep    = ISBEEP;
    mnag.mna.isMessage = ISMESSAGE;
    mnag.bVisualizedXML = ISVISUALIZEDXML;
    mnag.photoPanel = PHOTO_PANEL;
    mnag.newsOnLine = NEWS_ONLINE;
    mnag.thumbPhoto = THUMB_PHOTO;
    mnag.thumbSearch = THUMB_ON_SEARCH;
    // Redraws the status bar for the current mode so the new flags take effect there.
    mnag.setStatusBar(mnag.MODE);
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

   return true;
  }

  /**
   * Mirrors the checkbox into ISBEEP; the two tests are exclusive, so exactly one of them assigns.
   */
  final void chbBeep_itemStateChanged(ItemEvent e) {
    if (chbBeep.getState())  ISBEEP = true;
    if (!chbBeep.getState()) ISBEEP = false;
  }
   final void chbMessage_itemStateChanged(ItemEvent e) {
    if (chbMessage.getState())  ISMESSAGE = true;
    if (!chbMessage.getState()) ISMESSAGE = false;
  }


  /**
   * When started as an application, enabling the XML view is refused: a warning is shown, the flag
   * is cleared and the box is unticked. The programmatic setState does not raise a new item event
   * in AWT, so this handler does not run again.
   */
  final void chbVisualizeXML_itemStateChanged(ItemEvent e) {
    if (chbVisualizeXML.getState()){
    	if (mnag.mna.isStartingAsApplication){
    		mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"), "Questa funzionalità non è ancora attiva", mnag.errorImage);
    		ISVISUALIZEDXML = false;
    		chbVisualizeXML.setState(false);
    		return;
    	}
    	ISVISUALIZEDXML = true;
    }
    if (!chbVisualizeXML.getState()) ISVISUALIZEDXML = false;
  }


  /**
   * Creates, positions, labels and wires every component, then adds them to the panel.
   */
  private void jbInit() {

    Label lblPrefMisc = new Label(mnag.mna.getParameter("PREF_MISC_LABEL"));
    lblPrefMisc.setBounds(new Rectangle(10, 15, 470, 16));
    lblPrefMisc.setFont(new Font("Dialog", Font.PLAIN, 12));
    lblPrefMisc.setBackground(new Color(255,206,94));

    LBL_RECEIVE = mnag.mna.getParameter("APPLET_OPTION_LBL_RECEIVE");
    lblReceive.setBounds(new Rectangle(15, 130, 133, 23));
    lblReceive.setText(LBL_RECEIVE);
     // When isSun is set, the text fields are 28 pixels high instead of 20.
     if (mnag.mna.isSun) txtReceive.setBounds(new Rectangle(188, 130, 57, 28));
    else                txtReceive.setBounds(new Rectangle(188, 130, 57, 20));
    // Shows the seconds value that reset placed in TIME_POLLING.
    txtReceive.setText(""+TIME_POLLING);

    LBL_TIME_LASTNEWS = mnag.mna.getParameter("APPLET_OPTION_LBL_TIME_LASTNEWS");
    lblPersistence.setBounds(new Rectangle(15, 160, 165, 23));
    lblPersistence.setText(LBL_TIME_LASTNEWS);
    if (mnag.mna.isSun) txtPersistence.setBounds(new Rectangle(188, 160, 56, 28));
    else                txtPersistence.setBounds(new Rectangle(188, 160, 56, 20));
    txtPersistence.setText(""+TIME_REQUEST);

    LBL_VIEW_XML = mnag.mna.getParameter("APPLET_OPTION_LBL_VIEW_XML");
    lblVisualizeXML.setBounds(new Rectangle(275, 35, 125, 20));
    lblVisualizeXML.setText(LBL_VIEW_XML);

   Label lblRequestShow = new Label(mnag.mna.getParameter("APPLET_REQUEST_LBL_SHOW"));
   lblRequestShow.setBounds(new Rectangle(275, 110, 70, 20));

   LBL_VIEW_PHOTO_IN_PANEL = mnag.mna.getParameter("APPLET_OPTION_LBL_VIEW_PHOTO_IN_PANEL");
   chbVisualizePhoto.setBounds(new Rectangle(280, 160, 170, 23));
   chbVisualizePhoto.setLabel(LBL_VIEW_PHOTO_IN_PANEL);
   // The photo, thumbnail, online-news and search listeners only set their pending flag; apply
   // publishes it.
   chbVisualizePhoto.addItemListener(new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
             if (chbVisualizePhoto.getState()) PHOTO_PANEL = true;
             else										   PHOTO_PANEL = false;
           }
      });

   chbThumbPhoto.setBounds(280, 190, 200, 23);
   chbThumbPhoto.setLabel(mnag.mna.getParameter("APPLET_OPTION_LBL_THUMB_PHOTO"));
   chbThumbPhoto.addItemListener(new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
             if (chbThumbPhoto.getState()) THUMB_PHOTO = true;
             else										   THUMB_PHOTO = false;
           }
      });

	 chbNewsOnLine.setBounds(new Rectangle(280, 130, 170, 23));
   chbNewsOnLine.setLabel(mnag.mna.getParameter("APPLET_OPTION_LBL_NEWS_ONLINE"));
   chbNewsOnLine.addItemListener(new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
             if (chbNewsOnLine.getState()) NEWS_ONLINE = true;
             else										   NEWS_ONLINE = false;
           }
      });

	chbVisualizeXML.setBounds(new Rectangle(280, 65, 150, 23));
    chbVisualizeXML.setLabel(LBL_VIEW_XML);
    // Delegates so that the application-mode refusal runs.
    chbVisualizeXML.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
              chbVisualizeXML_itemStateChanged(e);
            }
       });

    LBL_BEEP = mnag.mna.getParameter("APPLET_OPTION_LBL_BEEP");
    chbBeep.setBounds(new Rectangle(26, 65, 61, 23));
    chbBeep.setLabel(LBL_BEEP);
    chbBeep.addItemListener(new ItemListener() {
             public void itemStateChanged(ItemEvent e) {
               chbBeep_itemStateChanged(e);
             }
        });

    LBL_MESSAGE = mnag.mna.getParameter("APPLET_OPTION_LBL_MESSAGE");
    chbMessage.setBounds(new Rectangle(95, 65, 100, 23));
    chbMessage.setLabel(LBL_MESSAGE);
    chbMessage.addItemListener(new ItemListener() {
             public void itemStateChanged(ItemEvent e) {
               chbMessage_itemStateChanged(e);
             }
        });

    LBL_ALERT_LASTNEWS = mnag.mna.getParameter("APPLET_OPTION_LBL_ALERT_LASTNEWS");
    lblAnnouncement.setBounds(new Rectangle(15, 35, 135, 19));
    lblAnnouncement.setText(LBL_ALERT_LASTNEWS);

	Label lblSearchButton = new Label();
	lblSearchButton.setText(mnag.mna.getParameter("APPLET_REQUEST_BTN_SEARCH"));
	lblSearchButton.setBounds(new Rectangle(15, 237, 60, 19));

    chbSearch.setBounds(new Rectangle(26, 262, 120, 23));
    chbSearch.setLabel(mnag.mna.getParameter("PREF_MISC_PREV_PHOTO"));
    chbSearch.addItemListener(new ItemListener() {
             public void itemStateChanged(ItemEvent e) {
               if (chbSearch.getState())  THUMB_ON_SEARCH = true;
               else 					  THUMB_ON_SEARCH = false;
             }
        });

    LBL_CONFIRM = mnag.mna.getParameter("BTN_SELECT");
    btnOk.setBounds(new Rectangle(170, 330, 80, 25));
    btnOk.setLabel(LBL_CONFIRM);
    btnOk.setBackground(new Color(225,213,175));
    btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // Saves and closes only when apply succeeds; otherwise its error message shows and
              // the window stays open. Save exceptions are swallowed, and the window is disposed
              // anyway.
              if (apply()) {
                  try{ pref.savePreferences(); } catch (Exception f) {}
                  pref.dispose();
              }
            }
        });

    LBL_APPLY = mnag.mna.getParameter("BTN_APPLY");
    btnApply.setBounds(new Rectangle(270, 330, 80, 25));
    btnApply.setBackground(new Color(225,213,175));
    btnApply.setLabel(LBL_APPLY);
    // This button carries the BTN_APPLY label and only applies, without saving or closing.
    btnApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // The boolean result is ignored, so apply's error message is the only feedback.
              apply();
            }
        });

    LBL_TIME = mnag.mna.getParameter("APPLET_OPTION_LBL_TIME");
    lblTime.setBounds(new Rectangle(15, 113, 80, 16));
    lblTime.setText(LBL_TIME);

    this.add(lblReceive, null);
    this.add(txtReceive, null);
    this.add(txtPersistence, null);
    this.add(lblPersistence, null);
    this.add(chbBeep, null);
    this.add(chbMessage, null);
    this.add(lblAnnouncement, null);
    this.add(btnOk, null);
    this.add(btnApply, null);
    this.add(lblTime, null);
    this.add(lblVisualizeXML, null);
    this.add(chbVisualizeXML, null);
    this.add(chbVisualizePhoto, null);
    this.add(chbNewsOnLine, null);
    this.add(chbThumbPhoto, null);
    this.add(chbSearch, null);
    this.add(lblPrefMisc, null);
    this.add(lblRequestShow, null);
    this.add(lblSearchButton, null);
  }


	/**
	 * Draws a 490-pixel-wide outer border and five group boxes, which frame the alert, XML, time,
	 * display and search sections laid out in jbInit.
	 */
	public void paint(Graphics g) {
   g.drawRect(0, 0, 490, getSize().height-1);// border

   g.drawRect(10, 45, 250, 60);				// inner border
   g.drawRect(270, 45, 210, 60);			// inner border
   g.drawRect(10, 120, 250, 110);			// inner border
   g.drawRect(270, 120, 210, 110);			// inner border
   g.drawRect(10, 245, 470, 50);			// inner border
  }

  /**
   * Reloads the panel from the live settings and discards any edits that were not applied; both
   * times are shown in seconds and raised to the parameter minimums.
   */
  public void reset() {
    TIME_POLLING = mnag.mna.TIME_POLLING /1000;
    // The comparison is made in milliseconds and the minimum is then divided: with TIME_POLLING at
    // 45000 and a minimum of 60000, the field shows 60.
    if (mnag.mna.TIME_POLLING < Integer.parseInt(mnag.mna.getParameter("APPLET_TIMEPOLLING"))) TIME_POLLING = Integer.parseInt(mnag.mna.getParameter("APPLET_TIMEPOLLING"))/1000;
    txtReceive.setText(""+TIME_POLLING);

    TIME_REQUEST = mnag.mna.TIME_REQUEST /1000;
    if (mnag.mna.TIME_REQUEST < Integer.parseInt(mnag.mna.getParameter("APPLET_TIME_REQUEST"))) TIME_REQUEST = Integer.parseInt(mnag.mna.getParameter("APPLET_TIME_REQUEST"))/1000;
    txtPersistence.setText(""+TIME_REQUEST);


    ISVISUALIZEDXML = mnag.bVisualizedXML;
    // setState fires no item events, so each flag and its box are set explicitly as a pair.
    chbVisualizeXML.setState(ISVISUALIZEDXML);

    PHOTO_PANEL = mnag.photoPanel;
    chbVisualizePhoto.setState(PHOTO_PANEL);

    NEWS_ONLINE = mnag.newsOnLine;
    chbNewsOnLine.setState(NEWS_ONLINE);

	THUMB_PHOTO = mnag.thumbPhoto;
    chbThumbPhoto.setState(THUMB_PHOTO);

    ISBEEP = mnag.mna.isBeep;
    chbBeep.setState(ISBEEP);

    ISMESSAGE = mnag.mna.isMessage;
    chbMessage.setState(ISMESSAGE);

    THUMB_ON_SEARCH = mnag.thumbSearch;
    chbSearch.setState(THUMB_ON_SEARCH);

  }

}
