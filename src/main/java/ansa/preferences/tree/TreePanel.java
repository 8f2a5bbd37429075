/*
 * Renders a TreeNode hierarchy as an indented outline with +/- boxes, connecting lines, icons and
 * colored label boxes. Clicks and scrollbar events become selection, expand/collapse and
 * scrolling. paint first sizes the scrollbars from the visible row count, then draws recursively
 * from the root, offset by tx and ty. setFont must run before painting, because drawString reads
 * font. collapse, expand and doubleClick are empty hooks called from mouseDown.
 */
package ansa.preferences.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Scrollbar;
import java.awt.Toolkit;

public class TreePanel extends ThreedPanel {
// views
int tx,ty;
TreeNode root;
final int FONTHEIGHT=15;
final int IMGWIDTH=15;
final int RECTWIDTH=10;
final int RECTHEIGHT=10;
final int RECT_IMG_GAP=10;
final int IMG_LABLE_GAP=10;
/**
 * DELTAY is the row height derived from the font size, and the two gaps center the box and the
 * icon inside a row. Rows sit DELTAY+RECT_IMG_GAP pixels apart.
 */
int DELTAY, PREIMGWIDTH, HTOTALGAP, DELTAX, RECT_VERT_GAP, IMG_VERT_GAP;
Scrollbar horz,vert;

boolean bHasScrolls;
Font font,urlfont;

public TreePanel() {
  super(ThreedPanel.JCX_3D_PROTRUDE);
  root=new TreeNode(null,"root",null,null);
  setLayout(new BorderLayout());
  horz=new Scrollbar(Scrollbar.HORIZONTAL);
  vert=new Scrollbar(Scrollbar.VERTICAL);
  bHasScrolls=false;
  tx=ty=0;
  PREIMGWIDTH=0;  //no preImages
  // The label sits 10+10+15+10 = 45 pixels right of the box column when an icon is shown. Each
  // level indents by DELTAX = 10+10+2 = 22 pixels.
  HTOTALGAP=RECTWIDTH+RECT_IMG_GAP+IMGWIDTH+IMG_LABLE_GAP;
  DELTAX=RECTWIDTH+RECT_IMG_GAP+ 2 ;
  RECT_VERT_GAP=(DELTAY-RECTHEIGHT)/2;
  IMG_VERT_GAP=DELTAY/10;
  }

  public void collapse(TreeNode n) {}

  public void doubleClick(TreeNode n) {}

  private void draw(Graphics g) {
    // Shifting by the scroll offsets and the border width lets drawTree work in content
    // coordinates, with row 0 at the top.
    g.translate(-tx+BORDER3D,-ty+BORDER3D);
    drawTree(g, root ,0,0);
    }

