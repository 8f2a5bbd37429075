/*
 * AWT list in plain 12-point Arial, filled with the given items in order; an item whose add throws
 * NullPointerException is shown as an empty line.
 */
package ansa.view;

import java.awt.Font;
import java.awt.List;

public class MyList extends List {

  public MyList(int nlines, boolean multiple, String[] list) {
   super(nlines, multiple);
   setFont(new Font("Arial", Font.PLAIN, 12));

   int lsize = list.length;
   for (int i = 0; i < lsize; i++) {
     try {
      add(list[i]);
     } catch (NullPointerException e) {
      add("");
     }
   }
  }

}
