package ansa.view;

import ansa.data.MnaCommon;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * this class allow to filter all the Notices
 */
public class Filter {
	
	/*ansa fields*/
	MnaApplet mna=null;

	/*misc fields*/
	String single=null;	
	String[] multiple=null;
	Vector vFilter=null;
	String strCurrentFilter=null;
	
	/*used for user defined filter*/	
	Hashtable customFilter=new Hashtable();

/**
* constructor for the Filter class
*
* @param mna -> reference to the main class mnaapplet
*/
	public Filter(MnaApplet mna)
	{
		this.mna=mna;
		single=mna.FILTER_GENERAL;
	}
	
/**
*
* check if the notice has the proprerty to be in a filter of type
* AGENZIA-TIPO-CAT
*
* @param info[] -> value for each notice fields
*/
	public boolean checkFilter(String[] info,String filter)
	{
		StringTokenizer st=null;
		String strAgenzia=null;
		String strCat=null;
		String strTipo=null;
		int k=0;
		st=new StringTokenizer(filter,"-");
		k=st.countTokens();
		
		if (k==1)
			{
				strAgenzia=st.nextToken();
				if ((strAgenzia.equals(mna.FILTER_GENERAL))||(info[MnaCommon.AGENCY_NEWS].equals(strAgenzia))||
					strAgenzia.equals(mna.FILTER_CUSTOM))
				{
					strCurrentFilter=filter;
					return true;
				}
				else if ((strAgenzia.indexOf("*")!=-1))
					{
						// Only the last character is dropped, so "X*" matches when
						// info[PRIORITY_NEWS] equals "X".
						if (info[MnaCommon.PRIORITY_NEWS].equals(strAgenzia.substring(0,strAgenzia.length()-1)))
						{
							strCurrentFilter=filter;
							return true; 
						}
					}
				else if (info[MnaCommon.TITLE_NEWS].indexOf(strAgenzia)!=-1)
					{
						strCurrentFilter=filter;
						return true;
					}
			}
		else
			{	
				strAgenzia=st.nextToken();
				strTipo=st.nextToken();
		
				if (k==2)
				{
					// ALL, in any case, skips the type check.
					if ((strTipo.toUpperCase().equals("ALL")))
					{
						if (info[MnaCommon.AGENCY_NEWS].equals(strAgenzia))
						{
							strCurrentFilter=filter;
							return true;
						}
					}
					else
						if ((info[MnaCommon.AGENCY_NEWS].equals(strAgenzia))&&((" "+info[MnaCommon.PRODUCT_ID_NEWS]+" ").indexOf(" "+strTipo+" ")!=-1))
						{
							strCurrentFilter=filter;
							return true;
						}
				}	
				else
					{
						// Tokens after the third are ignored.
						strCat=st.nextToken(); 
						if ((strTipo.toUpperCase().equals("ALL")))
						{
							if ((info[MnaCommon.AGENCY_NEWS].equals(strAgenzia))&&(info[MnaCommon.CATEGORY_NEWS].equals(strCat)))
	 						{
								strCurrentFilter=filter;
								return true;
							}
						}
						else
						if ((info[MnaCommon.AGENCY_NEWS].equals(strAgenzia))&&((" "+info[MnaCommon.PRODUCT_ID_NEWS]+" ").indexOf(" "+strTipo+" ")!=-1)&&
							(info[MnaCommon.CATEGORY_NEWS].equals(strCat)))
						{						
							strCurrentFilter=filter;							
							return true;
						}							
					}
				}
			strCurrentFilter=null;
			return false;
	}

/**
* check the relations among the single filter and the multiple
*/	
	public boolean checkFilterProduct(String[] info)
	{
		if (!checkSingleFilter(info))
			return false;
		if (!checkMultipleFilter(info))
			return false;
		else
			return true;
	}

	public boolean checkFilterTitle(String[] info)
{
		if (!checkWord(info))
			return false;
		else
			return true;
}

	public boolean checkKeyword(String[] info)
	{
		if (!checkWordKeyword(info))
			return false;
		else
			return true;		
	}

/**
* check if on the basis of the multiple filter, this notice
* is contained in the filter
*
* @param any[] -> value for each notice fields
*/	
	public boolean checkMultipleFilter(String[] any)
	{
		if (multiple==null)
			return true;
		else if ((single!=null)&&(!single.equals(mna.FILTER_CUSTOM)))
			return true;
		else
			{
				int len=multiple.length;
				for (int i=0;i<len;i++)
				{
					if (checkFilter(any,multiple[i]))
						return true;
				}
				return false;
			}
	}

/**
* check if on the basis of the single filter, this notice
* is contained in the filter
*
* @param any[] -> value for each notice fields
*/		
	public boolean checkSingleFilter(String[] any)
	{
		// Null, blank, general and custom all pass here; the custom filter is checked by
		// checkMultipleFilter.
		if (single==null)
			return true;
		else if (single.trim().equals(""))
				return true;
		else if (single.trim().equals(mna.FILTER_GENERAL))
				return true;
		else if (single.trim().equals(mna.FILTER_CUSTOM))
				return true;
		else
			return(checkFilter(any,single));
	}	
	
/**
* check if the notice has the properties to be in a filter from the word
* list of the filter, used for the parsing of all the word without
* taking care about the case
*
* @param vals -> value for each notice fields
*/
	
	public boolean checkWord(String[] vals)
	{
		String line=null;
		Object a=null;
		String val=null;
		StringTokenizer st=null;
		boolean found=true;
		
		if (vFilter==null)
			return true;
		else if (vFilter.size()==0)
			return true;
		else
		{			
			// Each entry is a space-separated word list. It matches when every word occurs in
			// the title, ignoring case, and any matching entry passes. An entry with no words
			// matches.
			for (int j=0;j<vFilter.size();j++)
			{
				line=vFilter.elementAt(j).toString();
				st=new StringTokenizer(line," ");
				found=true;
				a=null;
				while (st.hasMoreTokens())
				{				
					a=st.nextToken().trim();
					val=a.toString();
					if (found)
						if ((vals[MnaCommon.TITLE_NEWS].toUpperCase().indexOf(val.toUpperCase())==-1))
							found=false;
				}
				if (found)
					return true;
			}				
			/*un valore qualsiasi che è stato trovato nel TITOLO del comunicato 
			  viene restituito*/
			return 	found;
		}	
		
	}		

/**
* check if the notice contains the first word of the filter list,
* without taking care about the case
*
* @param vals -> value for each notice fields
*/
	
	public boolean checkWordKeyword(String[] vals)
	{
		if (vFilter==null)
			return true;
		else if (vFilter.size()==0)
			return true;
		else
			if ((vals[MnaCommon.TITLE_NEWS].trim().toUpperCase().indexOf(vFilter.firstElement().toString().trim().toUpperCase())!= -1))
				return true;
		return false;
	}	

}
