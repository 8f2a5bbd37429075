package ansa.data;

//----------------------------------------------------------------------------------------------------------------------------//
/**
Classe contenente campi dati magistrali e statici della struttura dati di una {@code MnaNews}. Tali campi facilitano, dal
punto di vista del codice, l'accesso alle informazioni contenute, ad esempio, in una struttura
(un Vector) passata a metodi di modifica della struttura stessa.
Esiste una struttura di base (la stessa) per altre richieste attinenti alle news
*/
//----------------------------------------------------------------------------------------------------------------------------//
public final class MnaCommon
{
  //- Costanti di posizione nella struttura dati delle news (continua nella classe)
  public static final int ID_NEWS = 0;            //- Posizione dell'identificativo di una news nella struttura common
  /**
   * These are array positions, not the order the server sends: agency arrives after the time.
   */
  public static final int TYPE_NEWS = 1;          //- Posizione del type (tipo) della news nella struttura dati
  public static final int AGENCY_NEWS = 2;        //- Posizione, nella struttura dati, dell'agenzia
  /**
   * Usually cut to the first 8 characters; the full value stays only when loading with clear set,
   * and the merge reads a dd-MM-yyyy date from character 9.
   */
  public static final int TIME_NEWS = 3;          //- Posizione dell'orario di trasmissione della news nella struttura dati
  public static final int CATEGORY_NEWS = 4;      //- Posizione della category nella struttura dati
  public static final int TITLE_NEWS = 5;         //- Posizione del titolo nella struttura dati
  /**
   * Holds "X" when marked, otherwise the empty string.
   */
  public static final int MARKED_NEWS = 6;        //- Posizione dell'elemento marked nella struttura dati
  public static final int PRODUCT_ID_NEWS = 7;    //- Posizione del product_Id nella struttura dati
  public static final int SUB_CATEGORY_NEWS = 8;  //- Posizione del sub_category nella struttura dati
  public static final int PRIORITY_NEWS = 9;      //- Posizione, nella struttura dati, della priorita' di una news
  //- Posizione, nella struttura dati, del flag relativo all'appartenenza ai filtri salvati
  public static final int FILTER_NEWS = 10;
  //- Posizione, nel vettore di informazioni di una notizia, del path ad una foto di piccolo formato
  public static final int PATH_SMALL_PHOTO = 11;

  //- Costanti di posizione nella struttura dati dei campi extra
  public static final int ID_FIELD = 0;           //- Posizione dell'id nella struttura dati dei campi extra
  public static final int NAME_FIELD = 1;         //- Posizione del campo name nella struttura dati dei campi extra
  public static final int TYPE_FIELD = 2;         //- Posizione del campo type nella struttura dati dei campi extra

  //- Costanti di posizione nella struttura dati delle foto (continua nella classe)
	public static final int ID_PHOTO = 0;						//- Posizione dell'id della foto nella struttura dati
	/**
	 * Product id, category and sub category arrive from the server right after the agency.
	 */
	public static final int AUTHOR_PHOTO = 1;				//- Posizione dell'author della foto nella struttura dati
	public static final int KEYWORD_PHOTO = 2; 			//- Posizione delle keywords nella struttura dati
	public static final int AGENCY_PHOTO = 3;				//- Posizione dell'agenzia della foto nella struttura dati
	public static final int TITLE_PHOTO = 4;				//- Posizione del titolo nella struttura dati
	public static final int TEXT_PHOTO = 5;					//- Posizione del testo nella struttura dati
	public static final int SMALL_PHOTO = 6;				//- Posizione delle foto piccole nella struttura dati
	public static final int MEDIUM_PHOTO = 7;				//- Posizione delle foto medie nella struttura dati
	public static final int BIG_PHOTO = 8;					//- Posizione delle foto grandi nella struttura dati
	public static final int PRODUCT_ID_PHOTO = 9;		//- Posizione del product_Id nella struttura dati delle foto
	public static final int CATEGORY_PHOTO = 10;		//- Posizione della category nella struttura dati delle foto
	public static final int SUB_CATEGORY_PHOTO = 11;//- Posizione del sub_category nella struttura dati delle foto
	public static final int PRIORITY_PHOTO = 12;		//- Posizione, nella struttura dati delle foto, della priorita'
	public static final int WIDTH_PHOTO = 13;				//- Posizione, nella struttura dati delle foto, della larghezza
	public static final int HEIGHT_PHOTO = 14;			//- Posizione, nella struttura dati delle foto, dell'altezza
	public static final int STATUS_PHOTO = 15;			//- Posizione, nella struttura dati delle foto, dello status
	
	//- Costanti di valore utilizzate nelle strutture dati di news e foto
	public static final String NEWS = "1";					//- Valore relativo alla notizia testuale
	public static final String PHOTO = "2";					//- Valore relativo alle foto
	
	/**
	 * Covers only indices 0 to 10; PATH_SMALL_PHOTO (11) fits only because search results allocate
	 * NEWS_FIELDS + 1 slots.
	 */
	public static final int NEWS_FIELDS = 11;				//- Numero di campi per una news
	/**
	 * Must stay STATUS_PHOTO + 1 (15 + 1 = 16), or filling the last photo field overflows the
	 * array.
	 */
	public static final int PHOTO_FIELDS = 16;			//- Numero di campi di una foto
}
