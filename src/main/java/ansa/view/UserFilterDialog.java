package ansa.view;

import CoffeeTable.Grid.GridAdapter;
import CoffeeTable.Grid.GridAttributes;
import CoffeeTable.Grid.GridEvent;

import ansa.data.MnaCommon;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class UserFilterDialog extends Dialog
{
  MnaGraphics mnag = null;
  FilterGridPanel gridPanel = null;
  Panel buttonPanel = null;
  Panel pCriteria = null;
  Choice chcFromDate,chcToDate; // Date dalla e alla
  Checkbox chkText,chkPhoto; // Prende il tipo di filtro utente Testo - Fotografia - Entrambi
  Checkbox chkFilterText,chkFilterTitle;// Prendi testo - prendi solo titoli
  Image iconSelected,iconDeselected; // Icone spuntato e non spuntato
 
  public UserFilterDialog(Frame f,MnaGraphics mnag)
  {
    super(f, mnag.MENU_USER_FILTER);
    this.mnag = mnag;
    setupGUI();
  }
  
   // Applica NON applica lo user filter
  final void applyUserFilter()
  {
    /* Controlla che esista almeno un filtro utente che sia stato selezionato 
    se si: applicalo se no: invia messaggio errore e nulla piu' */
    int i = 1;
    int nImp = gridPanel.getNumRows();
    for (; i <= nImp; i++)
    {
      // Column 3 is the hidden column holding "X" for a selected filter. Grid rows are 1-based.
      if (gridPanel.getCellText(3, i).equals("X")) break;
    }
    // The loop only runs past nImp when no row is marked, which includes an empty grid.
    if (i > nImp) // non ci sono filtri selezionati allora non fare niente
    { // avvisa con un dialogbox
      mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_NO_USER_FILTER_SELECTED"),mnag.errorImage);
      return;
    }
    // Must run first: saveUserFilter rebuilds vUsrSelected and sets typeUserFilter and
    // whichUserFilter from the checkboxes, and the code below reads all three. A refused save
    // rebuilds none of them, so nothing is applied.
    if(!saveUserFilter()) return; // prima salva il filtro sul server se no non viene mandata la stringa...
    setCursor(new Cursor(Cursor.WAIT_CURSOR));      
    // A value of 0 queries the server with the date range. A value of 1 only filters titles
    // already loaded, in the else branch.
    if(mnag.mna.whichUserFilter == 0)
      mnag.applyUserFilter = true;
    else
      mnag.applyUserFilter = false;
    if(mnag.applyUserFilter)
    {
      mnag.setStatusBar(mnag.MENU_VIEW_TITLE);
      /*** Form the request for the news ***/
      String request = "Req=25&SessId="+mnag.mna.ID_USER+"&Flag="+(mnag.mna.typeUserFilter+1)+"&Expr=";
      String expression = "";
      // Words inside one filter are joined by AND and the filters are joined by OR. With type 0
      // and selections "a b" and "c", this builds {(013)=(a)}AND{(013)=(b)}OR{(013)=(c)}, with
      // each word passed through RequestPanel.dbString.
      for(int x = 0 ; x < mnag.vUsrSelected.size() ; x++)
      {
        String filter = mnag.vUsrSelected.elementAt(x).toString();
        StringTokenizer st1 = new StringTokenizer(filter," ");
        int nToken = st1.countTokens();
        String id = null;
        for(int i2 = 0 ; i2 < nToken ; i2++)
        {
          if(mnag.mna.typeUserFilter == 0)
            id = "013";
          if(mnag.mna.typeUserFilter == 1)
            id = "032";
          if(mnag.mna.typeUserFilter == 2)
            id = "074";
          if(i2 == (nToken - 1)) // Ultimo elemento...
          {
            String qualifier = RequestPanel.dbString(st1.nextToken());
            expression += "{("+id+")=("+qualifier+")}";
          }
          else
          {
            String qualifier = RequestPanel.dbString(st1.nextToken());
            expression += "{("+id+")=("+qualifier+")}AND";
          }
        }
        if(x != mnag.vUsrSelected.size()-1)
          expression += "OR";
      }
            
      request += expression+"&Dt1="+convertDate(chcFromDate.getSelectedItem())+"&Dt2="+convertDate(chcToDate.getSelectedItem());        
      String stringFiltered = mnag.mna.connect(request);
      // A reply without '$' is read as a count from index 5 on. A negative count means too many
      // results, and nothing is reloaded. A non-numeric tail throws NumberFormatException here.
      if(stringFiltered.indexOf("$") == -1)
      {
        int number = Integer.parseInt(stringFiltered.substring(5));
        if(number < 0)
        { // Troppe news avvisa l'utente per peridtar tempo...
          mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("TOO_MUCH_NEWS"),mnag.warningImage);
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          return;
        }
      }
      mnag.mna.isSearchPrevDay = false;
      // Annulla il filtro soggetto se l'utente vuole applicare filtri utente
      mnag.mna.CurrentFilter.vFilter = null; // Annulla il filtro soggetto se c'e'
      // Invia il filtro utente al server e attendi la risposta...
      reloadNews(stringFiltered,true);
    }
    else // Filtra le notizie arrivate rispetto ai filtri utente selezionati
    { // filtra le notizie solamente 
      mnag.mna.CurrentFilter.vFilter = mnag.vUsrSelected; // aggiorna il nuovo filtro utente
      mnag.mna.isSearchPrevDay = false;
      mnag.setStatusBar(mnag.MENU_VIEW_TITLE);
      mnag.mc.viewTitleFiltered();
      mnag.composeEvent = false;
    }
    if(!mnag.MENU_CUSTOM.equals("")) // Esiste un profilo utente personalizzato...
      mnag.enableUserProfileMenu(false); // Disabilita i menu connessi al profile utente...
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));      
  }
    
  final void cancelFilter()
  {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));      
    mnag.mna.isSearchPrevDay = false;
    // Commits any open cell edit so its text is in the grid before the grid is read or cleared.
    if (gridPanel.getEditCell() != null)
      gridPanel.endEdit(true);
    mnag.applyUserFilter = false;
    mnag.vUsrSelected = new Vector(); // Inizializzo vUsrSelected
    // Controlla se ci sono filtri utenti segnati e li annulla
    for(int x = 1 ; x <= gridPanel.getNumRows() ; x++)
    {
      if(gridPanel.getCellText(3,x).equals("X")) // annulla il filtro
      {
        gridPanel.setCellData(2,x,iconDeselected,true);
        gridPanel.setCellText(3,x,"",true);
      }
    }
    // Risetta i tipi di filtro utente a default
    mnag.mna.typeUserFilter = 0; // default solo testo
    mnag.mna.whichUserFilter = 0; // Applica il filtro subito -> E' come deselezionare tutti i filtri utenti...
    // Riasetta task a default
    String request = "Req=4&SessId="+mnag.mna.ID_USER;    
    reloadNews(mnag.mna.connect(request),false); // rileggi tutte le news
    mnag.mna.nCount = 0;
    mnag.choice.setEnabled(true);
    mnag.enableUserProfileMenu(true);
    chcFromDate.setEnabled(true);
    chcToDate.setEnabled(true);
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));      
  }
  
  /**
   * Looks for a resume entry whose element 0 equals the type and element 4 equals the id.
   */
  private boolean checkNewsInResume(String resID,String resType)
  {
    // Cerca nel vettore mnag.vResumeItems se la notizia e' contenuta
    int size = mnag.vResumeItems.size();
    for(int x = 0 ; x < size ; x++)
    {
      String elementResume[] = (String[])mnag.vResumeItems.elementAt(x);
      if(resType.equals(elementResume[0]))
      {
        if(resID.equals(elementResume[4]))
          return true;
      }
    }
    return false;
  }
  
  // Converte le date arrivate nel formato richiesto dal server
  private String convertDate(String date)
  {
    // The input must be in dd-MM-yyyy form with three '-' parts, and the result is yyyy-MM-dd.
    // Fewer parts throw NoSuchElementException, and extra parts are dropped.
    StringTokenizer st = new StringTokenizer(date,"-");
    String s1 = (String)st.nextElement();
    String s2 = (String)st.nextElement();
    String s3 = (String)st.nextElement();
    return s3+"-"+s2+"-"+s1;
  }
  
  final void insertNewFilter()
  {
    // The new row is appended last, and getNumRows then returns its index, so editing starts on
    // it.
    gridPanel.insertRow(gridPanel.getNumRows() + 1);
    gridPanel.startEdit(1, gridPanel.getNumRows());
  }
  
  // Riempie le scelte delle date a partire da oggi
  private void loadChoiceDates()
  {
    // Each list holds today followed by MAX_DAYS_TO_SEARCH earlier days, newest first. A value of
    // 3 gives 4 entries. removeAll keeps repeated calls from piling up items.
    SimpleDateFormat formatter = new SimpleDateFormat ("dd-MM-yyyy");
    Date currentTime = new Date();
    String dateString = formatter.format(currentTime);
    chcFromDate.removeAll();
    chcFromDate.addItem(dateString);
    // Aggiungi a partire da oggi fino a MAX_DAYS_TO_SEARCH giorni precedenti
    Calendar fromDate = new GregorianCalendar();
    int maxValue = Integer.parseInt(mnag.mna.getParameter("MAX_DAYS_TO_SEARCH"));
    for(int x = 0 ; x < maxValue ; x++)
    {
      // Setting the day to DATE-1 relies on GregorianCalendar being lenient, so day 0 rolls back
      // to the last day of the previous month or year.
      fromDate.set(fromDate.get(Calendar.YEAR),fromDate.get(Calendar.MONTH),
      fromDate.get(Calendar.DATE)-1); // Rollback di un giorno...
      String dayString = formatter.format(fromDate.getTime());
      chcFromDate.addItem(dayString);
    }
    chcToDate.removeAll();
    chcToDate.addItem(dateString);
    Calendar toDate = new GregorianCalendar();
    for(int x = 0 ; x < maxValue ; x++)
    {
      toDate.set(toDate.get(Calendar.YEAR),toDate.get(Calendar.MONTH),
      toDate.get(Calendar.DATE)-1); // Rollback di un giorno...
      String dayString = formatter.format(toDate.getTime());
      chcToDate.addItem(dayString);
    }
  }
  
  public void loadData()
  {
    if(mnag.vUserFilter == null) // Devi prenderli dal server...
    {
      mnag.vUserFilter = new Vector(); // Inizializzo vUSerFilter
      String request = "Req=23&SessId="+mnag.mna.ID_USER;
      String stringFiltered = mnag.mna.connect(request);
      StringTokenizer st = new StringTokenizer(stringFiltered,"#");
      int nFilter;
      try
      {
        // The count is the text before '$'. Without '$', substring throws and the method returns
        // with vUserFilter cleared, so the next call asks the server again.
        nFilter = Integer.parseInt(stringFiltered.substring(0,stringFiltered.indexOf("$")));
      }
      catch(Exception e)
      {
        e.printStackTrace();
        mnag.vUserFilter = null;
        return;
      }
      if(nFilter > 0)
        st.nextToken(); // salta il primo elemento
      gridPanel.deleteRows(1,gridPanel.getNumRows());
      gridPanel.insertRows(1,nFilter);
      String filter = null;
      for(int i = 0 ; i < nFilter ; i++)
      {
        filter = st.nextToken();
        // The server separates the words of a filter with ';'. saveUserFilter turns spaces back
        // into ';' before sending.
        filter = filter.replace(';',' ');
        // gli arrivano sotto forma di tipo id costante es 013 valore
        gridPanel.setCellText(1,i+1,filter,false);
        mnag.vUserFilter.addElement(filter);
      }
      mnag.vUsrSelected = new Vector(); // Inizializzo vUsrSelected
    }
    else
    { // Nomi dei filtri utente gia' presi dal server
      gridPanel.deleteRows(1,gridPanel.getNumRows());
      gridPanel.insertRows(1,mnag.vUserFilter.size());
      for(int x = 0 ; x < mnag.vUserFilter.size() ; x++)
      {
        gridPanel.setCellText(1,x+1,mnag.vUserFilter.elementAt(x).toString(),false);
        // devi scorrere il vettore mnag.vUsrSelected e controllare se ce l'hai dentro
        if(mnag.vUsrSelected != null && mnag.vUsrSelected.size() != 0)
        {  
          // Vector.contains compares with equals, so a selection is matched by its exact filter
          // text.
          if(mnag.vUsrSelected.contains(mnag.vUserFilter.elementAt(x))) // Trovato...
          {
            gridPanel.setCellData(2,x+1,iconSelected,true);
            gridPanel.setCellText(3,x+1,"X",true);
          }
        }
      }
      // Risetta i filtri utente a partire dai dati conservati localmente
      if(mnag.mna.typeUserFilter == 2) // Prendi sia fotografie che news
      {
        chkPhoto.setState(true);
        chkText.setState(true);
      }
      else if(mnag.mna.typeUserFilter == 1) // Prendi fotografie
      {
        chkPhoto.setState(true);
        chkText.setState(false);
      }
      else // Ossia 0
      {
        chkText.setState(true);
        chkPhoto.setState(false);
      }
      
      // The dates only matter for the server query (0). Local title filtering (1) ignores them, so
      // the date choices are disabled.
      if(mnag.mna.whichUserFilter == 0) // Applica il filtro subito
      {
        chkFilterText.setState(true);
        chcFromDate.setEnabled(true);
        chcToDate.setEnabled(true);
      }
      else // ossia 1 -> Applica il filtro alla fine
      {
        chcFromDate.setEnabled(false);
        chcToDate.setEnabled(false);
        chkFilterTitle.setState(true);        
      }
    }
    gridPanel.repaintGrid();
    // The date lists are rebuilt on every load, so both choices go back to today.
    loadChoiceDates();
  }
  
  // Ricarica la lista delle notizie nella griglia dei titoli
  private void reloadNews(String data,boolean reloadAll)
  {
    String[] title = null;
    Vector vNews = new Vector();
    Vector vFiltered = null;
    if(reloadAll)
      vFiltered = mnag.listNews.createNewsFilterResult(data); // Filtra le notizie arrivate al Client
    else
      vFiltered = mnag.listNews.createNewsFirstTime(data,reloadAll); // Prendi tutte le notizie arrivate dal server
    // Index 3 of the reply flags a busy server. The reply must hold at least 4 characters.
    // vFiltered is built before this check, even when nothing is drawn.
    if(data!=null && data.charAt(3) == '1')
    {   // Messaggio di server occupato...
      mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_SERVER_BUSY"),
      mnag.warningImage);
      mnag.mna.serverStatus = '1'; // A posto !!!
    }
    else // Diplaya normalmente
    {
      mnag.gridPanelTitle.deleteRows(1,mnag.gridPanelTitle.getNumRows());
      int nRows = vFiltered.size(); // numero delle righe da inserire...
      int rowNumber = 0;
      // The selector and sorting stay off while rows are filled and are re-enabled after the grid
      // is trimmed.
      mnag.choice.setEnabled(false);
      mnag.gridPanelTitle.setSortEnable(false);
      mnag.gridPanelTitle.insertRows(1, nRows);
      mnag.gridPanelTitle.setColWidth(3,70,true,false);    
      mnag.gridPanelTitle.setColWidth(5,mnag.columnTitle+mnag.titleColWidth,true,true);
      boolean drawNews = true;
      String gEO = mnag.choice.getSelectedItem();
      for(int x = 0 ; x < nRows ; x++) 
      {
        drawNews = true;
        title = (String [])vFiltered.elementAt(x);
        // For news entries (type "1"), an entry whose column 5 and column 3 match the last written
        // row is skipped, so consecutive duplicates show once.
        if(title[MnaCommon.TYPE_NEWS].equals("1"))
          if(rowNumber > 0)
          {
            // Controlla se e' la stessa notizia
            if(title[MnaCommon.TITLE_NEWS].equals(mnag.gridPanelTitle.getCellText(5,rowNumber)) && title[MnaCommon.TIME_NEWS].equals(mnag.gridPanelTitle.getCellText(3,rowNumber)))
              continue;
          }
        // Devo stamparlo solo se rientra nel filtro soggetto che si sia applicato altrimenti non scrivere la news
        if(gEO.equals(mnag.mna.FILTER_CUSTOM))
        {
          // Each entry of multiple is "gno", "gno-gar" or "gno-gar-tip". A title matches when
          // its agency equals gno, its category equals tip if given, and gar, if given and not
          // ALL, equals one space-separated word of its product ids. indexMul reaching the array
          // length means no entry matched.
          int indexMul;
          for(indexMul = 0 ; indexMul < mnag.mna.CurrentFilter.multiple.length ; indexMul++)
          {
	        StringTokenizer sTel = new StringTokenizer(mnag.mna.CurrentFilter.multiple[indexMul],"-"); 
	        String gno = sTel.nextToken();
	        String gar = sTel.hasMoreTokens() ? sTel.nextToken() : "ALL";
		    String tip = sTel.hasMoreTokens() ? sTel.nextToken() : title[MnaCommon.CATEGORY_NEWS];
	        String gnoCurrent = title[MnaCommon.AGENCY_NEWS];
		    String tipCurrent = title[MnaCommon.CATEGORY_NEWS];
		    StringTokenizer st1 = new StringTokenizer(title[MnaCommon.PRODUCT_ID_NEWS].trim()," ");
		    int nTok = st1.countTokens();
		    String qualifier = null;
		    int indexArgs;
		    for(indexArgs = 0 ; indexArgs < nTok ; indexArgs++)
		    {
		      qualifier = st1.nextToken();
		      if((gar.equals("ALL") || gar.equals(qualifier)) && tip.equals(tipCurrent) && gno.equals(gnoCurrent))
            {
              break;  // Trovato!!!
            }
		    }
		    if(indexArgs != nTok)
		      break; // Trovato!!!
          }
          if(indexMul == mnag.mna.CurrentFilter.multiple.length)
            drawNews = false; // La notizia non rientra nel filtro...
          else
            rowNumber++;
        }  
        else if(!gEO.equals(mnag.mna.FILTER_GENERAL)) // Devi controllare se e' stato applicato un filtro
        {
	        // gEO is "geo-qbx". When the decoded qbx is "ALL", every title whose agency equals
	        // geo is taken. Otherwise a word of its product ids must equal the decoded value.
	        StringTokenizer st = new StringTokenizer(gEO,"-");  
	        String geo = st.nextToken();
	        String qbx = st.nextToken();
	        String gno = title[MnaCommon.AGENCY_NEWS];
	      if(FilterPanel.decodeQbx.get(qbx).toString().equals("ALL") && geo.equals(gno)) // Prendili tutti del soggetto
	        rowNumber++;
	      else
	      {
		      StringTokenizer st1 = new StringTokenizer(title[MnaCommon.PRODUCT_ID_NEWS].trim()," ");
		      int nTok = st1.countTokens();
		      String qualifier = null;
		      int indexArgs;
		      for(indexArgs = 0 ; indexArgs < nTok ; indexArgs++)
		      {
		        qualifier = st1.nextToken();
		        if(FilterPanel.decodeQbx.get(qbx).toString().equals(qualifier) && geo.equals(gno))
              break;  // Trovato!!!
		      }
		      if(indexArgs == nTok)
		        drawNews = false; // non rientra
		      else
		        rowNumber++; // Rientra...
	      }
        } // Fine condizione !gEO.equals(mnag.mna.FILTER_GENERAL)
        else
          rowNumber++;

        // rowNumber is advanced before the cells are written, so it is already the 1-based grid
        // row for this title.
        if(!drawNews)
          continue; // Prendi la news successiva
        // Devi controllare anche se il tipo di notizia
        if(title[MnaCommon.FILTER_NEWS].equals("TRUE"))// Filtro Utente soddisfatto!!!
        {
          mnag.gridPanelTitle.setRowAttributes(rowNumber,new GridAttributes(mnag.gridPanelTitle,null,mnag.filterBackColor,null,0,0),false);
          // Memorizza le notizie filtrate in un vettore
          vNews.addElement(title); // Memorizza le news
        }
        // Controlla se si trova nel vettore Resume
        if(checkNewsInResume(title[MnaCommon.ID_NEWS],title[MnaCommon.TYPE_NEWS]))
        { // Modificala giallino
          mnag.gridPanelTitle.setRowAttributes(rowNumber,new GridAttributes(mnag.gridPanelTitle,null,null,new Color(225,213,175),0,0),true);
          mnag.gridPanelTitle.setCellText(6,rowNumber,"X",true); 
          // Evidenzia la news come riassunta..
          mnag.listNews.setSelected(title[MnaCommon.ID_NEWS],title[MnaCommon.TYPE_NEWS],true);
        }
        else
        { // Controllo se l'utente l'ha giÃ  letta (********* MEMORIZZA ID QUALE CHIAVE !
          if(mnag.seenNews.containsKey(title[MnaCommon.ID_NEWS]))
          { // Evidenzia in maniera diversa dal normale le notizie viste
            mnag.gridPanelTitle.setRowAttributes(rowNumber,
            new GridAttributes(mnag.gridPanelTitle,null,mnag.getRowTextColor(mnag.gridPanelTitle,rowNumber),mnag.seenBackColor,0,0),false);
          }
        }
        if(title[MnaCommon.TYPE_NEWS].equals("1")) // E' di tipo News
        {
          mnag.gridPanelTitle.setCellData(1,rowNumber,mnag.newsIcon,false);
          mnag.gridPanelTitle.setCellText(8,rowNumber,"1",false); // Notizia
        }
        else
        { // E' di tipo Fotografico
          mnag.gridPanelTitle.setCellData(1,rowNumber,mnag.photoIcon,false);
          mnag.gridPanelTitle.setCellText(8,rowNumber,"2",false); // Fotografia
        }
        mnag.gridPanelTitle.setCellText(2,rowNumber,title[MnaCommon.AGENCY_NEWS]+"-"+title[MnaCommon.PRIORITY_NEWS],false);
        mnag.gridPanelTitle.setCellText(3,rowNumber,title[MnaCommon.TIME_NEWS],false);
        mnag.gridPanelTitle.setCellText(4,rowNumber,title[MnaCommon.CATEGORY_NEWS],false);
        mnag.gridPanelTitle.setCellText(5,rowNumber,title[MnaCommon.TITLE_NEWS],false);
        mnag.gridPanelTitle.setCellText(7,rowNumber,title[MnaCommon.ID_NEWS],false);
      }
      // Rows were inserted for every entry up front, but skipped entries never advance rowNumber,
      // so the unused tail is cut. With 10 entries and 7 drawn, this deletes 3 rows starting at
      // row 8.
      mnag.gridPanelTitle.deleteRows(rowNumber+1,(nRows-rowNumber)); // Tronca quelle di troppo
      mnag.gridPanelTitle.repaintGrid(); // Non armeggiare con il Grid!!!
      mnag.gridPanelTitle.revealRow(rowNumber);
      mnag.MODE = mnag.MENU_VIEW_TITLE;
      mnag.choice.setEnabled(true);
      mnag.gridPanelTitle.setSortEnable(true);
      ((CardLayout)mnag.view.getLayout()).show(mnag.view,mnag.MENU_VIEW_TITLE); // Visualizza
      // Display a video anche il menu programmazione se e' un notizia utente
      if(reloadAll)
        mnag.mc.showFilterDialog(vNews);
      else
        if(mnag.filterDialog != null)
        {
          // Only the cancel path reaches this point. It closes the filter results window and
          // clears the shared reference.
          mnag.filterDialog.dispose(); // Mi chiudo...
          mnag.filterDialog = null; // Dispongo me stesso!!!!
        }
      mnag.setStatusBar(mnag.MENU_VIEW_TITLE);
    }
  }
    
  final void removeRows()
  { // cancella le righe selezionate dal database (solo per quelli che nn hai utilizzato olse ne hai scelti...)
    // Chiedi per quali utilizzarne effettivamente...
    Vector v = gridPanel.getSelectedRows(); // prendi i filtri selezionati dall'utente...
    if(v!=null && v.size() != 0)
    {
      for(int x = 1 ; x <= v.size() ;x++)
        gridPanel.deleteRow(Integer.parseInt(v.elementAt(x-1).toString()) - (x-1)); // Elimina il filtro utente nelle selezioni multiple visibili solo
      gridPanel.repaintGrid();
    }
    else // fai cliccare di nuovo l'avviso...
    {
      mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_NO_USER_FILTER_SELECTED"),mnag.warningImage);
    }
  }
  
  final boolean saveUserFilter()
  {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    int nRows = gridPanel.getNumRows();
    // Commits a pending edit so the row being typed is included in the request.
    if (gridPanel.getEditCell() != null)
      gridPanel.endEdit(true);
    // Forma la richiesta di salvare sul server i filtri utenti attuali
    // Req=24&SessId=QWUQUYUI&Expr=Trecate..Novara..Milano;
    String request = "Req=24&SessId="+mnag.mna.ID_USER+"&Expr=";
    String filter = null;
    for(int x = 1 ; x <= nRows ; x++)
    {
      filter = gridPanel.getCellText(1,x).trim();
      // Each row is sent with its spaces as ';' and is followed by "..". Rows "a b" and "c" become
      // Expr=a;b..c..
      filter = filter.replace(' ',';');
      request += filter+"..";
    }
    // Salva la stringa request (profile utente nel db)    
    String result = mnag.mna.connect(request);
    // On a "0" reply the method returns false early, so vUserFilter, vUsrSelected,
    // typeUserFilter and whichUserFilter keep their old values.
    if(result.equals("0"))
    {
      mnag.showErrorMessage("Errore nel salvataggio su server del filtro...");
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return false;
    }
    else // Tutto OK ...
    {
      // Aggiorna il vettore mnag.vUserFilter. Ce l'hai gia sotto forma di:
      // tipo id
      mnag.vUserFilter = new Vector();      
      for(int x = 0 ; x < nRows ; x++)
        mnag.vUserFilter.addElement(gridPanel.getCellText(1,x+1));
      mnag.vUsrSelected = new Vector();
      for(int x = 1 ; x <= nRows ; x++)
        if(gridPanel.getCellText(3,x).equals("X"))
          mnag.vUsrSelected.addElement(gridPanel.getCellText(1,x)); // riempi il vettore di filtri utente selezionati
    }
    int content;
    // Both boxes checked gives 2 and photo alone gives 1. Any other state gives 0, including
    // neither box checked. loadData restores the boxes with the same mapping.
    if(chkText.getState() && chkPhoto.getState())
    {
      content = 2;
    }
    else if(chkPhoto.getState())
    {
      content = 1;
    }
    else 
    {
      content = 0;
    }
    mnag.mna.typeUserFilter = content;
    if(chkFilterText.getState())
    {
      mnag.mna.whichUserFilter = 0;
    }
    else
    {
      mnag.mna.whichUserFilter = 1;
    }
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    return true;
  }
  
  private void setupGUI()
  {
    try
    {
      // The icons are resolved against the page's document base. On MalformedURLException both
      // fields stay null.
      iconSelected = mnag.mna.getImage(new URL(mnag.mna.getDocumentBase(),"Icon/filter_select.gif"));
      iconDeselected = mnag.mna.getImage(new URL(mnag.mna.getDocumentBase(),"Icon/filter_deselect.gif"));
      
    }
    catch (MalformedURLException mue) 
    {
      mue.printStackTrace();
      mnag.showErrorMessage(mue.toString());
    }
    // Blocks until both icons are loaded so the grid can draw them at once. An interruption is
    // ignored.
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(iconSelected,0); // equivale al load
    tracker.addImage(iconDeselected,1);
    
    try
    {
      tracker.waitForAll(); // aspetta che le immagini si brucino nella memoria 
    }
    catch(Exception e){}
        
    this.gridPanel = new FilterGridPanel(0, 3, mnag, iconDeselected);
    this.gridPanel.setGridBackground(mnag.mna.backColor);
    this.gridPanel.setLineColor(new Color(255, 255, 255));
    this.gridPanel.setHeaderBackground(new Color(225, 213, 175));
    if(mnag.mna.isSun)
      this.gridPanel.setHeaderFont(mnag.mna.defaultFont);
    this.gridPanel.setHighlightColor(new Color(255,206,94)); // Selezione righe...  
    this.gridPanel.setGridFont(mnag.mna.appTitlesFont);
    String[] str = {mnag.MENU_USER_FILTER,"Sel."};
    this.gridPanel.setColHeaders(str);
    this.gridPanel.setCellSelection(false); // nn seleziono la cella
    this.gridPanel.setRowSelection(true); // seleziono tutta la riga
        
    this.gridPanel.setColWidth(1, 245, true, true);
    this.gridPanel.setColWidth(2,35,true,true);
    // Column 3 is kept at width 0 so the selection marker stays hidden. The resize and click
    // handlers reapply this width.
    this.gridPanel.setColWidth(3, 0, false, false); // colonna nascosta con lo stato di selezione
        
    this.gridPanel.setColAttributes(1, new GridAttributes(this.gridPanel,mnag.mna.appTitlesFont, null, null, 0, 2), true);
    this.gridPanel.setColAttributes(2, new GridAttributes(this.gridPanel, null, null, null, 2, 0), false);

    this.gridPanel.setRowHeaderWidth(35);
    this.gridPanel.setRowNumbers(true);    
    this.gridPanel.setSortEnable(true);
    this.gridPanel.setMultipleSelection(true);
    gridPanel.bCenterImg = true;
    this.gridPanel.setBounds(5,25,315,335);        
    this.gridPanel.addGridListener(new GridAdapter()
    {
      public void gridResizeCol(GridEvent e)
      {
        gridPanel.setColWidth(3, 0, false, false);            
        gridPanel.repaintGrid();
      }
    
      public void gridCellsClicked(GridEvent e)
      {
        // Row 0 is the header. A click reported with column 0 toggles both the icon in column 2
        // and the marker in column 3.
        if (e.getRow() != 0) // Non clicca sull'header...
        {
          int row = e.getRow();
          gridPanel.selectRow(row, true);
          if (e.getCol() == 0) // Si riferisce alla colonna visibile...
          { 
            if(!gridPanel.getCellText(3,row).equals("X")) // non e' stato selezionato
            { // Attiva filtro
              gridPanel.setCellData(2,row,iconSelected,true);
              gridPanel.setCellText(3,row,"X",true);
            }
            else
            { // Disattiva filtro
              gridPanel.setCellData(2,row,iconDeselected,true);
              gridPanel.setCellText(3,row,"",true);
            }
          }
        }
        gridPanel.setColWidth(3, 0, false, false);
      }
    });
    buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,0));
    pCriteria = new Panel(); // sotto i filtri Utente...
    pCriteria.setLayout(new FlowLayout(FlowLayout.LEFT,10,0));
    
    // Pannello che contiene la selezione delle date...
    Panel pDate = new Panel();
    pDate.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
    Label lDaData = new Label(mnag.mna.getParameter("APPLET_REQUEST_FROM"));
    Label lAData = new Label(mnag.mna.getParameter("APPLET_REQUEST_TO"));
    chcFromDate = new Choice();
    chcToDate = new Choice();
    loadChoiceDates();
            
    // Pannello che contiene i checkbox del tipo di filtro
    Panel pType = new Panel();
    pType.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
    chkText = new Checkbox(mnag.mna.getParameter("APPLET_OPTION_TEXT"),true);
    chkPhoto = new Checkbox(mnag.MENU_VIEW_PHOTO.trim(),false);
    CheckboxGroup boxGroup = new CheckboxGroup();
    chkFilterText = new Checkbox(mnag.mna.getParameter("PREF_FONT_TEXT"),boxGroup,true);
    // The two boxes form a radio group. "Text" maps to whichUserFilter 0 and enables the dates,
    // and "titles" maps to 1 and disables them.
    chkFilterText.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        chcFromDate.setEnabled(true);
        chcToDate.setEnabled(true);
      }
    });
    chkFilterTitle = new Checkbox(mnag.mna.getParameter("PREF_FONT_TITLES"),boxGroup,false);
    chkFilterTitle.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        chcFromDate.setEnabled(false);
        chcToDate.setEnabled(false);
      }
    });
    // Aggiungi al pannello di selezione delle date gli elementi...
    pDate.add(lDaData);
    pDate.add(chcFromDate);
    pDate.add(lAData);
    pDate.add(chcToDate);
       
    pType.add(chkText);
    pType.add(chkPhoto);
    pType.add(chkFilterText);
    pType.add(chkFilterTitle);
    
    pCriteria.add(pDate);
    pCriteria.add(pType);
    
    Button btnUseFilter = new Button(mnag.mna.getParameter("BTN_APPLY"));        
    btnUseFilter.setSize(80,25);
    btnUseFilter.setBackground(new Color(225, 213, 175));
    btnUseFilter.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
          applyUserFilter();
          dispose();
      }
    });
    Button btnSaveFilter = new Button(mnag.mna.getParameter("APPLET_MENU_FILE_SAVE"));        
    btnSaveFilter.setSize(80,25);
    btnSaveFilter.setBackground(new Color(225, 213, 175));
    btnSaveFilter.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveUserFilter();
      }
    });
    Button btnRemoveFilter = new Button(mnag.mna.getParameter("BTN_REMOVE"));        
    btnRemoveFilter.setSize(80,25);
    btnRemoveFilter.setBackground(new Color(225, 213, 175));
    btnRemoveFilter.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeRows();
      }
    });

    Button btnNewFilter = new Button(mnag.mna.getParameter("BTN_NEW_FILTER"));        
    btnNewFilter.setSize(80,25);
    btnNewFilter.setBackground(new Color(225, 213, 175));
    btnNewFilter.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        insertNewFilter();
      }
    });
    
    Button btnCancelFilter = new Button(mnag.MENU_MODIFY_CANCEL_FILTER);        
    btnCancelFilter.setSize(80,25);
    btnCancelFilter.setBackground(new Color(225, 213, 175));
    btnCancelFilter.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelFilter();
        dispose();
      }
    });
    
    buttonPanel.add(btnNewFilter); // btnNewFilter
    buttonPanel.add(btnUseFilter);
    buttonPanel.add(btnSaveFilter);
    buttonPanel.add(btnRemoveFilter);
    buttonPanel.add(btnCancelFilter);
    
    // The null layout means positions come only from setBounds and componentResized.
    this.setLayout(null);
    this.setResizable(true);
    this.setBackground(new Color(201, 164, 111)); 
    this.add(gridPanel,null);
    this.add(pCriteria,null);
    this.add(buttonPanel,null);
    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        mnag.setStatusBar(mnag.MENU_VIEW_TITLE);
        dispose(); // Faccio l'hide del pannello UserFilter
      }
    });
        
    this.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        // The grid takes height-140, criteria sit at height-105 and buttons at height-55. At
        // height 400, the grid from y 25 is 260 tall, criteria start at 295 and buttons at 345.
        gridPanel.setColWidth(1,getSize().width-100,true,true);
        gridPanel.setSize(getSize().width-10,getSize().height-65-75);
        pCriteria.setBounds(5,35+getSize().height-140,getSize().width-10,30);
        buttonPanel.setBounds(5,35+getSize().height-90,getSize().width-10,30);
        validate();
      }
    });
  }  
}
