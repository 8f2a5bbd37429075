/*
 * Maps a profile code to NORMAL_STATE, WARNING_STATE or DISABLED_STATE, taking it either from a
 * given string or from a photo record fetched with a Req=8 server request; only its first three
 * characters matter, with "002" disabling and "003" warning. The multiple-* methods show the
 * warning only until some dialog has been answered, while the single-* methods show their dialogs
 * each time and turn a warning into disabled on a no answer. The class listens to its own yes/no
 * MessageBox, so answers come back through actionPerformed.
 */
package ansa.view;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class CheckUserProfile implements ActionListener
{
	public MnaGraphics mnag=null;
	/**
	 * Replaced by each showMessageOkNot call and closed by actionPerformed, so it must exist
	 * before an answer arrives.
	 */
	MessageBox box=null;
	
	/**
	 * Starts true, so getUserChoose reports yes before any dialog has been answered.
	 */
	boolean yesPressed=true;
	/**
	 * Set by any answer and never reset here; from then on the multiple-* methods skip the warning
	 * dialog.
	 */
	boolean isMessageVisualized=false;
	
	public int NORMAL_STATE=0;
	public int WARNING_STATE=1;
	public int DISABLED_STATE=2;

	public CheckUserProfile(MnaGraphics mnag)
	{
		this.mnag=mnag;
	}

	public void actionPerformed(ActionEvent ev)
	{
		
		// Only the button whose command equals the BTN_YES text counts as yes; any other command
		// counts as no.
		if (ev.getActionCommand().equals(mnag.mna.getParameter("BTN_YES")))
			yesPressed=true;
		else
			yesPressed=false;
		
		isMessageVisualized=true;
		
		box.closeWindow();
	}
	
	public int checkMultipleNewsProfile(String user_profile)
	{
		String rec=user_profile;
		// Needs at least three characters; for a code such as "003..." this yields "003" and the
		// warning path.
		String profile=rec.substring(0,3);
		
		if (profile.equals("002"))
			return DISABLED_STATE;
		else if (profile.equals("003"))
		{
			if (!isMessageVisualized)
				showMessageOkNot(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_WARNING_PROFILE"),mnag.warningImage);
			return WARNING_STATE;
		}
		else
			return NORMAL_STATE;
	}
	
	public int checkMultiplePhotoProfile(String idPhoto)
	{
		
		String response=null;
		String sb="Req=8&SessId="+mnag.mna.ID_USER+"&IdPhoto="+idPhoto+"&Type="+1;
	
		response = mnag.mna.connect(sb);

		// No reply (connection failed): the photo is treated as disabled.
		if (mnag.mna.checkServerResult(response)==3)
		{
			mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
			return DISABLED_STATE;
		}
		if (response!=null)
		{
			// A '1' at index 3 marks the server as busy: the status is recorded on the applet and
			// the photo is disabled without reading the record.
			if (response.charAt(3)=='1')
			{
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_SERVER_BUSY"),mnag.warningImage);
				mnag.mna.serverStatus='1';
				return DISABLED_STATE;
			}
		}
	
		String str=response.substring(5);

		// the profile code is the 15th '#'-separated field
		StringTokenizer tokenizer=new StringTokenizer(str,"#");
		// StringTokenizer skips empty tokens, so two adjacent '#' with nothing between them do not
		// count as a field among the fourteen skipped here.
		for(int i=0; i<14; i++)
			tokenizer.nextToken();
		
		String rec=tokenizer.nextToken();

		String profile=rec.substring(0,3);

		if (profile.equals("002"))
			return DISABLED_STATE;
		else if (profile.equals("003"))
		{
			if (!isMessageVisualized)
				showMessageOkNot(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_WARNING_PROFILE"),mnag.warningImage);
			return WARNING_STATE;
		}
		else
		{
			return NORMAL_STATE;
		}
	}
	
	public int checkSingleNewsProfile(String user_profile)
	{
		String rec=user_profile;
		String profile=rec.substring(0,3);

		if (profile.equals("002"))
		{
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ERROR"),mnag.mna.getParameter("MESSAGE_DISABLED_PROFILE"),mnag.errorImage);
			return DISABLED_STATE;
		}	
		else if (profile.equals("003"))
		{
			showMessageOkNot(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_WARNING_PROFILE"),mnag.warningImage);
			// yesPressed is read right after the dialog is shown; a no answer downgrades the
			// warning to DISABLED_STATE.
			if (yesPressed)
				return WARNING_STATE;
			else
				return DISABLED_STATE;
		}
		else
			return NORMAL_STATE;
	}
	
	public int checkSingleNewsProfileWithoutMessage(String user_profile)
	{
		String rec=user_profile;
		String profile=rec.substring(0,3);

		if (profile.equals("002"))
		{
			return DISABLED_STATE;
		}	
		else if (profile.equals("003"))
		{
			return WARNING_STATE;
		}
		else
			return NORMAL_STATE;
	}
	
	/**
	 * Fetches and parses the photo record exactly as checkMultiplePhotoProfile does, then reacts
	 * with the single-* dialogs.
	 */
	public int checkSinglePhotoProfile(String idPhoto)
	{
		
		String response=null;
		String sb="Req=8&SessId="+mnag.mna.ID_USER+"&IdPhoto="+idPhoto+"&Type="+1;
	
		response = mnag.mna.connect(sb);

		// No reply (connection failed): the photo is treated as disabled.
		if (mnag.mna.checkServerResult(response)==3)
		{
			mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
			return DISABLED_STATE;
		}
		if (response!=null)
		{
			if (response.charAt(3)=='1')
			{
				mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_SERVER_BUSY"),mnag.warningImage);
				mnag.mna.serverStatus='1';
				return DISABLED_STATE;
			}
		}
	
		String str=response.substring(5);

		// the profile code is the 15th '#'-separated field
		StringTokenizer tokenizer=new StringTokenizer(str,"#");
		for(int i=0; i<14; i++)
			tokenizer.nextToken();
		
		String rec=tokenizer.nextToken();

		String profile=rec.substring(0,3);

		if (profile.equals("002"))
		{
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ERROR"),mnag.mna.getParameter("MESSAGE_DISABLED_PROFILE"),mnag.errorImage);
			return DISABLED_STATE;
		}
		else if (profile.equals("003"))
		{
			showMessageOkNot(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_WARNING_PROFILE"),mnag.warningImage);
			if (yesPressed)
				return WARNING_STATE;
			else
				return DISABLED_STATE;
		}
		else
		{
			return NORMAL_STATE;
		}
	}
	
	public boolean getUserChoose()
	{
		return yesPressed;
	}
	
	public void showMessageOkNot(String titleInfoMessage, String infoMessage,Image image)
	{
		box=new MessageBox(this);
		box.setTitle(titleInfoMessage);
		
		// As an application no frame is set; in a browser, Netscape and Opera get a new Frame and
		// others the parent window cast to Frame.
		if (!mnag.mna.isStartingAsApplication)
			if ((mnag.mna.isNetscape)||(mnag.mna.isOpera))
				box.setFrame(new Frame());
			else
			{
		  		box.setFrame((Frame)mnag.mna.getParentWindow());
			}
		
		box.useImageCanvas(image);
		box.askYesNo(infoMessage,mnag.mna.getParameter("BTN_YES"),mnag.mna.getParameter("BTN_NO"));
	}
}