  /**
   * Draws node t at (x,y). If t is expanded, each child is then drawn one level further right and
   * lower; for a collapsed node it returns before the children.
   */
  private void drawTree(Graphics g, TreeNode t,int x,int y) {
    TreeNode n;
    Image i=null;

    g.setColor(Color.black);
    //draw t
    if(hasPreIcons() && t.getPreIconURL()!=null) {
      g.drawImage(Toolkit.getDefaultToolkit().getImage(t.getPreIconURL()),
                0,y+IMG_VERT_GAP,
          PREIMGWIDTH,DELTAY-2*IMG_VERT_GAP,this);
      }
    // draw the connecting lines and the +/- box
    if(t.nChildren()>0 || t.isDirectory()) {
      g.drawRect(x+PREIMGWIDTH, y+RECT_VERT_GAP,
         RECTWIDTH, RECTHEIGHT);
      g.drawLine(x+PREIMGWIDTH+RECTWIDTH/3,y+DELTAY/2,
      x+PREIMGWIDTH+RECTWIDTH-RECTWIDTH/3,y+DELTAY/2);
      if(!t.isExpanded())
        g.drawLine(x+PREIMGWIDTH+RECTWIDTH/2,y+DELTAY/2-RECTHEIGHT/2+RECTHEIGHT/5,
              x+PREIMGWIDTH+RECTWIDTH/2, y+DELTAY/2+RECTHEIGHT/2-RECTHEIGHT/5);
       g.drawLine(x+PREIMGWIDTH+RECTWIDTH,y+DELTAY/2,
      x+PREIMGWIDTH+RECTWIDTH+RECT_IMG_GAP,y+DELTAY/2);
      if(t.level()>0)
        g.drawLine(x+PREIMGWIDTH+RECTWIDTH/2,y-RECT_IMG_GAP,
        x+PREIMGWIDTH+RECTWIDTH/2,y+RECT_VERT_GAP);
      if(t.next()!=null)
        g.drawLine(x+PREIMGWIDTH+RECTWIDTH/2,y+DELTAY-RECT_VERT_GAP+RECT_IMG_GAP,
                   x+PREIMGWIDTH+RECTWIDTH/2,y+DELTAY);
      }else {
        if(t.level()>0)
          g.drawLine(x+PREIMGWIDTH+RECTWIDTH/2,
          y-RECT_IMG_GAP,
          x+PREIMGWIDTH+RECTWIDTH/2,
          t.next()!=null ? y+DELTAY+RECT_IMG_GAP : y+DELTAY/2);
        g.drawLine(x+PREIMGWIDTH+RECTWIDTH/2,y+DELTAY/2,
          x+PREIMGWIDTH+RECTWIDTH+RECT_IMG_GAP, y+DELTAY/2);
      }
    // now draw the vertical lines from upper levels
    n=t.parent();
    // For each ancestor that has a later sibling, a vertical line continues through this row at
    // that ancestor's column, DELTAX further left per level.
    int lineX=x+PREIMGWIDTH+RECTWIDTH/2;
    while (n!=null) {
      lineX-=DELTAX;
      if(!n.isLastChild())
        g.drawLine(lineX,y,lineX,y+DELTAY);
      n=n.parent();
      }
    // draw the label box
    if(t!=root) {
      g.drawRect(x+PREIMGWIDTH+RECTWIDTH+4,
                 y+IMG_VERT_GAP-3,
                 137,
                 DELTAY-2*IMG_VERT_GAP+5);
      }
    if( t.isSelected()) g.setColor(new Color(255,206,94));
    else g.setColor(new Color(201,164,111));
    if(t!=root) {
      g.fillRect(x+PREIMGWIDTH+RECTWIDTH+5,
                 y+IMG_VERT_GAP-2,
                 136,
                 DELTAY-2*IMG_VERT_GAP+4);
    }
    g.setColor(Color.black);
    // draw closed/open folder
    i=null;
    if( t.getIconURL()!=null)
      i=Toolkit.getDefaultToolkit().getImage(t.getIconURL());
    // The close icon replaces the normal icon only when the node is collapsed.
    if(!t.isExpanded() && t.getCloseIconURL()!=null)
      i=Toolkit.getDefaultToolkit().getImage(t.getCloseIconURL());
    if(i!=null)
      if(t==root)
        g.drawImage(i,x+PREIMGWIDTH+RECTWIDTH+5,
                  y+IMG_VERT_GAP-3, 25 ,DELTAY-2*IMG_VERT_GAP+10, this);
      else
        g.drawImage(i,x+PREIMGWIDTH+RECTWIDTH+RECT_IMG_GAP,
                  y+IMG_VERT_GAP, IMGWIDTH,DELTAY-2*IMG_VERT_GAP, this);
    if(t.getUrl()!=null)
      g.setFont(this.urlfont);
    else if(t!=root)
      g.setFont(this.font);
    else
      g.setFont(new Font("Dialog",Font.BOLD,12));
    // Without an icon the label shifts left by IMGWIDTH+IMG_LABLE_GAP into the icon's place. The
    // baseline sits half a font size below the row's center.
    g.drawString(t.name(),
      t.getIconURL()==null? x+PREIMGWIDTH+HTOTALGAP-IMGWIDTH-IMG_LABLE_GAP :
        x+PREIMGWIDTH+HTOTALGAP ,
      y+DELTAY/2+font.getSize()/2);
    t.hasComponent();
    g.setColor(Color.black);
    if(t.isExpanded() && t.nChildren()>0)
      g.drawLine(x+PREIMGWIDTH+RECTWIDTH+RECT_IMG_GAP+IMGWIDTH/2,
                 y+DELTAY-IMG_VERT_GAP,
                 x+PREIMGWIDTH+RECTWIDTH+RECT_IMG_GAP+IMGWIDTH/2,
                 y+DELTAY);
    if(!t.isExpanded())
      return;
    x+=DELTAX;
    n=t.children();
    int drawnChildren=0;
    while(n!=null) {

      // Later siblings move down one row for each row shown under the previous sibling.
      if(drawnChildren==0)
        y+=DELTAY+RECT_IMG_GAP;
      else
        y+=(DELTAY+RECT_IMG_GAP)*(1+n.previous().nVisibleChildren());
      // For example, with a pitch of 28, a first child showing 3 visible descendants puts the
      // second child 28*(1+3) = 112 pixels below the first.
      drawTree(g,n,x,y);
      drawnChildren++;
      n=n.next();
      }
    }

  public void expand(TreeNode n) {}

  public TreeNode getRoot() {return root;}

  public TreeNode getSelection() {return root.getSelection();}

