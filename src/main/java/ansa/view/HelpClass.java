/*
 * Sets up JavaHelp for the applet: createHelpSet finds the help set named by the HELP_SET_LOCATION
 * parameter through this class's loader, makes a HelpBroker, and starts a thread that maps
 * MnaGraphics components to help topic IDs. hb stays null until createHelpSet succeeds, so
 * addListenerToButton and displayHelp rely on that call having run first.
 */
package ansa.view;

import java.awt.Button;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

public class HelpClass
{
    MnaApplet mna = null;
    MnaGraphics mnag = null;
    HelpSet hs;
    HelpBroker hb;
 
    
    public HelpClass(MnaGraphics m)
    {
    	mnag = m;
    	mna = m.mna;
    }

    public void addListenerToButton(Button b) {
    	// The listener lets the user click a component after pressing the button and opens the
    	// topic that loadHelp set on that component.
    	b.addActionListener(new CSH.DisplayHelpAfterTracking(hb));
    }
    
    public void createHelpSet() {
    	ClassLoader cl = this.getClass().getClassLoader();
        try {
            URL hsURL = HelpSet.findHelpSet(cl, mna.getParameter("HELP_SET_LOCATION"));
            hs = new HelpSet(cl, hsURL);
        } catch (Exception e){
            System.out.println("Errore nella creazione dell'Help Set");
            e.printStackTrace();
            // On failure no broker is made and no help IDs are ever assigned.
            return;
        }
        hb = hs.createHelpBroker();
       	
        //Lancia Thread per il caricamento Help
        HelpLoader helpCon = new HelpLoader();
        Thread t = new Thread(helpCon);
		t.start();
    }
    
    public void displayHelp()
    {
    	hb.setCurrentID("introduzione");
    	hb.setDisplayed(true);        
    }
    
    private void loadHelp()
    {
        // Associazione degli help ID ai componenti
    	CSH.setHelpIDString(mnag.deselAllButton, "selezionenews");
    	CSH.setHelpIDString(mnag.titleButton, "letturanews");
    	CSH.setHelpIDString(mnag.newsButton, "letturanews");
    	CSH.setHelpIDString(mnag.onlyPhotoButton, "visfoto");
    	CSH.setHelpIDString(mnag.lastNewsButton, "ultimanews");
    	CSH.setHelpIDString(mnag.lastPhotoButton, "ultimafoto");
    	CSH.setHelpIDString(mnag.optionButton, "personalizzazione");
    	CSH.setHelpIDString(mnag.searchButton, "ricerca");
    	CSH.setHelpIDString(mnag.saveButton, "salvanews");
    	CSH.setHelpIDString(mnag.printButton, "stampanews");
    	CSH.setHelpIDString(mnag.composeButton, "ricomponi");
    	CSH.setHelpIDString(mnag.filterButton, "filtro_utente");
    	CSH.setHelpIDString(mnag.helpButton, "introduzione");    	
    	CSH.setHelpIDString(mnag.gridPanelTitle, "elementi");
    }

    /**
     * Runs loadHelp off the calling thread, so the caller does not wait for the IDs to be set.
     */
    class HelpLoader implements Runnable {
		public void run()  {
			loadHelp();			
		}
	}

}
