/*
 * A tree node holds a name, optional link and icon URLs, and flags for expanded, directory and
 * selected. It also links to its parent, its first child and its neighboring siblings, so each
 * node's children form a doubly linked list. addChild and insertSibling grow that list up to
 * MAXNODES entries per parent, and remove unlinks a node. isExpanded, nVisibleChildren and
 * getNodeFromPos let a panel map screen rows to nodes, counting only nodes under expanded
 * ancestors in depth-first order.
 */
package ansa.preferences.tree;

import java.awt.Component;
import java.net.URL;

public class TreeNode  {
final int MAXNODES = 100;
private String name;
private Component comp;
private URL linkURL,iconURL,closeIconURL,preIconURL;
private boolean bExpand,bDir;
private TreeNode previous,next,children,parent;
private int nCh;
private boolean bSelected;

public TreeNode ( TreeNode p,String n ) {
  construct(p,n);
  }

public TreeNode ( TreeNode p,String n,URL u ) {
  construct(p,n);
  setUrl(u);
}

public TreeNode ( TreeNode p,String n,URL i,URL pre ) {
  construct(p,n);
  setIconURL(i);
  setPreIconURL(pre);
  }

public TreeNode ( TreeNode p,String n,URL u,URL i,URL pre ) {
  construct(p,n);
  linkURL = u;
  setIconURL(i);
  setPreIconURL(pre);
  }

/**
 * Walks to the end of the child list on every call, so appending takes time linear in the number
 * of children. Returns null without linking when this node already holds MAXNODES children.
 */
public TreeNode addChild(TreeNode child) {  // appends it to linked list
  if(nCh==MAXNODES)
    return null;
  child.setParent(this);
  if(children==null) {
    children=child;
    }
  else {
    TreeNode lastChild=children;
    while(lastChild.next()!=null)
      lastChild=lastChild.next();
    lastChild.next=child;
    child.previous=lastChild;
    child.next=null;
    }
  nCh++;
  return child;
  }

public TreeNode children() {
  return children;
  }

public void collapse() {
  bExpand=false;
  }

private void construct(TreeNode p,String n) {
  name        = n;
  setParent(p);
  previous    = null;
  next        = null;
  bSelected   = false;
  bExpand     = true;
  children    = null;
  iconURL      = null;
  closeIconURL = null;
  preIconURL   = null;
  nCh         = 0;
  setComponent(null);
  }

public void deSelect() {
  bSelected=false;
  }

public void deSelectAll() {
  deSelect();
  TreeNode ch;
  for(ch=children;ch!=null;ch=ch.next())
    ch.deSelectAll();
  }

public void expand() {
  bExpand=true;
  }

public URL getCloseIconURL() {return closeIconURL;}

public URL getIconURL() { return iconURL; }

/**
 * Returns the node on the given 1-based row of the depth-first listing of visible nodes, where
 * this node is row 1. For example, take an expanded node with two leaf children A and B and
 * counter 3. The counter drops to 2, and A, a leaf, returns null. The counter then falls by 0+1 to
 * 1, so B returns itself.
 */
TreeNode getNodeFromPos(int counter) {
  TreeNode n,res;

  if(counter==1)
    return this;
  if(!isExpanded())
    return null;
  // decrement counter after this node, get nodes from children
  counter--;
  n=children;
  while(n!=null) {
   res=n.getNodeFromPos(counter);
   if(res!=null)
     return res;
   // decrement counter by number of visible children
   counter-=n.nVisibleChildren()+1;
   n=n.next();
   }
  return null;
  }

public URL getPreIconURL() {return preIconURL; }

public TreeNode getSelection() {
  TreeNode s;

  if(isSelected())
    return this;
  s=children;
  while(s!=null) {
    TreeNode res=s.getSelection();
    if(res!=null)
      return res;
    s=s.next();
    }
  return null;
  }

public URL getUrl() { return linkURL; }

public boolean hasComponent() {
  return   (comp!=null);
  }

/**
 * Links the new node right after this one and counts it in the parent. It needs a non-null parent,
 * so it can't be called on the root.
 */
public TreeNode insertSibling(TreeNode newNode) { // inserts it after this node
  if(parent.nCh==MAXNODES)
    return null;
  newNode.setParent(parent);
  parent.nCh++;
  TreeNode n=next;
  next=newNode;
  newNode.previous=this;
  newNode.next=n;
  if(n!=null)
    n.previous=newNode;
  return newNode;
  }

public boolean isDirectory() {
  return bDir;
  }

boolean isExpanded() {
  // A node with no children that isn't marked as a directory always reports collapsed, whatever
  // bExpand holds.
  return (nCh<=0 && !isDirectory()) ? false : bExpand;
  }

boolean isFirstChild() {
  return previous==null;
  }

boolean isLastChild() {
  return next==null;
  }

public boolean isSelected() {
  return bSelected;
  }

public int level() {
  if(this.parent==null)
    return 0;
  else
    return this.parent.level()+1;
  }

public String name() {return name;}

public int nChildren() {return nCh;}

public TreeNode next() {return next;}

/**
 * Counts the direct children plus, recursively, their visible descendants, so a collapsed node
 * counts 0. A node with three leaf children gives 3.
 */
int nVisibleChildren() {
  if(!isExpanded())
    return 0;
  int n=0;
  TreeNode child=children;
  while(child!=null) {
    n+=child.nVisibleChildren();
    child=child.next();
    }
  return n+nCh;
  }

public TreeNode parent() {
  return parent;
  }

public TreeNode previous() {
  return previous;
  }

public void remove() {
  if(level() == 0) return;//root node can't be removed

  // The four cases cover an only, middle, first and last child. Only the only-child and
  // first-child cases have to move the parent's children pointer.
  if(previous()==null && next()==null) {
    parent.children=null;
  }else if(previous()!=null && next()!=null) {
    previous.next=next;
    next.previous=previous;
    }else if(previous()==null && next()!=null) {
      next.previous=null;
      parent.children=next;
    }else if(previous()!=null && next()==null) {
      previous.next=null;
    }
  parent.nCh--;
  }

public void select() { bSelected=true; }

public void setCloseIconURL(URL img) { closeIconURL=img; }

public void setComponent(Component c) { comp=c;}

public void setDirectory() { bDir=true;}

public void setIconURL(URL i) { iconURL=i; }

public void setName(String n) { name=n; }

private void setParent(TreeNode p) { parent=p; }

public void setPreIconURL(URL pre) { preIconURL=pre; }

public void setUrl(URL u) { linkURL=u; }

}
