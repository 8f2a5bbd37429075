/*
 * Checks whether a whitespace-separated search query follows a small boolean grammar of operands
 * joined by the case-insensitive operators NOT, AND, OR and NEAR. analizza reads the tokens once,
 * uses the isOperator helpers to classify each one, and returns false at the first misplaced
 * operator. For example "cats AND NOT dogs" passes, while "cats NEAR NOT dogs", "OR cats" and
 * "cats AND" fail.
 */
package ansa.view;

import java.util.StringTokenizer;

public class Parser
{
  /**
   * Set while the last token read was an operator; analizza clears it at the start of every call.
   */
  boolean previousIsOperator=false;

  public boolean analizza(String area)
  {
	  previousIsOperator=false;
	  area=area.trim();
	  // A blank query is accepted as valid.
	  if( (area==null) || (area.length()==0) ) return true;
	  StringTokenizer st=new StringTokenizer(area);
	  String valore=st.nextToken();
	  // A query may open with NOT but never with a binary operator.
	  if( isOperatorAND_OR_NEAR(valore) ) 
	  {
		  return false;
	  }
	  else
	  {
		  if( isOperatorNOT(valore) )
		  {
			previousIsOperator=true;
			if( st.hasMoreTokens() )
			  {
			    valore=st.nextToken();
			    if( isOperator(valore) ) return false; // mi aspettavo un operando
				else previousIsOperator=false;
			  }
			else return false; // nessun token dopo NOT
		  }
	  }
	  // Two operands in a row are accepted, so "cats dogs" passes.
	  while( st.hasMoreTokens() )
	  {
	    valore=st.nextToken();
		if( isOperator(valore) )
		{
		  previousIsOperator=true;
		  // Past the first token, NOT is accepted only directly after AND or OR, which the branch
		  // below handles.
		  if( isOperatorNOT(valore) ) return false; // secondo NOT
		  else
		  {
		    // NEAR must be followed directly by an operand, so NEAR NOT is rejected.
		    if( isOperatorNEAR(valore) )
		    {
				if(st.hasMoreTokens())
				{
					valore=st.nextToken();
					if( isOperator(valore) ) return false; // mi aspettavo un operando
					else previousIsOperator=false;
				}
				else return false; // finisce con un operatore
		    }
		    else
		    {
			if( st.hasMoreTokens() )
			{
			  valore=st.nextToken();
			  // After AND or OR one NOT may follow, but an operand must then come next.
			  if( isOperator(valore) )
			  {
			    if( isOperatorAND_OR_NEAR(valore) ) return false; // secondo OR, AND o NEAR
			    else
			    {
				  if(st.hasMoreTokens())
				  {
					valore=st.nextToken();
					if( isOperator(valore) ) return false; // mi aspettavo un operando
					else previousIsOperator=false;
				  }
				  else return false; // finisce con un operatore
			    }
			  }
			  else previousIsOperator=false;
			}
			else return false; // finisce con un operatore
		    }
		  }
		}
	  }// end while
	  // Rejects input whose last token left an operator waiting for its operand.
	  if(previousIsOperator) return false; // mi aspettavo un operando
	  return true;
  }

  // verifica se la stringa e' un operatore
  public boolean isOperator(String s)
  {
    s=s.toUpperCase();
    return ( (s.equals("NOT")) || (s.equals("AND")) || (s.equals("OR")) || (s.equals("NEAR")) );
  }
  
  public boolean isOperatorAND_OR(String s)
  {
      s=s.toUpperCase();
      return ( (s.equals("AND")) || (s.equals("OR")) );
   }
  
  public boolean isOperatorAND_OR_NEAR(String s)
  {
    s=s.toUpperCase();
    return ( (s.equals("AND")) || (s.equals("OR")) || (s.equals("NEAR")) );
   }
  
  public boolean isOperatorNEAR(String s)
  {
    s=s.toUpperCase();
    if(s.equals("NEAR")) return true;
	else return false;
  }
  
  public boolean isOperatorNOT(String s)
  {
    s=s.toUpperCase();
    if(s.equals("NOT")) return true;
	else return false;
  }
  
}
