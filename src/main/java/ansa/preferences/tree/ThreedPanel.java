/*
 * Draws a one-pixel bevel around an AWT panel after the normal paint. The depressed style puts
 * black on the top and left edges and white on the bottom and right; the protruding style swaps
 * the colors.
 */
package ansa.preferences.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;

/* 3d box around a tree panel window
   *** 3d border is 1 pixel thick
*/

public class ThreedPanel extends Panel {
final int BORDER3D = 1;
int type;
public final static int JCX_3D_DEPRESS = 1;
public final static int JCX_3D_PROTRUDE = 2;

public ThreedPanel(){
  setThreedPanelType(JCX_3D_DEPRESS);
  }

public ThreedPanel(int ThreedPanelType){
  setThreedPanelType(ThreedPanelType);
}


public void paint(Graphics g){
  super.paint(g);
  if(type == JCX_3D_DEPRESS)
    g.setColor(Color.black);
  else 
    g.setColor(Color.white);
  g.fillRect(0,0,getSize().width,BORDER3D);
  g.fillRect(0,0,BORDER3D,getSize().height);
  if(type == JCX_3D_DEPRESS)
    g.setColor(Color.white);
  else 
    g.setColor(Color.black);
  g.fillRect(0,getSize().height-BORDER3D,getSize().width,BORDER3D);
  g.fillRect(getSize().width-BORDER3D,0,BORDER3D,getSize().height);
  }

/**
 * Values other than the two constants are ignored and the previous type is kept, but a repaint is
 * still requested. From the int constructor the type then stays 0, which paint draws like
 * protrude.
 */
public void setThreedPanelType(int type){
  if(type == JCX_3D_DEPRESS || type == JCX_3D_PROTRUDE)
    this.type = type;
  repaint();
  }
}
