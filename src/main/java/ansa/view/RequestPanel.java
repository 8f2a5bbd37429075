/*
 * Builds and runs an AWT search form for news records. The form has a type selector, four field
 * and expression rows joined by AND/OR choices, a date range, a single-day list, a thesaurus list
 * and a page-size field. On the search button, actionPerformed checks each expression with
 * checkExpressions and Parser and maps each chosen label plus the type code to a database field
 * through hstNewsField. It then joins the conditions into strExpr and starts a SearchThread that
 * runs performSearch (request Req=5, results into requestGrid). The show button starts one that
 * runs getNewsOfOneDay (request Req=20, results into gridPanelTitle). Both request methods read
 * strTypeNews, strExpr and the date fields set here, and check visualizeSearchResults, which a
 * yes/no answer to showMessageOkNot sets, before switching the view.
 */
package ansa.view;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*
* La classe è responsabile della creazione dell'interfaccia Richieste. Da questa interfaccia è
* possibile interrogare la base dati delle news e ottenerle visualizzate in tabella. Per le 
* espressioni di ricerca si prendono valori di default che vengono passati dal server, andando ad 
* effettuare una query su parametri stabiliti a priori su tabelle di database.
*
*/

public class RequestPanel extends Panel implements ActionListener, ItemListener {

	//Componenti AWT di controllo
	Choice		chcTitle, chcAuthor, chcAgency, chcCategory;
	/**
	 * Operator choices, each holding AND and OR. chcFirstOp prefixes the second row's condition,
	 * chcSecondOp the third and chcThirdOp the fourth, but only when an earlier row already
	 * produced a condition.
	 */
	Choice		chcFirstOp, chcSecondOp, chcThirdOp;
	/**
	 * reset fills these with dd-MM-yyyy strings. The from and to lists start with currentDay
	 * followed by MAX_DAYS_TO_SEARCH earlier days. The single-day list has only the earlier days,
	 * so its first entry is the day before.
	 */
	Choice		chcFromDate, chcToDate, chcNewsOfOneDay;
	Choice		chcType;
	/**
	 * Labels parsed from the THESAURUS parameter. The value sent for a label sits at the same
	 * index in arrThesaurus, and index 0 sends no thesaurus at all.
	 */
	Choice		chcThesaurus;

 	//lblFrom: etichetta Dal
    //lblTo:   etichetta Al
	Label		lblFrom, lblTo, lblView, lblDocument;
	//etichette associate alla zona di ricerca(sezioni)
	Label		lblSearchEnv, lblSearchField, lblSearchValues;
	Label		lblSearchOper, lblSearchDate, lblSearchVisDocs;
	Label		lblSearchNewsOfOneDay, lblThesaurus;

	/**
	 * Each expression field is matched against the field chosen in the Choice on the same row:
	 * chcTitle, chcAuthor, chcAgency, chcCategory. txtfPageSize gives the rows per result page.
	 */
	TextField	txtfFirstExpr, txtfSecondExpr, txtfThirdExpr, txtfFourthExpr, txtfPageSize;
	
	Button		btnRequest, btnCancel, btnVisualize;

	/**
	 * Owner through which this panel reads parameters, opens connections, reaches the result grids
	 * and switches the card view.
	 */
	MnaGraphics	mnag;

	//Tabelle hash in cui vengono memorizzati i campi delle notizie   
	Hashtable	hstNewsField = null;
	Hashtable	hstPhotoField = null;

	//Variabili di scambio messaggi col server
	String		currentDay;
	/**
	 * Overwritten from txtfPageSize on each search, then sent as PageSize and passed to
	 * requestGrid.setNumPages.
	 */
	int			PAGE_SIZE = 1;		// Numero di news per pagina scelto
	/**
	 * Replaced in the constructor by the APPLET_PAGESIZE parameter; it is also the text written
	 * back into txtfPageSize when the entered size is refused.
	 */
	int			DEFAULT_PAGE_SIZE = 100;// Numero di news per pagina
	/**
	 * Thesaurus values sent to the server, indexed like the entries of chcThesaurus; rebuilt by
	 * every reset.
	 */
	String[]	arrThesaurus = null;
	/**
	 * Type code "1", "2" or "3" for the NEWS, PHOTO or NEWS_PHOTO entry of chcType. It is set on
	 * every button press other than YES/NO, before a search thread starts.
	 */
	String		strTypeNews = null;
	/**
	 * strExpr is the encoded condition sent as Expr. strFromDate and strToDate hold yyyy-MM-dd
	 * strings produced by convertDate just before each request.
	 */
	String		strExpr = null, strFromDate = null, strToDate = null;
	/**
	 * Field descriptor string, parsed both in the constructor and by setComboFields each time the
	 * type changes.
	 */
	String		strFieldName = null;	

	//Costanti
	String		NEWS = null, PHOTO = null, NEWS_PHOTO = null;
	/**
	 * A Button's action command defaults to its label, so actionPerformed tells the buttons apart
	 * by comparing against BTN_SEARCH, BTN_CANCEL and LBL_SHOW. These texts must differ from one
	 * another and from BTN_YES and BTN_NO.
	 */
	String		BTN_SEARCH = null, BTN_CANCEL = null;
	String		LBL_SHOW = null, LBL_DOCS = null;
	String		LBL_SEARCH_ENV = null;
	String		LBL_SEARCH_FIELD = null, LBL_SEARCH_VALUES = null;
	String		LBL_SEARCH_OPERATORS = null, LBL_SEARCH_INSERT_DATE = null;
	String		LBL_SEARCH_VISUALIZE_DOCS = null;
	String		MSG_SEARCH_NO_NEWS = null;
	String		MSG_FIRST_EXPR_WRONG = null, MSG_SECOND_EXPR_WRONG = null;
	String		MSG_THIRD_EXPR_WRONG = null, MSG_FOURTH_EXPR_WRONG = null;
	String		MSG_NO_CONDITION = null, MSG_PAGE_SIZE_WRONG = null;

	/**
	 * Yes/no dialog created anew by each showMessageOkNot call; actionPerformed closes it when YES
	 * or NO arrives.
	 */
	MessageBox	box = null;
	/**
	 * Answer to the last yes/no dialog. A request method sets it to true itself when this panel is
	 * the current view.
	 */
	boolean		visualizeSearchResults = true;

	/**
	 * Thread started by the show button; each press replaces the reference without waiting for the
	 * earlier thread.
	 */
	volatile Thread	searchThreadEngine = null;

