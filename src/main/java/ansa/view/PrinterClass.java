/*
 * Prints the text of one or several news items fetched from the server through java.awt.print.
 * createBook and createBookMultiplePage split each item into lines, lay them out as PrintElement
 * objects on PagePrinter pages of up to 41 lines, and append those pages to a Book that the two
 * public methods pass to a PrinterJob. printNewsByMultipleID must set defaultFormat and the id
 * tokenizer st before createBookMultiplePage reads them, and afterwards it marks the printed items
 * as seen.
 */
package ansa.view;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class PrinterClass {

	MnaApplet mna = null;
	/**
	 * Rebuilt on every print call.
	 */
	Book book = null;
	PageFormat defaultFormat = null, originalFormat = null;
	/**
	 * Holds the "$"-separated ids that createBookMultiplePage consumes one per item.
	 */
	StringTokenizer st = null;

	public PrinterClass(MnaApplet m){
		super();
		mna = m;
	}

	/**
	 * One line of text with its font and absolute position in page coordinates.
	 */
	class PrintElement	{
		String text;
		Font font;
		int x,y;
		
		public PrintElement(String t, Font f, int xCoord, int yCoord){
			super();
			text = t;
			font = f;
			x = xCoord;
			y = yCoord;
		}
		
		public void print(Graphics g){
			Font oldfont = g.getFont();
			g.setFont(font);
			g.drawString(text, x, y);
			// Restores the previous font so one element does not change the font of the next.
			g.setFont(oldfont);
		}
	}
	
	/**
	 * One page of lines; the Book binds each PagePrinter to its own page, so print ignores
	 * pageIndex and always answers PAGE_EXISTS.
	 */
	class PagePrinter implements Printable		{

		Vector pageContents = new Vector();
		
		public PagePrinter(){
			super();
		}

		@Override
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex){
			Enumeration list = pageContents.elements();
			while(list.hasMoreElements())
			{
				PrintElement toPrint = (PrintElement)list.nextElement();
				toPrint.print(graphics);
			}
			return PAGE_EXISTS;
		}
		
		public void addPrintElement(PrintElement pe){
			pageContents.addElement(pe);
		}	
	}

	/**
	 * Returns null when the page dialog is cancelled or the server is busy, so the caller skips
	 * printing.
	 */
	private Book createBook(PrinterJob pj, String id){
		book = new Book();
		// The printer's default page, which the page dialog starts from.
		PageFormat pf = pj.defaultPage();
		PageFormat originalpf = pf;
		if(!mna.isAutomaticPrinting){
			pf = pj.pageDialog(pf);
			// pageDialog returns the same object when the user cancels, so an identity check
			// detects it; automatic printing skips the dialog.
			if (pf==originalpf){
				return null;
			}
		}
		// Adjusts the chosen format to what the printer supports.
		PageFormat formattedpf = pj.validatePage(pf);
		// Room for three pages to start with; a longer text gets more.
		PagePrinter[] pp = new PagePrinter[3];
		Font font = new Font("Times New Roman", Font.PLAIN, 12);
		int currentPageIndex = 0;
		
		pp[currentPageIndex] = new PagePrinter();
		String completeNews = mna.connect(new StringBuffer("Req=7&SessId=").append(mna.ID_USER).append("&IdNews=").append(id).append("&Type=1").toString());
		// test di profilo in stampa
		if ((completeNews!=null) && (((int)completeNews.charAt(3))==49)){
			//server occupato
			mna.grid.showMessageServerBusy(mna.getParameter("MESSAGE_ATTENTION"),mna.getParameter("MESSAGE_SERVER_BUSY"),mna.grid.warningImage);
			mna.serverStatus=49;
			return null;
		}
		CheckUserProfile cup=new CheckUserProfile(mna.grid);
		int state=cup.checkSingleNewsProfileWithoutMessage(completeNews);
		// A warning profile refetches the item with Mode=0; a disabled profile replaces the text
		// with a message.
		if (state==cup.WARNING_STATE){
			completeNews=mna.connect(new StringBuffer("Req=7&SessId=").append(mna.ID_USER).append("&IdNews=").append(id).append("&Type=1&Mode=0").toString());
		}else{
			if(state==cup.DISABLED_STATE){
				completeNews="     "+mna.getParameter("MESSAGE_DISABLED_PROFILE");// spazi tolti dal substring(5) seguente
			}
		}
		// Drops the first five characters of the reply; the disabled message is padded with five
		// spaces so this same cut leaves it whole.
		completeNews=completeNews.substring(5);
		// verifico presenza allegato spedito da terzi
		String tmpNews=mna.grid.mc.isNewsWithAttach(completeNews);
		// isNewsWithAttach returns replacement text, or null to keep the original.
		if(tmpNews!=null) completeNews=tmpNews;
		
		int lineNumber = 0;
		// Each pass takes the segment up to the next "\n" and sets i to that newline so the loop
		// increment steps past it; consecutive newlines, as in "x\n\ny", give an empty segment
		// that still takes a line.
		for(int i = 0; i<completeNews.length(); i++){
			int temp=completeNews.indexOf("\n",i);//strip della newsLine
			String newsLine="";
			if(temp==-1){
				newsLine=completeNews.substring(i);
				i=completeNews.length();
			}else{
				if(temp>i){
					newsLine=completeNews.substring(i, temp-1);//esclude il carattere di a capo
				}
				i=temp;
			}
				// Up to 41 lines (0..40) a page, fewer where the page is shorter. Line n is drawn at
				// imageableY+10+15n, so line 40 sits 610 points down.
				if(lineNumber>40 || 10+lineNumber*15>formattedpf.getImageableHeight()){
					book.append(pp[currentPageIndex], formattedpf);
					currentPageIndex++;
					// When the array is full it grows by three, so a fourth page turns 3 slots
					// into 6.
					if(currentPageIndex==pp.length) pp = Arrays.copyOf(pp, pp.length+3);
					pp[currentPageIndex] = new PagePrinter();
					lineNumber = 0;
				}//remember the first 10 pixels are room for margin
				if((newsLine==null)||(newsLine.length()==0)){ // check per parti di news vuote
					// Empty segments are drawn as a space so the blank line still advances.
					pp[currentPageIndex].addPrintElement(new PrintElement(" " ,font, (int)formattedpf.getImageableX(), (int)(formattedpf.getImageableY() + 10 + lineNumber*15)));
				}else{
					pp[currentPageIndex].addPrintElement(new PrintElement(newsLine ,font, (int)formattedpf.getImageableX(), (int)(formattedpf.getImageableY() + 10 + lineNumber*15)));
				}
				lineNumber++;
		}
		// Adds the last, partly filled page.
		book.append(pp[currentPageIndex], formattedpf);
		return book;
	}

	// crea il Book per la stampa multipla
	private Book createBookMultiplePage(PrinterJob pj, int newsNumbers, CheckUserProfile cup){
		// Lays out every id from st in turn, reusing defaultFormat for all pages. Each item starts
		// on a new page because its slot is replaced at the top of the loop after the previous
		// page was appended; a skipped item's fresh page is never appended and the next item
		// replaces it.
		book = new Book();
		defaultFormat = pj.validatePage(defaultFormat);
		// Starts with room for three pages per item; the array grows by three when full.
		int bookPageIndex = 3*newsNumbers;
		int currentPageIndex = 0;
		PagePrinter[] pp = new PagePrinter[bookPageIndex]; // 3 pagine per news, poi ne aggiunge
		Font font = new Font("Times New Roman", Font.PLAIN, 12);
		// Ripeti per ogni token
		String completeNews = null;
		for(int i = 0; i<newsNumbers; i++){
			String id = st.nextToken();
			pp[currentPageIndex] = new PagePrinter();
			completeNews = mna.connect(new StringBuffer("Req=7&SessId=").append(mna.ID_USER).append("&IdNews=").append(id).append("&Type=1").toString());
			// test di profilo in stampa
			if ((completeNews!=null) && (((int)completeNews.charAt(3))==49)){
				//server occupato
				mna.grid.showMessageServerBusy(mna.getParameter("MESSAGE_ATTENTION"),mna.getParameter("MESSAGE_SERVER_BUSY"),mna.grid.warningImage);
				mna.serverStatus=49;
				return null;
			}
			// For warning or disabled profiles, the user's choice from cup decides whether the
			// item is refetched or replaced by the message, or skipped with continue.
			int state=cup.checkMultipleNewsProfile(completeNews);
			if (state==cup.WARNING_STATE){
				boolean choose=cup.getUserChoose();
				if (choose){
					completeNews=mna.connect(new StringBuffer("Req=7&SessId=").append(mna.ID_USER).append("&IdNews=").append(id).append("&Type=1&Mode=0").toString());
					completeNews=completeNews.substring(5);
				}else continue;
			}else if (state==cup.DISABLED_STATE){
					boolean choose=cup.getUserChoose();
					// The disabled message is used as is, with no five-character cut.
					if (choose) completeNews=mna.getParameter("MESSAGE_DISABLED_PROFILE");
					else continue;
			}else if (state==cup.NORMAL_STATE){
					completeNews=completeNews.substring(5);
			}
			// verifico presenza allegato spedito da terzi
			String tmpNews=mna.grid.mc.isNewsWithAttach(completeNews);
			if(tmpNews!=null) completeNews=tmpNews;
			
			int lineNumber = 0;
			for(int j = 0; j<completeNews.length(); j++){
				int temp=completeNews.indexOf("\n",j);//strip della newsLine
				String newsLine="";
				if(temp==-1){
					newsLine=completeNews.substring(j);
					j=completeNews.length();
				}else{
					if(temp>j){
						newsLine=completeNews.substring(j,temp-1);//esclude il carattere di a capo
					}
					j=temp;
				}
					if(lineNumber>40 || 10+lineNumber*15>defaultFormat.getImageableHeight()){
						book.append(pp[currentPageIndex], defaultFormat);
						currentPageIndex++;
						if(currentPageIndex==pp.length) pp = Arrays.copyOf(pp, pp.length+3);
						pp[currentPageIndex] = new PagePrinter();
						lineNumber = 0;
					}//remember the first 10 pixels are room for margin
					if((newsLine==null)||(newsLine.length()==0)){ // check per parti di news vuote
						pp[currentPageIndex].addPrintElement(new PrintElement(" " ,font, (int)defaultFormat.getImageableX(), (int)(defaultFormat.getImageableY() + 10 + lineNumber*15)));
					}else{
						pp[currentPageIndex].addPrintElement(new PrintElement(newsLine ,font, (int)defaultFormat.getImageableX(), (int)(defaultFormat.getImageableY() + 10 + lineNumber*15)));
					}
					lineNumber++;
				}
			book.append(pp[currentPageIndex], defaultFormat);
		}
		return book;
	}

	/**
	 * Prints one item; any printing failure shows a message box with the given icon.
	 */
	public void printNewsByID(String id, Image icon){
		PrinterJob pj = PrinterJob.getPrinterJob();
		Book book2Print = createBook(pj, id);
		if(book2Print == null){
			return;
		}
		try{
			pj.setPageable(book2Print);
			pj.print();
		}catch (Exception e) {
			MessageBox messageBox = new MessageBox();
			messageBox.setTitle("Errore");
			messageBox.useImageCanvas(icon);
			messageBox.askOkay("Impossibile effettuare la stampa");
			e.printStackTrace();
		}	
	}

	/**
	 * Prints several items whose ids are joined by "$", for example "12$34$56" gives three items;
	 * cancelling the page dialog returns before anything is fetched or marked.
	 */
	public void printNewsByMultipleID(String id, Image icon, String[][]oldNewsArr,boolean allRead,CheckUserProfile cup){
		// il pageFormat si sceglie qui
		PrinterJob pj = PrinterJob.getPrinterJob();
		defaultFormat = pj.defaultPage();
		originalFormat = defaultFormat;
		defaultFormat = pj.pageDialog(defaultFormat);
		if (defaultFormat==originalFormat){
			return;
		}
		// separa i token
		st = new StringTokenizer(id, "$");
		book = createBookMultiplePage(pj, st.countTokens(), cup);
		if(book == null){
			return;
		}
		try{
			// If every item was skipped, the Book has no pages and printing is skipped, but the
			// items are still marked as seen below.
			if(book.getNumberOfPages()>0){
					pj.setPageable(book);
					pj.print();
			}
			// setto le notizie come lette
			if(!allRead)mna.grid.mc.markSeenNews(oldNewsArr);
			else mna.grid.mc.putSeenNews(id);
		}catch (Exception e) {
			MessageBox messageBox = new MessageBox();
			messageBox.setTitle("Errore");
			messageBox.useImageCanvas(icon);
			messageBox.askOkay("Impossibile effettuare la stampa");
			e.printStackTrace();
		}	
	}
}
