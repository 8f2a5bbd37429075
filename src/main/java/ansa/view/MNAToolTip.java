/*
 * Lets a component show this tip by passing its own reference, a position and the text. The box is
 * sized to the text, and the delayed showing from MNATip is started. Defaults are a 1000 ms start
 * delay and no automatic hide.
 */
package ansa.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

public class MNAToolTip extends MNATip
{
   //---------------------------------------------------------------------
   public MNAToolTip()
   {
      this ("", 1000, 0);
   }


//---------------------------------------------------------------------
   public MNAToolTip (String str)
   {
      this (str, 1000, 0);
   }


//---------------------------------------------------------------------
   public MNAToolTip (String str, int startDelay, int stopDelay)
   {
      super (str, startDelay, stopDelay);
   }


//---------------------------------------------------------------------
   public boolean getShowToolTip()
   {
      return getShowTip();
   }


//---------------------------------------------------------------------
   public void setShowToolTip (boolean b)
   {
      setShowTip (b);
   }


//---------------------------------------------------------------------
   public void setToolTip (Component ref, int x, int y, String str)
   {
      comp = ref;

      Dimension d = new Dimension();
      FontMetrics fm = getFontMetrics (getFont());
      // Padding is smaller than in minimumSize, 8 px wide and 4 px high, e.g. 40 px of text in a
      // 12 px font gives a 48x16 box.
      d.width= fm.stringWidth (str) + 8;
      d.height= fm.getHeight() + 4;

      setTip (str);
      setBounds (x, y, d.width, d.height);
      setShowTip (true);
   }
}