	/**
	 * Costruttore
	 */
	public RequestPanel(MnaGraphics mnag, int width, int height) {
		int					i;
		int					numField;
		StringTokenizer		strField;

		// APPLET_PAGESIZE must be a decimal integer, otherwise NumberFormatException ends
		// construction here.
		DEFAULT_PAGE_SIZE = Integer.parseInt(mnag.mna.getParameter("APPLET_PAGESIZE"));

		// currentDay must be set before reset at the end of the constructor, which puts it at the
		// head of the date lists.
		setDay(new Date());
		this.mnag = mnag;

		hstNewsField = new Hashtable();
		hstPhotoField = new Hashtable();
		setSize(width, height);
		setFont(mnag.mna.defaultFont);
		// With no layout manager every component keeps the setBounds position given below, and
		// paint draws its frames at matching fixed coordinates.
		setLayout(null);

		// In a browser the descriptor comes from the APPLET_SEARCH parameter; as an application it
		// comes from the APPLET_SEARCH field.
		if (mnag.mna.isStartingAsApplication == false) {
			strFieldName = mnag.mna.getParameter("APPLET_SEARCH");
		} else {
			strFieldName = mnag.mna.APPLET_SEARCH;
		}

		//Ottiene le stringhe da visualizzare sulla pagina
		NEWS = mnag.mna.getParameter("APPLET_REQUEST_TYPE_NEWS");
		PHOTO = mnag.mna.getParameter("APPLET_REQUEST_TYPE_PHOTO");
		NEWS_PHOTO = mnag.mna.getParameter("APPLET_REQUEST_TYPE_NEWSPHOTO");
		LBL_SHOW = mnag.mna.getParameter("APPLET_REQUEST_LBL_SHOW");
		LBL_DOCS = mnag.mna.getParameter("APPLET_REQUEST_LBL_DOCS");
		BTN_CANCEL = mnag.mna.getParameter("APPLET_REQUEST_BTN_CANCEL");
		BTN_SEARCH = mnag.mna.getParameter("APPLET_REQUEST_BTN_SEARCH");
		MSG_SEARCH_NO_NEWS = mnag.mna.getParameter("MESSAGE_SEARCH_NO_NEWS");
		MSG_FIRST_EXPR_WRONG = mnag.mna.getParameter("MESSAGE_FIRST_EXPR_WRONG");
		MSG_SECOND_EXPR_WRONG = mnag.mna.getParameter("MESSAGE_SECOND_EXPR_WRONG");
		MSG_THIRD_EXPR_WRONG = mnag.mna.getParameter("MESSAGE_THIRD_EXPR_WRONG");
		MSG_FOURTH_EXPR_WRONG = mnag.mna.getParameter("MESSAGE_FOURTH_EXPR_WRONG");
		MSG_NO_CONDITION = mnag.mna.getParameter("MESSAGE_SEARCH_NO_CONDITION");
		MSG_PAGE_SIZE_WRONG = mnag.mna.getParameter("MESSAGE_SEARCH_PAGE_WRONG");
		LBL_SEARCH_ENV = mnag.mna.getParameter("APPLET_REQUEST_SEARCH_ENV");
		LBL_SEARCH_FIELD = mnag.mna.getParameter("APPLET_REQUEST_SEARCH_FIELD");
		LBL_SEARCH_VALUES = mnag.mna.getParameter("APPLET_REQUEST_SEARCH_VALUES");
		LBL_SEARCH_OPERATORS = mnag.mna.getParameter("APPLET_REQUEST_SEARCH_OPERATORS");
		LBL_SEARCH_INSERT_DATE = mnag.mna.getParameter("APPLET_REQUEST_SEARCH_INSERT_DATE");
		LBL_SEARCH_VISUALIZE_DOCS = mnag.mna.getParameter("APPLET_REQUEST_SEARCH_VISUALIZE_DOCS");

		//Choice per i campi di ricerca articoli
		chcTitle = new Choice();
		add(chcTitle);
		chcAuthor = new Choice();
		add(chcAuthor);
		chcAgency = new Choice();
		add(chcAgency);
		chcCategory = new Choice();
		add(chcCategory);

		//strFieldName è una stringa di questo tipo:
		//
		//    5#DAI_TMSTM#Time Stamp#1#DAI_AUTHP#Autore#1#DAI_SOURCE#Fonte#1#
		//      DAI_AGENCIES#Agenzie#1#DAI_KEYWORD#Parole chiave#1
		//
		//l'elemento 5 rappresenta il numero dei campi, DAI_TMSTM è il nome
		//del campo database, Time Stamp è l'etichetta da visualizzare, 1 è il numero 
		//che associa il campo News.
		strField = new StringTokenizer(strFieldName, "#");
		// The first token is the number of field triples that follow; fewer tokens than three per
		// field make nextToken throw NoSuchElementException.
		numField = Integer.parseInt(strField.nextToken());
		
		// chcType must exist before setComboFields at the end of this loop block, which receives
		// its selected item; the first added entry, NEWS, is selected at start.
		chcType = new Choice();
		add(chcType);
		chcType.add(NEWS);
		chcType.add(PHOTO);
		chcType.add(NEWS_PHOTO);
		chcType.addItemListener(this);

		// Each pass reads one triple. For the sample above, the first pass gives {"DAI_TMSTM",
		// "Time Stamp", "1"} under the key "Time Stamp1". A label repeated with another type code
		// gets its own key, while a repeated label and code pair replaces the earlier entry.
		for (i = 0; i < numField; i++) {
			String[]	fieldName = new String[3];

			fieldName[0] = strField.nextToken();
			fieldName[1] = strField.nextToken();
			fieldName[2] = strField.nextToken();

			// Memorizza la news hash table
			String strKey = fieldName[1] + fieldName[2];
			hstNewsField.put(strKey, fieldName.clone());
		}

		// Fills the four field choices with the labels of the initially selected type.
		setComboFields(strFieldName, chcType.getSelectedItem());

		txtfFirstExpr = new TextField("");
		add(txtfFirstExpr);
		txtfSecondExpr = new TextField("");
		add(txtfSecondExpr);
		txtfThirdExpr = new TextField("");
		add(txtfThirdExpr);
		txtfFourthExpr = new TextField("");
		add(txtfFourthExpr);

		txtfPageSize = new TextField("");
		txtfPageSize.setText(String.valueOf(DEFAULT_PAGE_SIZE));
		add(txtfPageSize);

		chcFirstOp = new Choice();
		chcFirstOp.add("AND");
		chcFirstOp.add("OR"); 
		add(chcFirstOp);
		chcSecondOp = new Choice();
		chcSecondOp.add("AND");
		chcSecondOp.add("OR"); 
		add(chcSecondOp);
		chcThirdOp = new Choice();
		chcThirdOp.add("AND");
		chcThirdOp.add("OR"); 
		add(chcThirdOp);

		chcFromDate = new Choice();
		add(chcFromDate);
		chcToDate = new Choice();
		add(chcToDate);

		chcNewsOfOneDay = new Choice();
		add(chcNewsOfOneDay);

		chcThesaurus = new Choice();
		add(chcThesaurus);

		lblFrom = new Label(mnag.mna.getParameter("APPLET_REQUEST_FROM"));
		lblTo = new Label(mnag.mna.getParameter("APPLET_REQUEST_TO"));
		add(lblFrom);
		add(lblTo);
		lblView = new Label(LBL_SHOW);
		add(lblView);
		lblDocument = new Label(LBL_DOCS);
		add(lblDocument);
		lblThesaurus = new Label("Thesaurus");
		add(lblThesaurus);

		// Button labels are also their action commands, which actionPerformed compares against the
		// same strings.
		btnRequest = new Button(BTN_SEARCH);
		btnRequest.setBackground(new Color(225,213,175));
		btnRequest.addActionListener(this);
		add(btnRequest);
		btnCancel = new Button(BTN_CANCEL);
		btnCancel.setBackground(new Color(225,213,175));
		btnCancel.addActionListener(this);
		add(btnCancel);
		btnVisualize = new Button(LBL_SHOW);
		btnVisualize.setBackground(new Color(225,213,175));
		btnVisualize.addActionListener(this);
		add(btnVisualize);
		
		lblSearchEnv = new Label(LBL_SEARCH_ENV);
		add(lblSearchEnv);
		lblSearchField = new Label(LBL_SEARCH_FIELD);
		add(lblSearchField);
		lblSearchValues = new Label(LBL_SEARCH_VALUES);
		add(lblSearchValues);
		lblSearchOper = new Label(LBL_SEARCH_OPERATORS);
		add(lblSearchOper);
		lblSearchDate = new Label(LBL_SEARCH_INSERT_DATE);
		add(lblSearchDate);
		lblSearchVisDocs = new Label(LBL_SEARCH_VISUALIZE_DOCS);
		add(lblSearchVisDocs);
		lblSearchNewsOfOneDay = new Label(mnag.mna.getParameter("APPLET_REQUEST_SEARCH_VISUALIZE_NEWS"));
		add(lblSearchNewsOfOneDay);

		//Relativamente a ogni pane esistente, vengono impostate delle proprietà
		//graficamente diverse rispetto o alla piattaforma Sun o alla piattaforma
		//Microsoft.
		chcTitle.setBounds(60, 105, 150, 20);
		chcAuthor.setBounds(60, 135, 150, 20);
		chcAgency.setBounds(60, 165, 150, 20);
		chcCategory.setBounds(60, 195, 150, 20);

		lblSearchField.setBounds(50, 77, 120, 20);
		if (mnag.mna.isSun) {
			txtfFirstExpr.setBounds(260, 105, 335, 28);
			txtfSecondExpr.setBounds(260, 135, 335, 28);
			txtfThirdExpr.setBounds(260, 165, 335, 28);
			txtfFourthExpr.setBounds(260, 195, 335, 28);
		} else {
			txtfFirstExpr.setBounds(260, 105, 335, 25);
			txtfSecondExpr.setBounds(260, 135, 335, 25);
			txtfThirdExpr.setBounds(260, 165, 335, 25);
			txtfFourthExpr.setBounds(260, 195, 335, 25);
		}
		lblSearchValues.setBounds(250, 77, 120, 20);
		chcFirstOp.setBounds(650, 105, 60, 20);
		chcSecondOp.setBounds(650, 135, 60, 20);
		chcThirdOp.setBounds(650, 165, 60, 20);
		lblSearchOper.setBounds(640, 77, 70, 20);
		chcType.setBounds(60, 30, 150, 20);
		lblSearchEnv.setBounds(50, 5, 120, 20);
		chcNewsOfOneDay.setBounds(270, 30, 130, 20);
		btnVisualize.setBounds(430, 30, 80, 25);
		lblSearchNewsOfOneDay.setBounds(260, 5, 200, 20);

		chcThesaurus.setBounds(575, 30, 140, 20);
		lblThesaurus.setBounds(565, 5, 70, 20);

		lblFrom.setBounds(50, 268, 60, 20);
		lblTo.setBounds(245, 268, 30, 20);
		chcFromDate.setBounds(120, 268, 100, 20);
		chcToDate.setBounds(280, 268, 100, 20);
		lblSearchDate.setBounds(50, 240, 120, 20);
		btnRequest.setBounds(310, 320, 80, 25);
		btnCancel.setBounds(420, 320, 80, 25);

		if (mnag.mna.isSun) {
			txtfPageSize.setBounds(530, 268, 40, 28);
		} else {
			txtfPageSize.setBounds(530, 268, 40, 20);
		}
		lblView.setBounds(450, 268, 70, 20);
		lblDocument.setBounds(580, 268, 140, 20);
		lblSearchVisDocs.setBounds(445, 240, 135, 20);

		// Must run last, since it fills and clears components created above.
		reset();
	}

