/*
 * Fires a single delayed action event. The constructor starts a thread that sleeps the given
 * milliseconds, then dispatches an ActionEvent with the given id to the component, with the timer
 * itself as source.
 */
package ansa.view;

import java.awt.Component;
import java.awt.event.ActionEvent;

//----------------------------------------------------------------------
class MNATimer implements Runnable 
{
   private int time;
   private Component comp;
   private int event;
   private Thread thread;

//----------------------------------------------------------------------
   public MNATimer (Component c, int t, int ev) 
   {
      comp = c;
      time = t;
      event = ev;
      thread = new Thread (this);
      thread.start();
   }

//----------------------------------------------------------------------
   public void run() 
   {
      try 
      { 
         thread.sleep (time); 
      }
      catch (InterruptedException e) 
      {
         /*DO NOTHING upon interruption*/
      }
      thread = null;
      // Runs on the timer thread, and also fires if the sleep was interrupted.
      comp.dispatchEvent (new ActionEvent(this, event, null));
   }

//----------------------------------------------------------------------
   public void stop()
   {
      thread = null;
   }
}
