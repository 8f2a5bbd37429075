/*
 * Draws a one-line tip centred inside a black border on a canvas. Two one-shot MNATimer objects
 * post action events back to this component to control its visibility. setShowTip(true) starts the
 * start timer; when its event reaches action, the tip becomes visible, and a positive stop delay
 * starts a stop timer whose event hides it again. comp records which component owns the tip, and
 * setHideTip and setMoveTip act only for that owner.
 */
package ansa.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class MNATip extends Canvas
{  
   private String tip;
   private boolean showTip=true;
   private MNATimer tipStart, tipStop; //timer helper threads

   private int tipStartDelay;
   private int tipStopDelay;
   
   private int centerOffset;
   private int tipOffset;
   
   protected Component comp; //component associated with tool tip

   //---------------------------------------------------------------------
   public MNATip()
   {
      this ("", 1000, 0);
   }

   //---------------------------------------------------------------------
   public MNATip (String str, int startDelay, int stopDelay)
   {
      setTip (str);
      setTipStartDelay (startDelay);
      setTipStopDelay (stopDelay);
      setShowTip (false);
   }


//---------------------------------------------------------------------
   public boolean action (Event evt, Object obj)
   {
      // Timer events are ignored while showTip is false, so a start timer firing after setHideTip
      // or setShowTip(false) shows nothing.
      if (showTip)
      {
         if (evt.target == tipStart)
         {
            setVisible (true);
            repaint();
            // A stop delay of zero or less leaves the tip up until it is hidden explicitly.
            if (tipStopDelay > 0)
            {
               tipStop = new MNATimer (this, tipStopDelay, Event.ACTION_EVENT);
            }
            return true;
         }
         else if (evt.target == tipStop)
         {
            setVisible (false);
            repaint();
            return true;
         }
      }
      return false;
   }


//---------------------------------------------------------------------
   protected boolean getShowTip()
   {
      return showTip;
   }


//---------------------------------------------------------------------
   public String getTip()
   {
      return tip;
   }


//---------------------------------------------------------------------
   public int getTipStartDelay()
   {
      return tipStartDelay;
   }


//---------------------------------------------------------------------
   public int getTipStopDelay()
   {
      return tipStopDelay;
   }


//---------------------------------------------------------------------
   public synchronized Dimension minimumSize()
   {
      Dimension d= new Dimension (16,16);
      FontMetrics fm = getFontMetrics (getFont());

      // An empty tip keeps the 16x16 base; otherwise 16 px of padding is added, e.g. text 30 px
      // wide in a 15 px high font gives 46x31.
      if (tip.length() > 0)
      {
         d.width= fm.stringWidth (tip) + 16;
         d.height= fm.getHeight() + 16;
      }

      return d;
   }


//---------------------------------------------------------------------
   public void paint (Graphics g)
   {
      super.paint (g);
      if (showTip)
      {
         FontMetrics fm = getFontMetrics (getFont());
         Rectangle r = getBounds();

         Color c = g.getColor();

         g.setColor (Color.black);
         g.drawRect (0, 0, r.width-1, r.height-1);

         g.setColor (getForeground());
         // Centres the text horizontally; the baseline sits a third of the font height below the
         // middle, e.g. height 20 and font height 15 give y = 10 + 5 = 15.
         g.drawString (tip, (r.width-fm.stringWidth(tip))/2, (r.height+1)/2+fm.getHeight()/3);

         g.setColor (c); //return to original color
      }
   }


//---------------------------------------------------------------------
   public Dimension preferredSize()
   {
      Dimension dims= getSize();
      Dimension mins= minimumSize();

      dims.width= Math.max (dims.width, mins.width);
      dims.height= Math.max (dims.height, mins.height);

      return dims;
   }


//---------------------------------------------------------------------
   public synchronized void setBounds (int x, int y, int w, int h)
   {
      super.setBounds (x, y, w, h);
      // setTip and setShowTip invalidate the tip, so a move or resize after them forces a repaint.
      if (isValid()==false)
         repaint();
   }

//---------------------------------------------------------------------
   public void setHideTip (Component ref)
   {
      // Ignored unless ref is the component the tip currently belongs to, so another component
      // can't hide it.
      if (ref == comp)
      {
         if (tipStart != null) 
            tipStart.stop();
         setShowTip (false);
      }
   }

//---------------------------------------------------------------------
   public void setMoveTip (Component ref, int x, int y)
   {
      // The tip is only repositioned while it isn't on screen, and only for its owner.
      if (!isShowing() && (ref == comp))
         setLocation (x, y);
   }

//---------------------------------------------------------------------
   protected void setShowTip (boolean b)
   {
      if (b)
      {
         if (tipStop != null)
            tipStop.stop();
         
         // Each call starts a new start timer; the tip appears only when this timer's event
         // reaches action, which compares the event target with the latest tipStart.
         tipStart = new MNATimer (this, tipStartDelay, Event.ACTION_EVENT);
      }
      else
      {
         // Hiding takes effect at once, with no delay.
         setVisible (false);
      }
      showTip= b;
      invalidate();
   }


//---------------------------------------------------------------------
   public void setTip (String str)
   {
      tip= str;
      invalidate();
   }


//---------------------------------------------------------------------
   public void setTipStartDelay (int time)
   {
      tipStartDelay = time;
   }


//---------------------------------------------------------------------
   public void setTipStopDelay (int time)
   {
      // Switching to a non-positive stop delay while hidden makes the tip visible.
      if ( (tipStopDelay != time) && (time <= 0) && (!isVisible()) )
      {
         setVisible (true);
      }
      tipStopDelay = time;
   }


//---------------------------------------------------------------------
   public void update (Graphics g)
   {
      // Skips the default background clear before painting.
      paint (g);
   }
}