	/**
	 * Quando si intercetta la pressione di un bottone, causa ActionEvents, quali
	 * RICERCA, VISUALIZZA, YES, NO.
	 */
	public void actionPerformed(ActionEvent evt) {
		String		strCmd = evt.getActionCommand();

		// typeNews: si riferisce al tipo selezionato (news, foto, news e foto)
		String		typeNews;

		// Ottiene i campi di ricerca
		String		strTitle, strAuthor, strAgency, strCategory, strExpr1, strExpr2, strExpr3, strExpr4;

		String[]	arrTitle, arrAuthor, arrAgency, arrCategory;
		String		strOp1, strOp2, strOp3;		// operatore1 operatore2 ...

		String		strCondTitle = null, strCondAuthor = null, strCondAgency = null, strCondCategory = null;
		int			nCondition = 0;

		// YES and NO answer the dialog opened by showMessageOkNot. They only store the answer and
		// close it, returning before the type code or any other state is touched.
		if (strCmd.equals(mnag.mna.getParameter("BTN_YES"))) {
			visualizeSearchResults = true;
			box.closeWindow();
			return;
		} else if (strCmd.equals(mnag.mna.getParameter("BTN_NO"))) {
			visualizeSearchResults = false;
			box.closeWindow();
			return;
		}

		// If the selected entry matches none of the three labels, strTypeNews keeps its previous
		// value.
		typeNews = chcType.getSelectedItem();
		if (typeNews.equals(NEWS)) {
			strTypeNews = "1";
		}
		if (typeNews.equals(PHOTO)) {
			strTypeNews = "2";
		}
	  	if (typeNews.equals(NEWS_PHOTO)) {
			strTypeNews = "3";
		}
		if (strCmd.equals(BTN_CANCEL)) {
			// Torna all'interfaccia Visualizzazione
			if (mnag.applyUserFilter == false) {
				mnag.choice.setEnabled(true);
			}
			mnag.MODE = mnag.MENU_VIEW_TITLE;
			((CardLayout)mnag.view.getLayout()).show(mnag.view, mnag.MENU_VIEW_TITLE);
			mnag.setStatusBar(mnag.MENU_VIEW_TITLE);
		}
		if (strCmd.equals(BTN_SEARCH)) {
			// Esegue la Ricerca
			// Ottiene l'espressione di ricerca
			mnag.mna.bInterrupted = false;
			mnag.mna.bCanBeInterrupt = true;

			strTitle = chcTitle.getSelectedItem();
			strAuthor = chcAuthor.getSelectedItem();
			strAgency = chcAgency.getSelectedItem();
			strCategory = chcCategory.getSelectedItem();
			strExpr1 = txtfFirstExpr.getText().trim();
			strExpr2 = txtfSecondExpr.getText().trim();
			strExpr3 = txtfThirdExpr.getText().trim();
			strExpr4 = txtfFourthExpr.getText().trim();
			// checkExpressions shows its own message, so a failure just clears the interrupt flag
			// set above and returns.
			if (checkExpressions(strExpr1) == false) {
				mnag.mna.bCanBeInterrupt = false;
				return;
			}
			if (checkExpressions(strExpr2) == false) {
				mnag.mna.bCanBeInterrupt = false;
				return;
			}
			if (checkExpressions(strExpr3) == false) {
				mnag.mna.bCanBeInterrupt = false;
				return;
			}
			if (checkExpressions(strExpr4) == false) {
				mnag.mna.bCanBeInterrupt = false;
				return;
			}

			// Parser.analizza runs only on non-empty expressions. Only the first failing one is
			// reported, and only the first field gets focus back.
			Parser		parser = new Parser();
			if (!strExpr1.equals("") && parser.analizza(strExpr1) == false) {
				mnag.mna.bInterrupted = false;
				mnag.mna.bCanBeInterrupt = false;
				mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							 MSG_FIRST_EXPR_WRONG, mnag.errorImage);
				txtfFirstExpr.requestFocus();
				return;
			} else if (!strExpr2.equals("") && parser.analizza(strExpr2) == false) {
				mnag.mna.bInterrupted = false;
				mnag.mna.bCanBeInterrupt = false;
				mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							 MSG_SECOND_EXPR_WRONG, mnag.errorImage);
				return;
			} else if (!strExpr3.equals("") && parser.analizza(strExpr3) == false) {
				mnag.mna.bInterrupted = false;
				mnag.mna.bCanBeInterrupt = false;
				mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							 MSG_THIRD_EXPR_WRONG, mnag.errorImage);
				return;
			} else if (!strExpr4.equals("") && parser.analizza(strExpr4) == false) {
				mnag.mna.bInterrupted = false;
				mnag.mna.bCanBeInterrupt = false;
				mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							 MSG_FOURTH_EXPR_WRONG, mnag.errorImage);
				return;
			}

			// Ottiene gli operatori
			strOp1 = chcFirstOp.getSelectedItem();
			strOp2 = chcSecondOp.getSelectedItem();
			strOp3 = chcThirdOp.getSelectedItem();

			// Ottiene i nomi dei campi database
			arrTitle = (String[])hstNewsField.get(strTitle + strTypeNews);
			arrAuthor = (String[])hstNewsField.get(strAuthor + strTypeNews);
			arrAgency = (String[])hstNewsField.get(strAgency + strTypeNews);
			arrCategory = (String[])hstNewsField.get(strCategory + strTypeNews);

			// Combina le condizioni
			nCondition = 0;

			if (strExpr1.equals("") == false) {
				strCondTitle = "{(" + arrTitle[0] + ")=(" + dbString(strExpr1) + ")}";
				nCondition = 1;
			} else {
				strCondTitle = "";
			}

			if (strExpr2.equals("") == false) {
				if (nCondition != 0) {
					strCondAuthor = strOp1 + "{(" + arrAuthor[0] + ")=(" + dbString(strExpr2) + ")}";
				} else {
					strCondAuthor = "{(" + arrAuthor[0] + ")=(" + dbString(strExpr2) + ")}";
					nCondition = 1;
				}
			} else {
				strCondAuthor = "";
			}
			if (strExpr3.equals("") == false) {
				if (nCondition != 0) {
					strCondAgency = strOp2 + "{(" + arrAgency[0] + ")=(" + dbString(strExpr3) + ")}";
				} else {
					strCondAgency = "{(" + arrAgency[0] + ")=(" + dbString(strExpr3) + ")}";
					nCondition = 1;
				}
			} else {
				strCondAgency = "";
			}
			if (strExpr4.equals("") == false) {
				if (nCondition != 0) {
					strCondCategory = strOp3 + "{(" + arrCategory[0] + ")=(" + dbString(strExpr4) + ")}";
				} else {
					strCondCategory = "{(" + arrCategory[0] + ")=(" + dbString(strExpr4) + ")}";
					nCondition = 1;
				}
			} else {
				strCondCategory = "";
			}

			// All four expressions empty gives an empty string here, which leads to
			// MSG_NO_CONDITION below.
			strExpr = encodeRequest(strCondTitle + strCondAuthor + strCondAgency + strCondCategory);
			if (strExpr != null && !strExpr.equals("")) {
				String		strPageSize = txtfPageSize.getText();
				boolean		bNum = true;

				// On a non-number, PAGE_SIZE keeps its earlier value, the field is reset to
				// DEFAULT_PAGE_SIZE and no search starts.
				try {
					PAGE_SIZE = Integer.parseInt(strPageSize);
				} catch(NumberFormatException e) {
					mnag.mna.bInterrupted = false;
					mnag.mna.bCanBeInterrupt = false;
					mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
									 MSG_PAGE_SIZE_WRONG, mnag.errorImage);
					bNum = false;
					txtfPageSize.setText(String.valueOf(DEFAULT_PAGE_SIZE));
				}
				// A page size of 0 or less is refused with the same message as a non-number.
				if (PAGE_SIZE <= 0) {
					mnag.mna.bInterrupted = false;
					mnag.mna.bCanBeInterrupt = false;
					mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
									 MSG_PAGE_SIZE_WRONG, mnag.errorImage);
					bNum = false;
					txtfPageSize.setText(String.valueOf(DEFAULT_PAGE_SIZE));
				}
				// The request runs on a new thread rather than inside this event handler; this
				// thread is not stored in searchThreadEngine.
				if (bNum == true) {
					SearchThread	searchT = new SearchThread(mnag, true);            
					Thread			t = new Thread(searchT);
					t.start();
				}
			} else {
				mnag.mna.bInterrupted = false;
				mnag.mna.bCanBeInterrupt = false;
				mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
					MSG_NO_CONDITION, mnag.errorImage);
			}
		} 
		// The show button uses the current strTypeNews and the day chosen in chcNewsOfOneDay; no
		// expression is checked.
		if (strCmd.equals(LBL_SHOW)) {
			SearchThread	searchT = new SearchThread(mnag, false);            
			searchThreadEngine = new Thread(searchT);
			searchThreadEngine.start();
		}		
	}

	/**
	 * Controlla che nessun termine dell'espressione contenga un asterisco (*)
	 * in prima, in seconda o in penultima posizione.
	 */
	private boolean checkExpressions(String expr) {
		// Tokens are split on spaces, and only the first asterisk of each token is checked. It is
		// rejected at position 0 or 1, or as the next-to-last character. So "a*" and "abc*d" fail,
		// while "ab*" and "abc*de" pass. An empty expression passes, and each failure shows its
		// message before returning false.
		String		currToken = null;
		StringTokenizer strToken = new StringTokenizer(expr, " ");    

		int			index;

		while(strToken.hasMoreTokens()) {
			currToken = strToken.nextToken().trim();
			if ((index = currToken.indexOf("*")) == 0) {
				mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							mnag.mna.getParameter("MESSAGE_ASTERISK") + " " + currToken,
							mnag.errorImage);
				return false;
			} else if (index != -1) {
				if (index != 0) {
					if (index-2 < 0) {
						mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
										mnag.mna.getParameter("MESSAGE_ASTERISK") + " " + currToken,
										mnag.errorImage);
						return false;
					}
				}
				if (index != currToken.length()-1) {
					if (index + 2 >= currToken.length()) {
						mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
								mnag.mna.getParameter("MESSAGE_ASTERISK") + " " + currToken,
								mnag.errorImage);
						return false;
					}
				}
				
			}  
		}
		return true;
	}

	/**
	 * Reverses three dash-separated parts, so dd-MM-yyyy becomes yyyy-MM-dd. Parts after the third
	 * are ignored, and fewer than three throw NoSuchElementException.
	 */
	public String convertDate(String myDate) {
		StringTokenizer strT = new StringTokenizer(myDate, "-");
		String iDate[] = new String[3];
		iDate[0] = (String)strT.nextElement();
		iDate[1] = (String)strT.nextElement();
		iDate[2] = (String)strT.nextElement();
		return iDate[2] + "-" + iDate[1] + "-" + iDate[0];
	}

	/**
	 *  Sostituisce la codifica dos del carattere SPAZIO(32) con la notazione del
	 *  formato URL.
	 */
	private String encodeRequest(String strOri) {
		// Only the space character is replaced; every other character is copied as is. For
		// example, {(A)=(new york)} becomes {(A)=(new%20york)}. Null and empty input are returned
		// unchanged.
		String strEnc = "";
   
		if (strOri == null) return strOri;

		if (strOri.equals("")) {
			return strOri;
		}
		for (int i = 0; i < strOri.length(); i++) {
			if (strOri.charAt(i) == 32) {
				strEnc += "%20";
			} else {
				strEnc += strOri.charAt(i);
			}
		}
		return strEnc;
	}

	/**
	 * Restituisce la data di inizio scelta.
	 */
	public String getDt1() {
		// Null until performSearch or getNewsOfOneDay has converted a selected date.
		return strFromDate;
	}

	/** 
	 * Restituisce la data di fine scelta
	 */
	public String getDt2() {
		// Set only by performSearch; getNewsOfOneDay sends Dt1 alone.
		return strToDate;
	}

	/** 
	 * Restituisce l'espressione di ricerca
	 */
	public String getExpr() {
		return strExpr;
	}

	/**
	 * Salva le news ottenute
	 */
	public void getNewsOfOneDay() {
		String 		result;
		int 		totNew;
		String		totNewStr;
		String		strResult = "";
		String[]	news;
		int			rows;
		int			i;
		int			index;
		StringTokenizer		strTok = null;

		// Cleared again on the busy, empty-reply and no-news paths below.
		mnag.mna.bInterrupted = false;
		mnag.mna.bCanBeInterrupt = true;

		// Only the start date is sent for a single-day request.
		strFromDate = convertDate(chcNewsOfOneDay.getSelectedItem());
		result = mnag.mna.connect("Req=20&SessId=" + mnag.mna.ID_USER + "&Type=" + getType() + 
						"&Dt1=" + getDt1());

		// The fourth character of the reply is the busy marker; when it is '1', serverStatus
		// records it and nothing is loaded. This check runs before the empty check and is guarded
		// against null.
		if (result != null && result.charAt(3) == '1') {
			mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"),
						mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
			mnag.mna.serverStatus = '1';
			mnag.mna.bCanBeInterrupt = false;
			mnag.mna.bInterrupted = false;
			mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		// Unlike performSearch, a null or empty reply returns without any message.
		if (result == null || result.equals("")) {
			mnag.mna.bCanBeInterrupt = false;
			mnag.mna.bInterrupted = false;
			mnag.mna.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		// Salva i risultati di ricerca
		Vector extractedNews = mnag.listNews.createDailySearchNews(result);
		// The count is the text from position 5 up to the first '$'. A reply without '$' makes
		// substring throw, which the catch reports through showErrorMessage.
		strResult = result.substring(5);

		try {
			strTok = new StringTokenizer(strResult, "#");
			totNewStr = strResult.substring(0, strResult.indexOf("$"));
			totNew = Integer.parseInt(totNewStr);
		} catch(Exception e) {
			System.out.println("Errore nel caricamento delle news nella struttura dati !");
			mnag.showErrorMessage(e.toString());
			return;
		}

		// The rows inserted below take the type code "0": these records carry no preview path.
		// strTypeNews keeps the type chosen, which a search and the result pages send.
		String strTypeRows = "0";
		if (totNew > 0) {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			strTok.nextToken();

			rows = extractedNews.size();
			i = 0;
			// Old rows are removed before the new ones are inserted. Rows are numbered from 1, so
			// i runs from 1 to rows.
			if (mnag.gridPanelTitle.getNumRows() > 0) {
				mnag.gridPanelTitle.deleteRows(1, 
							mnag.gridPanelTitle.getNumRows());
			}
			mnag.gridPanelTitle.insertRows(1, rows);
			for (index = 0; index < rows; index++) {
				news = (String[])extractedNews.elementAt(index);
				i++;
				mnag.insertNews(news, i, true, strTypeRows);
			}
			// When this panel is on screen the results are shown at once; otherwise the user is
			// asked first.
			if (mnag.MODE == mnag.MENU_VIEW_REQUEST_PANEL) {
				visualizeSearchResults = true;
			} else {
				showMessageOkNot(mnag.mna.getParameter("MESSAGE_ATTENTION"),
					mnag.mna.getParameter("MESSAGE_SEARCH_RESULTS"), mnag.warningImage);
			}

			// After a NO answer the rows stay loaded in gridPanelTitle but the view does not
			// change.
			if (visualizeSearchResults == false) {
				return;
			}

			// Esegue MENU_VIEW_TITLE   
			mnag.mna.isSearchPrevDay = true;
			mnag.MODE = mnag.MENU_VIEW_TITLE;
			((CardLayout)mnag.view.getLayout()).show(mnag.view, mnag.MENU_VIEW_TITLE);

			if (strTypeRows.equals("2") && mnag.thumbSearch == true) {
				mnag.gridPanelTitle.setColWidth(1, 130, true, true);
				mnag.gridPanelTitle.setColWidth(5, mnag.width-470, 
							true, true);
				mnag.gridPanelTitle.setRowHeight(130);
			} else {
				mnag.gridPanelTitle.setColWidth(3, 150, true, false);
				mnag.gridPanelTitle.setColWidth(5, mnag.columnTitle - 80 + mnag.titleColWidth, 
							true, true);
			}
			// Scrolls to the last inserted row.
			mnag.gridPanelTitle.revealRow(mnag.gridPanelTitle.getNumRows());

			mnag.choice.setEnabled(true);
			mnag.setStatusBar(mnag.MENU_VIEW_TITLE);
		} else {
			mnag.mna.bCanBeInterrupt = false;
			mnag.mna.bInterrupted = false;
			// With no news the view selector is disabled and the status bar stays on the request
			// panel.
			mnag.choice.setEnabled(false);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							MSG_SEARCH_NO_NEWS, mnag.errorImage);
			mnag.setStatusBar(mnag.MENU_VIEW_REQUEST_PANEL);
		}
	}

	/** 
	 * Restituisce il tipo di News scelto
	 */
	public String getType() {
		return strTypeNews;
	}

	/**
	 * Quando si rileva la scelta di un Item della Choice (NEWS, PHOTO, NEWS&PHOTO), 
	 * aggiorna le Combo dei campi di ricerca.
	 */
	public void itemStateChanged(ItemEvent evt) {
		// For a Choice the item is the selected label, which picks the type code whose fields fill
		// the four combos.
		String str = (String)evt.getItem();
		setComboFields(strFieldName, str);
	}

	/**
	 * Metodo di disegno dei bordi del pannello.
	 */
	public void paint(Graphics g) {
		// The rectangles frame the component groups placed by the constructor. For example (40,
		// 87, 190, 150) encloses the four field choices at x 60 from y 105 to 215. Focus returns
		// to the first expression field on every repaint.
		Dimension prefSize = getSize();
		g.draw3DRect (0, 0, (prefSize.width-1), (prefSize.height-1), true);
		g.draw3DRect (3, 3, (prefSize.width-7), (prefSize.height-7), false);
		g.drawRect(40, 87, 190, 150);
		g.drawRect(240, 87, 375, 150);
		g.drawRect(630, 87, 102, 150);

		g.drawRect(40, 15, 190, 50);
		g.drawRect(250, 15, 285, 50);
		g.drawRect(555, 15, 177, 50);

		g.drawRect(40, 250, 360, 56);
		g.drawRect(435, 250, 297, 56);

		txtfFirstExpr.requestFocus();
	}

	/**
	 * Effettua la ricerca delle news
	 */
	public void performSearch() {
		int			index, i;
		int			totPage;
		int			rows;
		String 		result;
		String[] 	news;
		StringTokenizer		strTok;
		StringTokenizer		strToken;

		// Both selected dates are turned into yyyy-MM-dd before the request is built.
		strFromDate = convertDate(chcFromDate.getSelectedItem());
		strToDate = convertDate(chcToDate.getSelectedItem());

		// Always asks for page 1; later pages are left to requestGrid.
		result = "Req=5&SessId=" + mnag.mna.ID_USER + 
			"&Flag=" + getType() + "&Expr=" + getExpr() + 
			"&Dt1=" + getDt1() + "&Dt2=" + getDt2() +
			"&Pag=1" + "&PageSize=" + PAGE_SIZE;

		// Index 0 adds no Thesaurus parameter. Any other index sends the value stored at that
		// index, so choosing entry 2 appends arrThesaurus[2].
		int index1 = chcThesaurus.getSelectedIndex();
		if (index1 != 0) {
			result += "&Thesaurus=" + arrThesaurus[index1];   
		}   
		 
		result = mnag.mna.connect(result);

		// Same busy marker as in getNewsOfOneDay: the fourth reply character '1' stops the search.
		if (result != null && result.charAt(3) == '1') {
			mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							mnag.mna.getParameter("MESSAGE_SERVER_BUSY"), mnag.warningImage);
			mnag.mna.serverStatus = '1';
			mnag.mna.bCanBeInterrupt = false;
			mnag.mna.bInterrupted = false;
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		if (result == null || result.equals("")) {
			mnag.mna.bCanBeInterrupt = false;
			mnag.mna.bInterrupted = false;
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							MSG_SEARCH_NO_NEWS, mnag.errorImage);
			mnag.setStatusBar(mnag.MENU_VIEW_REQUEST_PANEL);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		// Salva i risultati di ricerca
		mnag.requestGrid.resultNews = mnag.listNews.createResearchNews(result);
		if (mnag.requestGrid.resultNews == null) {
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
				"La ricerca restituisce un numero di news troppo elevato", mnag.errorImage);
			mnag.setStatusBar(mnag.MENU_VIEW_REQUEST_PANEL);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		strTok = new StringTokenizer(result, "#");
		// The total page count is the second '$'-separated token of the reply.
		strToken = new StringTokenizer(result, "$");      
		strToken.nextToken();      
		totPage = Integer.parseInt(strToken.nextToken());

		if (totPage > 0) {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			strTok.nextToken();
			// The page count and page size go to requestGrid before any row is inserted.
			mnag.requestGrid.setNumPages(totPage, PAGE_SIZE);

			rows = mnag.requestGrid.resultNews.size();

			// Svuota la griglia dei risultati precedenti
			if (mnag.requestGrid.gridSize() > 0) {
				mnag.requestGrid.reset();
			}

			i = 0;
			mnag.requestGrid.gridResultNews.insertRows(1, rows);
			for (index = 0; index < rows; index++) {
				news = (String[])(mnag.requestGrid.resultNews.elementAt(index));
				i++;
				mnag.requestGrid.strTypeNews = strTypeNews;
				mnag.requestGrid.insertNews(news, i, true);
			}
			// Next and last buttons are enabled only when more than one page exists.
			if (mnag.requestGrid.getNumPages() == 1) {
				mnag.requestGrid.setNextButton(false);
				mnag.requestGrid.setLastButton(false);
			} else {
				mnag.requestGrid.setNextButton(true);
				mnag.requestGrid.setLastButton(true);
			}

			if (mnag.MODE == mnag.MENU_VIEW_REQUEST_PANEL) {
				visualizeSearchResults = true;
			} else {
				showMessageOkNot(mnag.mna.getParameter("MESSAGE_ATTENTION"),
					mnag.mna.getParameter("MESSAGE_SEARCH_RESULTS"), mnag.warningImage);
			}
	      
			if (visualizeSearchResults == false) {
				return;
			}

			// The interrupt flags are cleared here only when the results will be shown.
			mnag.mna.bCanBeInterrupt = false;
			mnag.mna.bInterrupted = false;
			mnag.MODE = mnag.REQUEST_NEWS;
			mnag.requestGrid.gridResultNews.repaint();
			((CardLayout)mnag.view.getLayout()).show(mnag.view, mnag.REQUEST_NEWS);

			// Type code "2" with thumbSearch set uses 130 pixels for column 1 and the row height;
			// otherwise column 1 is 35 and rows are 25. Column 5 takes the view width minus 470 or
			// 375.
			if (mnag.requestGrid.strTypeNews.equals("2") && mnag.thumbSearch == true) {
				mnag.requestGrid.gridResultNews.setColWidth(1, 130, true, true);
				mnag.requestGrid.gridResultNews.setColWidth(5, mnag.width-470, 
							true, true);
				mnag.requestGrid.gridResultNews.setRowHeight(130);
			} else {
				mnag.requestGrid.gridResultNews.setColWidth(1, 35, true, true);
				mnag.requestGrid.gridResultNews.setColWidth(5, mnag.width-375, 
							true, true);
				mnag.requestGrid.gridResultNews.setRowHeight(25);
			}
			mnag.requestGrid.gridResultNews.revealRow(1);
			mnag.setStatusBar(mnag.REQUEST_NEWS);
		} else {
			mnag.mna.bCanBeInterrupt = false;
			mnag.mna.bInterrupted = false;
			mnag.showMessage(mnag.mna.getParameter("MESSAGE_ATTENTION"),
							MSG_SEARCH_NO_NEWS, mnag.errorImage);

			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			mnag.setStatusBar(mnag.MENU_VIEW_REQUEST_PANEL);
		}
	}

	public void reset() {
		DateFormat		formatter;
		Calendar 		cal;

		// Same dd-MM-yyyy pattern as setDay, so currentDay and the earlier days read alike.
		formatter = new SimpleDateFormat("dd-MM-yyyy");
		chcFromDate.removeAll();
		// A Choice selects its first added item, so the from list defaults to currentDay.
		chcFromDate.addItem(currentDay);

		cal = new GregorianCalendar();
		int nMax = Integer.parseInt(mnag.mna.getParameter("MAX_DAYS_TO_SEARCH"));

		// Each pass moves cal back one day. Setting DATE to 0 rolls into the last day of the
		// previous month, since GregorianCalendar is lenient by default. With MAX_DAYS_TO_SEARCH
		// at 3 the list holds currentDay and three earlier days.
		for (int i = 0; i < nMax; i++) {
			cal.set(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE)-1);

			String today = formatter.format(cal.getTime());
			chcFromDate.addItem(today);
		}

		chcToDate.removeAll();
		chcToDate.addItem(currentDay);

		// A new calendar restarts from the current time so the to list gets the same days as the
		// from list.
		cal = new GregorianCalendar();
		for (int i = 0; i < nMax; i++) {
			cal.set(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE)-1);

			String today = formatter.format(cal.getTime());
			chcToDate.addItem(today);
		}

		// News of one day
		chcNewsOfOneDay.removeAll();
		cal = new GregorianCalendar();

		for (int i = 0; i < nMax; i++) {
			cal.set(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE)-1);
			String today = formatter.format(cal.getTime());
			chcNewsOfOneDay.addItem(today);
		}

		// Thesaurus
		chcThesaurus.removeAll();
		// Each '$'-separated entry is a label, a '#', then a value. For example "Sport#SPT" adds
		// "Sport" to chcThesaurus and "SPT" to arrThesaurus at the same index.
		StringTokenizer stToken = new StringTokenizer(
				mnag.mna.getParameter("THESAURUS"), "$");
		arrThesaurus = new String[stToken.countTokens()];

		int nThes = 0;
		String strToken = null;
		while(stToken.hasMoreTokens()) {
			strToken = stToken.nextToken();
			arrThesaurus[nThes] = strToken.substring(strToken.indexOf("#")+1);
			chcThesaurus.addItem(strToken.substring(0, strToken.indexOf("#")));
			nThes++;
		}

		// Expressions are cleared, while the page size and operator choices keep their values.
		txtfFirstExpr.setText("");
		txtfSecondExpr.setText("");
		txtfThirdExpr.setText("");
		txtfFourthExpr.setText("");

		txtfFirstExpr.requestFocus();
	}

	/**
	 *  Riempie le ComboBox con i nomi dei campi Title, Author, Agency e Category del tipo di notizia
    *  selezionata.
	 */
	public void setComboFields(String arrFields, String strSearchField) {
		int			nField;
		int			index;
		int			numTotalFields;
		StringTokenizer	strField;

		chcTitle.removeAll();
		chcAuthor.removeAll();
		chcAgency.removeAll();
		chcCategory.removeAll();
      
		Vector field = null;

		// The descriptor is parsed again from its start; only labels whose type code is "1", "2"
		// or "3" (for NEWS, PHOTO or NEWS_PHOTO) are kept, in descriptor order.
		strField = new StringTokenizer(arrFields, "#");
		numTotalFields = Integer.parseInt(strField.nextToken());

		// A seconda del campo di ricerca prende i campi di un tipo
		if (strSearchField.equals(NEWS) == true) {
			field = new Vector();
			for (nField = 0; nField < numTotalFields; nField++) {
				String[]	fieldName = new String[3];
				fieldName[0] = strField.nextToken();
				fieldName[1] = strField.nextToken();
				fieldName[2] = strField.nextToken();
				if (fieldName[2].equals("1") == true)  {
					field.addElement(new String(fieldName[1]));
				}
			}
		} else if (strSearchField.equals(PHOTO) == true) {
			field = new Vector();
			for (nField = 0; nField < numTotalFields; nField++) {
				String[]	fieldName = new String[3];
				fieldName[0] = strField.nextToken();
				fieldName[1] = strField.nextToken();
				fieldName[2] = strField.nextToken();
				if (fieldName[2].equals("2") == true) {
					field.addElement(new String(fieldName[1]));
				}
			}
		} else if (strSearchField.equals(NEWS_PHOTO) == true) {
			field = new Vector();
			for (nField = 0; nField < numTotalFields; nField++) {
				String[]	fieldName = new String[3];
				fieldName[0] = strField.nextToken();
				fieldName[1] = strField.nextToken();
				fieldName[2] = strField.nextToken();
				if (fieldName[2].equals("3") == true) {
					field.addElement(new String(fieldName[1]));
				}
			}
		} 

		// Riempie le Combobox
		index = field.size();
		for (int i =0; i < index; i++) {
			String str = (String)field.elementAt(i);
			if (i == 0) {
				chcTitle.addItem(str);
			} else if(i == 1) {
				chcTitle.addItem(str);
				chcAuthor.addItem(str);
				chcAuthor.addItem(chcTitle.getItem(0));
			} else if(i == 2) {
				chcTitle.addItem(str);
				chcAuthor.addItem(str);
				chcAgency.addItem(str);
				chcAgency.addItem(chcTitle.getItem(0));
				chcAgency.addItem(chcTitle.getItem(1));
			} else if(i == 3) {
				chcTitle.addItem(str);
				chcAuthor.addItem(str);
				chcAgency.addItem(str);
				chcCategory.addItem(str);
				chcCategory.addItem(chcTitle.getItem(0));
				chcCategory.addItem(chcTitle.getItem(1));
				chcCategory.addItem(chcTitle.getItem(2));
			} else {
				chcTitle.addItem(str);
				chcAuthor.addItem(str);
				chcAgency.addItem(str);
				chcCategory.addItem(str);
			}
		}
	}  

	/**
	 * Data di oggi
	 */
	public void setDay(Date today) {
		SimpleDateFormat	formatter;
		formatter = new SimpleDateFormat("dd-MM-yyyy");
		currentDay = formatter.format(today);
	}

	public void showMessageOkNot(String strTitle, String strMessage, Image img) {
		// A new dialog replaces any earlier one in box. In a browser it is given the page's parent
		// window, or a new Frame when isNetscape or isOpera is set. As an application no frame is
		// set.
		box = new MessageBox(this);
		box.setTitle(strTitle);
		if (mnag.mna.isStartingAsApplication == false) {
			if (mnag.mna.isNetscape == false && mnag.mna.isOpera == false) {
				Container parent = mnag.mna.getParentWindow();
				box.setFrame((Frame)parent);
			} else {
				box.setFrame(new Frame());
			}
		}
		box.useImageCanvas(img);
		// The button labels are the BTN_YES and BTN_NO parameters that actionPerformed compares
		// against.
		box.askYesNo(strMessage, mnag.mna.getParameter("BTN_YES"),
						mnag.mna.getParameter("BTN_NO"));
	}

	/**
	 * Raddoppia gli apici singoli contenuti nella stringa
	 */
	public static String dbString(String str) {
		// Each single quote becomes two, so "l'aquila" becomes "l''aquila". The tokenizer returns
		// each quote as its own token, so consecutive quotes are each doubled. Null gives an empty
		// string.
		String newStr = "";
		String strToken = null;

		if (str == null) {
			return "";
		}
		StringTokenizer st = new StringTokenizer(str, "'", true);
		while (st.hasMoreTokens()) {
			strToken = st.nextToken();
			if(strToken.equals("'")) {
				newStr += "''";
				continue;
			}
			newStr += strToken;
		}
		return newStr;
	}

	/**
	 * Runs one request off the event handler: performSearch when flag is true, getNewsOfOneDay
	 * when it is false.
	 */
	class SearchThread implements Runnable {

		MnaGraphics		mnag = null;
		boolean			flag;

		public SearchThread(MnaGraphics mnag, boolean flag) {
			this.mnag = mnag;
			this.flag = flag;
		}

		public void run() {
			// The wait cursor is set before the request; several exit paths of the two request
			// methods set the default cursor back.
			RequestPanel.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			if (flag) {
				performSearch();
			} else {
				getNewsOfOneDay();
			}
		}
	}
}