  public boolean handleEvent(Event e) {
    switch(e.id) {
      // All five scroll event kinds share one branch, and every event then goes on to the
      // superclass.
      case Event.SCROLL_ABSOLUTE :
      case Event.SCROLL_LINE_UP :
      case Event.SCROLL_LINE_DOWN :
      case Event.SCROLL_PAGE_UP :
      case Event.SCROLL_PAGE_DOWN : {
        if(e.target==vert) {
          // The vertical value counts rows and is scaled by the row pitch DELTAY+RECT_IMG_GAP; the
          // horizontal value is used as pixels.
          ty=((Integer)e.arg).intValue()*(DELTAY+RECT_IMG_GAP);
          repaint();
        }
        if(e.target==horz) {
          tx=((Integer)e.arg).intValue();
          repaint();
        }
      }
      default :
    }
    return super.handleEvent(e);
  }

  public boolean hasPreIcons() {
    return PREIMGWIDTH!=0;
    }

  /**
   * True when x lies strictly inside the horizontal span of the +/- box for that level. For
   * example, level 1 without pre-icons means 22 < x < 32.
   */
  private boolean isInRect(int x,int level) {
    return (level*DELTAX+PREIMGWIDTH)<x && x<(level*DELTAX+PREIMGWIDTH+RECTWIDTH);
    }

  /**
   * Meta-modified clicks are ignored. Otherwise the node on the clicked row is selected, replacing
   * the selection unless Ctrl is held. A click on its box toggles expansion and fires the matching
   * hook, and a double click calls doubleClick.
   */
  public boolean mouseDown(Event evt,int mx,int my) {
    TreeNode t;

  //right mouse button
    if((evt.modifiers & Event.META_MASK) != 0)
       return true;

    // This is integer division, so Math.round changes nothing; rows are drawn DELTAY+RECT_IMG_GAP
    // pixels apart from the scroll offset ty and numbered from 1, e.g. pitch 28, ty 0, my=60 gives row 3.
    int ny=Math.round((my+ty)/(DELTAY+RECT_IMG_GAP))+1;
    t=root.getNodeFromPos(ny);
    if(t==null)
      return true;

    if((evt.modifiers & Event.CTRL_MASK)==0)
    root.deSelectAll();
    t.select();
    if(isInRect(mx,t.level())) {
      if(t.isExpanded()) {
        t.collapse();

        collapse(t);
      }
      else {
        t.expand();

        expand(t);
      }
     }
    if(evt.clickCount==2) {
      doubleClick(t);
      }
    repaint();
    return true;
    }

  public void paint(Graphics g) {
    super.paint(g);
    updateScrolls();
    draw(g);
    }

  public void setFont(Font f) {
    font=f;
    int fontsize=f.getSize();
    // A 12-point font gives DELTAY = 12+6 = 18, RECT_VERT_GAP = 4, IMG_VERT_GAP = 1 and a row
    // pitch of 28. Whichever of setFont or setUrlFont runs last sets the spacing.
    DELTAY=fontsize+ fontsize/2 ;
    RECT_VERT_GAP=(DELTAY-RECTHEIGHT)/2;
    IMG_VERT_GAP=DELTAY/10;
    }

  public void setUrlFont(Font f) {
    urlfont=f;
    int fontsize=f.getSize();
    DELTAY=fontsize+ fontsize/2 ;
    RECT_VERT_GAP=(DELTAY-RECTHEIGHT)/2;
    IMG_VERT_GAP=DELTAY/10;
    }

  public void showPreIcons(boolean bShow) {
    // Pre-icons take a column of IMGWIDTH pixels at the left of every row, shifting the whole tree
    // right by that width.
    if(bShow) PREIMGWIDTH=IMGWIDTH;
    else PREIMGWIDTH=0;

    }

  /**
   * The scrollbars appear once the visible rows need more height than the panel has and go away
   * once they need less. At exact equality the current state stays.
   */
  private void updateScrolls() {
    int height,hiddenlines, nlines;
    height=getSize().height;
    nlines=root.nVisibleChildren()+1;  // plus the root
    int rowh=DELTAY+RECT_IMG_GAP;  // row pitch
    // E.g. height 200 and row pitch 28: 7-2 = 5 rows fit, so 20 lines leave 20-1-5 = 14 hidden.
    hiddenlines=nlines-1-(height/rowh -2);
    if(nlines * rowh >height && !bHasScrolls) {
      bHasScrolls=true;
      add("South",horz);
      add("East",vert);
      horz.setValue(0);
      vert.setValue(0);
      }
    else if(nlines* rowh <height && bHasScrolls) {
      remove(horz); remove(vert);
      bHasScrolls=false;
      tx=ty=0;
      }

    // The horizontal bar gets a fixed range of 0 to 20 with no visible amount, and its value is
    // used as a pixel offset.
    horz.setValues(horz.getValue(),0,0,20);
    // The value goes up to maximum minus visible, so up to hiddenlines.
    vert.setValues(vert.getValue(),height/rowh-2,0,hiddenlines+height/rowh-2);
    validate();
   }
}
