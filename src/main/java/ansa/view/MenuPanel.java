package ansa.view;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Menu bar drawn inside the applet panel: one label per menu; a click on an enabled label opens
 * that menu as a popup under it.
 */
public class MenuPanel extends Panel {

	/** popList[h] is the popup shown for lblList[h]; the menu's items are its direct children. */
	PopupMenu[] popList = new PopupMenu[0];
	Label[] lblList = new Label[0];

	public MenuPanel(Font font) {
		super(new FlowLayout(FlowLayout.LEFT, 10, 1));
		setFont(font);
	}

	/**
	 * Items are Strings (a new item), nulls (a separator) or ready MenuItems; the listener is added
	 * to every item.
	 */
	public static Menu makeMenu(String title, Object[] items, ActionListener listener) {
		Menu menu = new Menu(title);
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				menu.addSeparator();
				continue;
			}
			MenuItem item = items[i] instanceof MenuItem ? (MenuItem)items[i] : new MenuItem((String)items[i]);
			item.addActionListener(listener);
			menu.add(item);
		}
		return menu;
	}

	/** Moves the items of each menu of mb (the same objects, with their listeners) into a popup. */
	public void setMenuBar(MenuBar mb) {
		removeAll();
		int n = mb.getMenuCount();
		popList = new PopupMenu[n];
		lblList = new Label[n];
		for (int h = 0; h < n; h++) {
			Menu m = mb.getMenu(h);
			final PopupMenu pop = new PopupMenu();
			while (m.getItemCount() > 0)
				pop.add(m.getItem(0));
			final Label lbl = new Label(m.getLabel());
			lbl.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (lbl.isEnabled())
						pop.show(lbl, 0, lbl.getHeight());
				}
			});
			popList[h] = pop;
			lblList[h] = lbl;
			add(lbl);
			add(pop);
		}
		validate();
	}
}
