package ansa.data;

import ansa.view.MnaApplet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//----------------------------------------------------------------------------------------------------------------------------//
/**
Classe che contiene tutte le funzioni tipiche di manipolazione dati, in particolare; deve eseguire il parsing della struttura
proveniente dal server, creare un vettore di strutture dati della lista titoli e rimuovere il vettore stesso dalla memoria al
caricamento di una nuova lista
*/
//----------------------------------------------------------------------------------------------------------------------------//
public class MnaNewManager
{
  //- Costanti di utilizzo interno
  Vector vctListNews = new Vector();      	//- Vettore delle news caricate
  Vector vctRequestNews;           				//- Vettore di news ottenute da una richiesta
  Hashtable hstPhoto = null;               	//- Tabella hash delle foto caricate
  Vector vctLastNews = null;                //- Vettore di servizio
  Vector vctLastPhoto = null;               //- Vettore di servizio
  static final int FIRST_POSITION = 0;     	//- Prima posizione in un vettore
  
  MnaApplet mna  = null;                   	//- Reference alla classe dell'interfaccia
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Il costruttore della classe
  
  @param dataStructure La struttura dati proveniente dal server e contenente i titoli di tutte le notizie
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public MnaNewManager( String dataStructure, MnaApplet mna )
  {
    this.mna = mna;
    String[] newsTitle = new String[ MnaCommon.NEWS_FIELDS ];
    String newsStructure = dataStructure.substring( 5 );
    StringTokenizer byBar = new StringTokenizer( newsStructure , "#" );   //- Reset del tokenizer di linea
    int nnews = 0;
    //- Determino il numero di news presenti nella struttura
    try
    {
      int finePrimaRiga = newsStructure.indexOf( "$" );
      nnews = Integer.parseInt( newsStructure.substring( FIRST_POSITION, finePrimaRiga ) );
    }
    catch( Exception e )
    {
      System.out.println( "Errore nel caricamento delle news nella struttura dati !" );
      return;
    }
    
    if( nnews > 0 )
      byBar.nextToken(); //- Scoccio l'intestazione della struttura
    
    for( int n = 0; n < nnews; n++ )
    {
      newsTitle[ MnaCommon.ID_NEWS ] = byBar.nextToken();
      newsTitle[ MnaCommon.TYPE_NEWS ] = byBar.nextToken();
      //- Prendo solo la parte iniziale della data (8 caratteri)
      newsTitle[ MnaCommon.TIME_NEWS ] = byBar.nextToken().substring( 0, 8 );
      newsTitle[ MnaCommon.AGENCY_NEWS ] = byBar.nextToken();
      newsTitle[ MnaCommon.PRODUCT_ID_NEWS ] = byBar.nextToken();
      newsTitle[ MnaCommon.CATEGORY_NEWS] = byBar.nextToken();
      newsTitle[ MnaCommon.SUB_CATEGORY_NEWS ] = byBar.nextToken();
      byBar.nextToken();
      byBar.nextToken();
      newsTitle[ MnaCommon.TITLE_NEWS ] = byBar.nextToken();
      newsTitle[ MnaCommon.MARKED_NEWS ] = "";
      newsTitle[ MnaCommon.PRIORITY_NEWS ] = byBar.nextToken();
      newsTitle[ MnaCommon.FILTER_NEWS ] = "";
      addNews( newsTitle );
    }
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Aggiunge una copia della news alla struttura interna
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public void addNews( String[] news )
  {
    vctListNews.addElement( news.clone() );
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Aggiunge le foto specificate alla struttura interna
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public void addPhoto( String id, String photoRequest )
  {
    String[] photoData = new String[ MnaCommon.PHOTO_FIELDS ];
    //- Con un semplice controllo evito le risposte di foto non presenti
    if( photoRequest == null || photoRequest.substring( 0, 2 ).equals( "0$" ) ) return;
    StringTokenizer tokenizer = new StringTokenizer( photoRequest, "#" );
    try
    {
      photoData[ MnaCommon.ID_PHOTO ] = id;
      photoData[ MnaCommon.AUTHOR_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.KEYWORD_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.AGENCY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.PRODUCT_ID_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.CATEGORY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.SUB_CATEGORY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.TITLE_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.TEXT_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.SMALL_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.MEDIUM_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.BIG_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.PRIORITY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.WIDTH_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.HEIGHT_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.STATUS_PHOTO ] = tokenizer.nextToken();
      hstPhoto.put( id, photoData.clone() );
    }
    catch( Exception e )
    {
      System.out.println( "Errore nel formato delle foto !" );
    }
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Aggiunge le foto specificate alla struttura interna. A differenza del metodo <i>addPhoto</i>, l'id della foto viene letto
  dalla risposta del server e restituito; in caso di risposta negativa o di formato errato restituisce null.
  Viene utilizzato quando le foto si riferiscono ad una lista notizie.
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public String addPhotoFromList( String photoRequest )
  {
    String[] photoData = new String[ MnaCommon.PHOTO_FIELDS ];
    String id = null;

    //- Con un semplice controllo evito le risposte di foto non presenti
    if( photoRequest != null && photoRequest.substring( 0, 2 ).equals( "0$" ) ) return null;
    if( photoRequest == null ) return null;
    
    StringTokenizer tokenizer = new StringTokenizer( photoRequest, "#" );
    try
    {
			id = tokenizer.nextToken();
      photoData[ MnaCommon.ID_PHOTO ] = id;
      photoData[ MnaCommon.AUTHOR_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.KEYWORD_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.AGENCY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.PRODUCT_ID_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.CATEGORY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.SUB_CATEGORY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.TITLE_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.TEXT_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.SMALL_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.MEDIUM_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.BIG_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.PRIORITY_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.WIDTH_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.HEIGHT_PHOTO ] = tokenizer.nextToken();
      photoData[ MnaCommon.STATUS_PHOTO ] = tokenizer.nextToken();
      hstPhoto.put( id, photoData.clone() );
    }
    catch( Exception e )
    {
      System.out.println( "Errore nel formato delle foto !" );
			return null;
    }
		return id;
  }

  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Funzione che restituisce true se la news in questione contiene tutte le parole di almeno uno dei filtri passati alla
  funzione
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  private boolean checkUserFilter( String news, Vector filters )
  {
    boolean ok = true;
    for( int m = 0; m < filters.size(); m ++ )
    {
      ok = true;
      String filter = filters.elementAt( m ).toString();
      StringTokenizer stringTok = new StringTokenizer( filter, " " );
      String oneWord = null;
      while( ( stringTok.hasMoreTokens() ) )
      {
        oneWord = stringTok.nextToken().trim();
        if( ok )
        {
          int index = news.toLowerCase().indexOf( oneWord.toLowerCase() );
          while( index != -1 )
          {
            char carLeft = '\u0000';                  //- Carattere a sinistra della parola
            int carRight = 0;                         //- Carattere a destra della parola
            //- Se si trova ad un estremo devo comportarmi diversamente ...
            if( index > 0 ) carLeft = news.toLowerCase().charAt( index - 1 );
            if( index + oneWord.length() < news.toLowerCase().length() ) carRight =
              news.toLowerCase().charAt( index + oneWord.length() );
            else carRight = 0;
            //- La parola deve essere intera: nessuna lettera minuscola adiacente, altrimenti cerco la successiva
            if( ( carLeft > 96 && carLeft < 123 ) || ( carRight > 96 && carRight < 123 ) )
              index = news.toLowerCase().indexOf( oneWord.toLowerCase(), index + 1 );
            else
              break;
          }
          if( index == -1 )
            ok = false;
        }
      }
      if( ok )
      {
        break;
      }
    }
    return ok;
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Crea tutta la lista delle news ottenute attraverso una ricerca nel dizionario in corso di sessione
	
	@param dataStructure	la struttura dati ottenuta dal server
	@return Vector	Il vettore di news richiesto
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector createDailySearchNews( String dataStructure )
  {
    vctRequestNews = new Vector();
    String[] newsTitle = new String[ MnaCommon.NEWS_FIELDS ];
    mna.serverStatus = dataStructure.charAt( 3 );
    String newsList = dataStructure.substring( 5 );
    StringTokenizer rowTokenizer = new StringTokenizer( newsList , "#" );   //- Reset del tokenizer di linea
    int numberNews = 0;
    try
    {
      int finePrimaRiga = newsList.indexOf( "$" );
      numberNews = Integer.parseInt( newsList.substring( FIRST_POSITION, finePrimaRiga ) );
    }
    catch( Exception e )
    {
      System.out.println( "Errore nel caricamento delle news nella struttura dati !" );
      return null;
    }
    if( numberNews > 0 ) rowTokenizer.nextToken();
    try
    {
      for( int n = 0; n < numberNews; n++ )
      {
        newsTitle[ MnaCommon.ID_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.TYPE_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.TIME_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.AGENCY_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.PRODUCT_ID_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.CATEGORY_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.SUB_CATEGORY_NEWS ] = rowTokenizer.nextToken();
        rowTokenizer.nextToken();
        rowTokenizer.nextToken();
        newsTitle[ MnaCommon.TITLE_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.MARKED_NEWS ] = "";
        newsTitle[ MnaCommon.PRIORITY_NEWS ] = rowTokenizer.nextToken();
        newsTitle[ MnaCommon.FILTER_NEWS ] = "";
        vctRequestNews.addElement( newsTitle.clone() );
      }
    }
    catch( Exception e )
    {
      System.out.println( "Errore nel formato delle news !!!" );
    }
    return vctRequestNews;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Crea e inizializza il vettore di servizio per le news
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public void createLastNews()
  {
    vctLastNews = new Vector();
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Crea e inizializza il vettore di servizio per le foto
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public void createLastPhoto()
  {
  	vctLastPhoto = new Vector();
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Crea la lista delle news aggiungendola in maniera incrementale al dizionario
  
  @param dataStructure la struttura dati ottenuta dal server
  @return Vector il vettore delle news lette dalla struttura
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector createNews( String dataStructure )
  {
    Vector newsList = new Vector();                              //- Vettore di news da restituire
    String[] newsTitle = new String[ MnaCommon.NEWS_FIELDS ];
    int cl = 0;	                                								 //- Progressivo num righe
    if( dataStructure.length() < 5 )
    {
      System.out.println( "Errore nella risposta dal server !" );
      System.out.println( dataStructure );
      return null;
    }
    mna.serverStatus = dataStructure.charAt( 3 );
    String newsData = dataStructure.substring( 5 );
    StringTokenizer rowTokenizer = new StringTokenizer( newsData , "#" );   //- Reset del tokenizer di linea
    int numberNews = 0;                                          //- Numero delle news
    try
    {
      int finePrimaRiga = newsData.indexOf( "$" );
      numberNews = Integer.parseInt( newsData.substring( FIRST_POSITION, finePrimaRiga ) );
    }
    catch( Exception e )
    {
      System.out.println( "Errore nel caricamento delle news nella struttura dati !" );
      return null;
    }
    if( numberNews > 0 )
    {
      rowTokenizer.nextToken();	                              //- Scoccio l'intestazione della struttura
      try
      {
        for( cl = 0; cl < numberNews; cl++ )
        {
          newsTitle[ MnaCommon.ID_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.TYPE_NEWS ] = rowTokenizer.nextToken();
          //- Prendo solo la parte iniziale della data (8 caratteri)
          newsTitle[ MnaCommon.TIME_NEWS ] = rowTokenizer.nextToken().substring( 0, 8 );
          newsTitle[ MnaCommon.AGENCY_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.PRODUCT_ID_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.CATEGORY_NEWS] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.SUB_CATEGORY_NEWS ] = rowTokenizer.nextToken();
          rowTokenizer.nextToken();
          rowTokenizer.nextToken();
          newsTitle[ MnaCommon.TITLE_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.MARKED_NEWS ] = "";
          newsTitle[ MnaCommon.PRIORITY_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.FILTER_NEWS ] = "";
					//- Devo scocciare l'indirizzo della foto relativo
					rowTokenizer.nextToken();
          addNews( newsTitle );
          newsList.addElement( newsTitle.clone() );
        }
      }
      catch( Exception e )
      {
        System.out.println( "Errore nel formato della news" );
        System.out.println( "Errore causato dalla news il cui titolo \u00e8:" );
        System.out.println( newsTitle[ MnaCommon.TITLE_NEWS ] );
      }
    }
    return newsList;
  }

  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Crea in maniera incrementale al solito dizionario una lista di news, marcandole in base ai filtri utente secondo il
	tipo di filtraggio. Viene utilizzata dalle richieste di filtraggio
	
	@param filterType	Il tipo di filtraggio (0 text, 1 foto, 2 combinato)
	@param dataStructure Struttura dati ottenuta dal server
	@param filter			Vettore contenente i filtri dell'utente
	@return Vector Il vettore delle news lette dalla struttura
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector createNewsFiltered( int filterType, String dataStructure, Vector filter )
	{
	  Vector newsList = new Vector();                              //- Vettore di news da restituire
    String[] newsTitle = new String[ MnaCommon.NEWS_FIELDS ];
    int cl = 0;	                                								 //- Progressivo num righe
    if( dataStructure.length() < 5 )
    {
      System.out.println( "Errore nella risposta dal server !" );
      System.out.println( dataStructure );
      return null;
    }
    mna.serverStatus = dataStructure.charAt( 3 );
    String newsData = dataStructure.substring( 5 );
    StringTokenizer rowTokenizer = new StringTokenizer( newsData , "#" );   //- Reset del tokenizer di linea
    int numberNews = 0;                                          //- Numero delle news
    try
    {
      int finePrimaRiga = newsData.indexOf( "$" );
      numberNews = Integer.parseInt( newsData.substring( FIRST_POSITION, finePrimaRiga ) );
    }
    catch( Exception e )
    {
      System.out.println( "Errore nel caricamento delle news nella struttura dati !" );
      return null;
    }
    if( numberNews > 0 )
    {
      rowTokenizer.nextToken();	                              //- Scoccio l'intestazione della struttura
      try
      {
        for( cl = 0; cl < numberNews; cl++ )
        {
          newsTitle[ MnaCommon.ID_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.TYPE_NEWS ] = rowTokenizer.nextToken();
          //- Prendo solo la parte iniziale della data (8 caratteri)
          newsTitle[ MnaCommon.TIME_NEWS ] = rowTokenizer.nextToken().substring( 0, 8 );
          newsTitle[ MnaCommon.AGENCY_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.PRODUCT_ID_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.CATEGORY_NEWS] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.SUB_CATEGORY_NEWS ] = rowTokenizer.nextToken();
          rowTokenizer.nextToken();
          rowTokenizer.nextToken();
          newsTitle[ MnaCommon.TITLE_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.MARKED_NEWS ] = "";
          newsTitle[ MnaCommon.PRIORITY_NEWS ] = rowTokenizer.nextToken();
          newsTitle[ MnaCommon.FILTER_NEWS ] = "";
					
					String newsText = rowTokenizer.nextToken();
					//- Filtro combinato: vale per tutte le news
					if( filterType == 2 )
						if( checkUserFilter( newsText, filter ) )
							newsTitle[ MnaCommon.FILTER_NEWS ] = "TRUE";
						else
							newsTitle[ MnaCommon.FILTER_NEWS ] = "FALSE";
					//- Filtro foto: vale solo per le news di tipo foto
					if( filterType == 1 && newsTitle[ MnaCommon.TYPE_NEWS ].equals( MnaCommon.PHOTO ) )
					{
						if( checkUserFilter( newsText, filter ) )
							newsTitle[ MnaCommon.FILTER_NEWS ] = "TRUE";
						else
							newsTitle[ MnaCommon.FILTER_NEWS ] = "FALSE";
					}
					//- Filtro testo: vale solo per le news testuali
					if( filterType == 0 && newsTitle[ MnaCommon.TYPE_NEWS ].equals( MnaCommon.NEWS ) )
					{
						if( checkUserFilter( newsText, filter ) )
							newsTitle[ MnaCommon.FILTER_NEWS ] = "TRUE";
						else
							newsTitle[ MnaCommon.FILTER_NEWS ] = "FALSE";
					}
          addNews( newsTitle );
          newsList.addElement( newsTitle.clone() );
        }
      }
      catch( Exception e )
      {
        System.out.println( "Errore nel formato della news" );
        System.out.println( "Errore causato dalla news il cui titolo e':" );
        System.out.println( newsTitle[ MnaCommon.TITLE_NEWS ] );
				e.printStackTrace();
      }
    }
    return newsList;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Crea la lista notizie ottenuta da interrogazione delle categorie e la unisce a quella gia' caricata
  
  @param dataStructure la struttura dati ottenuta dal server
  @return Vector il vettore di news risultante dal merge con la lista precedente
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector createNewsFilterResult( String dataStructure )
  {
		Hashtable oldData = makeHashTable(); 				//- Output caricamento vecchie notizie
		Vector newData = new Vector(); 							//- Output caricamento nuove notizie
		
		int cl = 0;	                                //- Progressivo num righe
		int numberNews = 0;                          //- Numero delle news
    String[] newsTitle = new String[ MnaCommon.NEWS_FIELDS ];
		String newsData = dataStructure.substring( 5 );
		StringTokenizer rowTokenizer = new StringTokenizer( newsData , "#" );   					//- Reset del tokenizer di linea
		try
		{
			int finePrimaRiga = newsData.indexOf( "$" );
			numberNews = Integer.parseInt( newsData.substring( FIRST_POSITION, finePrimaRiga ) );
		}
		catch( Exception e )
		{
			System.out.println( "Errore nel caricamento delle news nella struttura dati !" );
			return null;
		}
		if( numberNews > 0 )
			rowTokenizer.nextToken();	                              //- Scoccio l'intestazione della struttura
		for( cl = 0; cl < numberNews; cl++ )
		{
			newsTitle[ MnaCommon.ID_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.TYPE_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.TIME_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.AGENCY_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.PRODUCT_ID_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.CATEGORY_NEWS] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.SUB_CATEGORY_NEWS ] = rowTokenizer.nextToken();
			rowTokenizer.nextToken();
			rowTokenizer.nextToken();
			newsTitle[ MnaCommon.TITLE_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.MARKED_NEWS ] = "";
			newsTitle[ MnaCommon.PRIORITY_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.FILTER_NEWS ] = "";
			newData.addElement( newsTitle.clone() );
		}
    //- Come ultima operazione devo fare un merge di quello vecchio con quello nuovo per non perdere informazioni
    newData = mergeStructures( oldData, newData );
		reset();
		vctListNews = ( Vector )newData.clone();
		return  newData;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Svuota la lista corrente e crea il vettore relativo alla struttura dati della lista delle notizie
	
	@param	dataStructure	La struttura dati arrivata dal server
	@param clear 					Se vero mantiene la data completa, altrimenti solo i primi 8 caratteri
	@return	Vector	La struttura dati vettoriale contenente le news
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector createNewsFirstTime( String dataStructure, boolean clear )
	{
		reset();
		Vector newsList = new Vector();                              //- Vettore di news da restituire
		String[] newsTitle = new String[ MnaCommon.NEWS_FIELDS ];
		int cl = 0;	                                								 //- Progressivo num righe
		String newsData = dataStructure.substring( 5 );
		StringTokenizer rowTokenizer = new StringTokenizer( newsData , "#" );   //- Reset del tokenizer di linea
		int numberNews = 0;                                          //- Numero delle news
		try
		{
			int finePrimaRiga = newsData.indexOf( "$" );
			numberNews = Integer.parseInt( newsData.substring( FIRST_POSITION, finePrimaRiga ) );
		}
		catch( Exception e )
		{
			System.out.println( "Errore nel caricamento delle news nella struttura dati !" );
			return null;
		}
		if( numberNews > 0 )
			rowTokenizer.nextToken();	                              //- Scoccio l'intestazione della struttura
		for( cl = 0; cl < numberNews; cl++ )
		{
			newsTitle[ MnaCommon.ID_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.TYPE_NEWS ] = rowTokenizer.nextToken();
			//- Data completa o solo la parte iniziale
			if( clear )
				newsTitle[ MnaCommon.TIME_NEWS ] = rowTokenizer.nextToken();
			else
				newsTitle[ MnaCommon.TIME_NEWS ] = rowTokenizer.nextToken().substring( 0, 8 );
			newsTitle[ MnaCommon.AGENCY_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.PRODUCT_ID_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.CATEGORY_NEWS] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.SUB_CATEGORY_NEWS ] = rowTokenizer.nextToken();
			rowTokenizer.nextToken();
			rowTokenizer.nextToken();
			newsTitle[ MnaCommon.TITLE_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.MARKED_NEWS ] = "";
			newsTitle[ MnaCommon.PRIORITY_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.FILTER_NEWS ] = "";
			//- Devo memorizzare comunque quella struttura
			addNews( newsTitle );
			newsList.addElement( newsTitle.clone() );
		}
		return newsList;
	}
	
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
		Crea la tabella hash relativa ai dati delle foto
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public void createPhoto()
  {
    if( hstPhoto == null )
      hstPhoto = new Hashtable();
    else
      hstPhoto.clear();
  }

  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Crea una lista di news ricercate nel database. Elabora una richiesta da parte di utente di ricerca nel database
	(da parte del server). Tali news hanno in piu' del dizionario la location della foto relativa
	
	@param	dataStructure la struttura dati ottenuta dal server
	@return	Vector Il vettore di singole news corrispondenti alla struttura data
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector createResearchNews( String dataStructure )
	{
    vctRequestNews = new Vector();
    String[] newsTitle = new String[ MnaCommon.NEWS_FIELDS + 1 ];
    mna.serverStatus = dataStructure.charAt( 3 );
    String newsList = dataStructure.substring( 5 );
    StringTokenizer rowTokenizer = new StringTokenizer( newsList , "#" );   //- Reset del tokenizer di linea
		StringTokenizer headerTokenizer = new StringTokenizer( newsList, "$" );
		int numberNews = Integer.parseInt( headerTokenizer.nextToken() );
		if( numberNews < 0 ) return null;
		//- Il secondo valore dell'intestazione viene solo verificato come numero
		Integer.parseInt( headerTokenizer.nextToken() );
		rowTokenizer.nextToken();

    for( int n = 0; n < numberNews; n++ )
    {
			newsTitle[ MnaCommon.ID_NEWS ] = rowTokenizer.nextToken();
      newsTitle[ MnaCommon.TYPE_NEWS ] = rowTokenizer.nextToken();
      newsTitle[ MnaCommon.TIME_NEWS ] = rowTokenizer.nextToken();
      newsTitle[ MnaCommon.AGENCY_NEWS ] = rowTokenizer.nextToken();
      newsTitle[ MnaCommon.PRODUCT_ID_NEWS ] = rowTokenizer.nextToken();
      newsTitle[ MnaCommon.CATEGORY_NEWS] = rowTokenizer.nextToken();
      newsTitle[ MnaCommon.SUB_CATEGORY_NEWS ] = rowTokenizer.nextToken();
			//- Scarto due campi non utilizzati
			rowTokenizer.nextToken();
			rowTokenizer.nextToken();
      newsTitle[ MnaCommon.TITLE_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.MARKED_NEWS ] = "";
			newsTitle[ MnaCommon.PRIORITY_NEWS ] = rowTokenizer.nextToken();
			newsTitle[ MnaCommon.FILTER_NEWS ] = "";
			newsTitle[ MnaCommon.PATH_SMALL_PHOTO ] = rowTokenizer.nextToken();
      vctRequestNews.addElement( newsTitle.clone() );
    }
    return vctRequestNews;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna il vettore contenente le news ottenute da una ricerca nel dizionario in corso di sessione
	
	@return Vector	il vettore caricato con la ricerca
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector getDailySearchData()
  {
    return vctRequestNews;
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Ritorna l'elemento specificato della struttura news
  
  @param index l'indice dell'elemento da restituire
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public String[] getElement( int index )
  {
    return( String[] )vctListNews.elementAt( index );
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
  /**
  Restituisce la struttura dati relativa all'ultima news, qualora quest'ultima sia stata caricata
  */
  //--------------------------------------------------------------------------------------------------------------------------//
  public String[] getLastNewsData()
  {
    if( vctListNews.size() == 0 ) return null;
    return ( String[] )vctListNews.lastElement();
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna e rimuove la prima news del vettore di servizio
	
	@return	String	la news ottenuta dal vettore di servizio
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public String getLastNews()
  {
    if( vctLastNews.isEmpty() ) return null;
    String lastNews = ( String )vctLastNews.elementAt( FIRST_POSITION );
    vctLastNews.removeElementAt( FIRST_POSITION );
    return lastNews;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna e rimuove la prima foto del vettore di servizio
	
	@return	String la stringa di riferimento alla foto
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public String getLastPhoto()
  {
    if( vctLastPhoto.isEmpty() ) return null;
    String lastPhoto = ( String )vctLastPhoto.elementAt( FIRST_POSITION );
    vctLastPhoto.removeElementAt( FIRST_POSITION );
    return lastPhoto;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna la news relativa alla coppia identificativo - tipo fornita
	
	@param	id		L'id della news richiesta
	@param	type  	Il tipo della news richiesta
	@return	String[]	La news richiesta
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public String[] getNews( String id, String type )
	{
    int numberNews = getNewsLength();
    String[] oneNews = null;
    for( int n = 0; n < numberNews; n++ )
    {
      oneNews = getElement( n );
      if( oneNews[ MnaCommon.ID_NEWS ].equals( id ) && oneNews[ MnaCommon.TYPE_NEWS ].equals( type ) )
			{
        return oneNews;
			}
    }
    return null;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna la news relativa alla coppia id - tipo fornita. Tale news e' stata ottenuta mediante una ricerca nel database
	fornito dal server
	
	@param id L'identificativo della news in questione
	@param type Il tipo della news in questione
	@return String[] La news in questione se presente
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public String[] getNewsFromSearch( String id, String type )
	{
		int size = vctRequestNews.size();
		String[] oneNews = null;
		for( int n = 0; n < size; n++ )
		{
			oneNews = ( String[] )vctRequestNews.elementAt( n );
			if( oneNews[ MnaCommon.ID_NEWS ].equals( id ) && oneNews[ MnaCommon.TYPE_NEWS ].equals( type ) )
			{
				return oneNews;
			}
		}
		return null;
	}
	
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna il n. news caricate in struttura
	
	@return	int	Il numero di news caricate
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public int getNewsLength()
  {
    return vctListNews.size();
  }
    
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna le strutture dati relative ad una foto richiesta
	
	@param id L'identificativo della foto richiesta
	@return String[] La struttura dati relativa alla foto
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public String[] getPhoto( String id )
	{
		return( String[] )hstPhoto.get( id );
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Ritorna il vettore delle news caricate
	
	@return	Vector	Il vettore contenente le news
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public Vector getTitlesData()
  {
    return vctListNews;
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Il metodo crea la tabella hash che associa ad ogni identificativo di news caricata la sua posizione nel vettore
	delle news.
	
	@return Hashtable 	la tabella hash che associa ad ogni identificativo di news la posizione corrispondente
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  private Hashtable makeHashTable()
	{
		Hashtable output = new Hashtable();
		String[] news = null;
		Integer position = null;
		for( int n = 0; n < vctListNews.size(); n++ )
		{
			news = ( String[] )vctListNews.elementAt( n );
			position = new Integer( n );
			output.put( news[ MnaCommon.ID_NEWS ], position );
		}
		return output;
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Il metodo effettua il merge della nuova chiamata con la vecchia struttura e restituisce il vettore risultante:
	prima le news nuove che precedono la prima news del giorno corrente, poi la vecchia lista in cui le news gia'
	presenti vengono sostituite da quelle aggiornate.
	
	@param	oldNews	La tabella id - posizione relativa alla struttura precedentemente memorizzata
	@param 	update 	La struttura dati aggiornata di news
	@return	Vector	La nuova struttura dati per le notizie
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  private Vector mergeStructures( Hashtable oldNews, Vector update )
  {
    //- Il tipo d'output e' un vettore di struct dati news
    Vector outStructure = new Vector();
    Vector lastNews = ( Vector )vctListNews.clone();            //- Copia dei dati caricati
    //- Scandisco update alla ricerca della prima notizia della giornata corrente
    int i = 0;
    Date oggi = new Date();
    String[] titolo = null;
    SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yyyy" );
    String oggiStr = sdf.format( oggi );
    for( i = 0; i < update.size(); i++ )
    {
      titolo = ( String[] )update.elementAt( i );
      if( titolo[ MnaCommon.TIME_NEWS ].substring( 9 ).trim().equals( oggiStr.trim() ) )
        break;
      //- Qui posso mettere il controllo di filtro aggiuntivo voluto
      titolo[ MnaCommon.FILTER_NEWS ] = "TRUE";
      outStructure.addElement( titolo );
    }
    //- Azzero il flag di filtro delle news precaricate
    titolo = null;
    for( int h = 0; h < lastNews.size(); h ++ )
    {
      titolo = ( String[] )lastNews.elementAt( h );
      titolo[ MnaCommon.FILTER_NEWS ] = "";
      lastNews.setElementAt( titolo, h );
    }
    //- Sostituisco le news gia' presenti con quelle aggiornate, mantenendo l'ordine della vecchia lista
    titolo = null;
    int k = 0;
    Integer index = null;
    for( int h = i; h < update.size(); h++ )
    {
      titolo = ( String[] )update.elementAt( h );
      //- Tronco la parte della data completa !
      titolo[ MnaCommon.TIME_NEWS ] = titolo[ MnaCommon.TIME_NEWS ].substring( 0, 8 );
      //- Qui posso mettere il controllo di filtro aggiuntivo voluto
      titolo[ MnaCommon.FILTER_NEWS ] = "TRUE";
      if( oldNews.get( titolo[ MnaCommon.ID_NEWS ] ) != null )
      {
        index = ( Integer )oldNews.get( titolo[ MnaCommon.ID_NEWS ] );
        k = index.intValue();
        lastNews.setElementAt( titolo, k );      //- La news era presente precedentemente
      }
    }
    //- Alla fine ho tutti nel posto che mi aspetterei
    for( int h = 0; h < lastNews.size(); h ++ )
      outStructure.addElement( lastNews.elementAt( h ) );
    return outStructure;
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Aggiunge una news al vettore di servizio
	
	@param	lastNews La news da aggiungere al servizio
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public void putLastNews( String lastNews )
	{
		vctLastNews.addElement( new String( lastNews ) );
	}
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Aggiunge una foto al vettore di servizio
	
	@param lastPhoto La foto da aggiungere al vettore di servizio
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public void putLastPhoto( String lastPhoto )
  {
    vctLastPhoto.addElement( new String( lastPhoto ) );
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Resetta il vettore
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public void reset()
  {
		vctListNews.removeAllElements();
  }
  
  //--------------------------------------------------------------------------------------------------------------------------//
	/**
	Setta la news identificativo - tipo come marcata per eventuale volonta' dell'utente di salvarla o cancellarla
	
	@param	id	L'identificativo della news
	@param type	Il tipo della news
	@param flag	Se vero imposta il marked a "X", altrimenti lo svuota
	*/
  //--------------------------------------------------------------------------------------------------------------------------//
  public void setSelected( String id, String type, boolean flag )
	{
    String[] oneNews = null;
    int numberNews = getNewsLength();
    for( int n = 0; n < numberNews; n ++ )
    {
      oneNews = getElement( n );
      if( oneNews[ MnaCommon.ID_NEWS ].equals( id ) && oneNews[ MnaCommon.TYPE_NEWS ].equals( type ) )
			{
        if( flag )
          oneNews[ MnaCommon.MARKED_NEWS ] = "X";
				else
          oneNews[ MnaCommon.MARKED_NEWS ] = "";
        break;
      }
    }
	}
}
