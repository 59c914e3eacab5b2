package lorlenex.helpers;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Makes a long menu show at most scrollCount items at a time, between an up and a down arrow
 * item. Resting the mouse on an arrow, or turning the wheel, scrolls the items. The items stay in
 * the menu (the hidden ones are only invisible), so callers can keep adding and removing them.
 */
public class MenuScroller {

	private final JPopupMenu popup;
	private int scrollCount;
	private int first = 0;
	private final JMenuItem upItem = new ArrowItem(-1);
	private final JMenuItem downItem = new ArrowItem(1);

	/**
	 * The scroller is kept in a client property, so repeated calls for one menu add no second set
	 * of listeners or arrows. A scrollCount below 1 is raised to 1.
	 */
	public static MenuScroller setScrollerFor(JMenu menu, int scrollCount) {
		// ContextualMenuHelper calls this again on every reload of the same menu.
		MenuScroller scroller = (MenuScroller) menu.getClientProperty(MenuScroller.class);
		if (scroller == null) {
			scroller = new MenuScroller(menu.getPopupMenu());
			menu.putClientProperty(MenuScroller.class, scroller);
		}
		scroller.scrollCount = Math.max(1, scrollCount);
		return scroller;
	}

	private MenuScroller(JPopupMenu popup) {
		this.popup = popup;
		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Items may have been added after the arrows since the last time: put the arrows
				// back at both ends.
				MenuScroller.this.popup.remove(upItem);
				MenuScroller.this.popup.remove(downItem);
				MenuScroller.this.popup.insert(upItem, 0);
				MenuScroller.this.popup.add(downItem);
				// Every opening starts again from the top.
				first = 0;
				refresh();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		popup.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				scroll(e.getWheelRotation());
			}
		});
	}

	/** Number of the caller's items (all components between the two arrows). */
	private int itemCount() {
		// Counts on both arrows being in the popup, as popupMenuWillBecomeVisible ensures.
		return popup.getComponentCount() - 2;
	}

	private void scroll(int delta) {
		// first is kept within 0..max. For example, with 25 items and scrollCount 10, max is 15,
		// so scrolling 3 from 14 stops at 15.
		int max = Math.max(0, itemCount() - scrollCount);
		int newFirst = Math.min(max, Math.max(0, first + delta));
		if (newFirst != first) {
			first = newFirst;
			refresh();
		}
	}

	private void refresh() {
		int count = itemCount();
		// With no more items than scrollCount, the arrows hide and every item shows.
		boolean scrolling = count > scrollCount;
		upItem.setVisible(scrolling);
		downItem.setVisible(scrolling);
		upItem.setEnabled(first > 0);
		downItem.setEnabled(first + scrollCount < count);
		for (int i = 0; i < count; i++) {
			// Component 0 is the up arrow, so caller item i is component i + 1. With first 5 and
			// scrollCount 10, items 5 to 14 show.
			popup.getComponent(i + 1).setVisible(!scrolling || (i >= first && i < first + scrollCount));
		}
		popup.revalidate();
		popup.repaint();
	}

	/** Arrow item: scrolls one item every 100 ms while the mouse rests on it. */
	@SuppressWarnings("serial")
	private class ArrowItem extends JMenuItem implements ChangeListener, ActionListener {

		private final int direction;
		private final Timer timer = new Timer(100, this);

		ArrowItem(final int direction) {
			super("");
			this.direction = direction;
			setHorizontalAlignment(CENTER);
			setIcon(new Icon() {
				public void paintIcon(Component c, Graphics g, int x, int y) {
					// An arrow that can't scroll further is painted in the darkened background
					// colour.
					g.setColor(c.isEnabled() ? c.getForeground() : c.getBackground().darker());
					int[] xs = { x, x + 8, x + 4 };
					// The up arrow has its tip at the top (y + 2) and the down arrow at the bottom
					// (y + 6).
					int[] ys = direction < 0 ? new int[] { y + 6, y + 6, y + 2 } : new int[] { y + 2, y + 2, y + 6 };
					g.fillPolygon(xs, ys, 3);
				}

				public int getIconWidth() {
					return 9;
				}

				public int getIconHeight() {
					return 8;
				}
			});
			getModel().addChangeListener(this);
		}

		public void stateChanged(ChangeEvent e) {
			// The item is armed while the mouse rests on it. The timer repeats until it is
			// disarmed.
			if (isArmed() && !timer.isRunning()) {
				timer.start();
			} else if (!isArmed()) {
				timer.stop();
			}
		}

		public void actionPerformed(ActionEvent e) {
			scroll(direction);
		}
	}
}
