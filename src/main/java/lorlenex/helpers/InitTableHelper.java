/*
 * Applies a shared setup to five kinds of table (header styling, grid, black text, selection
 * colour and table font), plus extras per table. The products, orders and gallery tables bind
 * Escape, Ctrl+Z and Ctrl+Y to the "clearSelection" action, and the products and gallery tables
 * commit cell edits when they lose focus. The gallery and stocks tables lock their column order
 * and show a hand cursor over their "Usuń" column; the gallery also gets a drag-and-drop row UI.
 */
package lorlenex.helpers;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import lorlenex.constants.Colors;
import lorlenex.constants.Constants;
import lorlenex.constants.Fonts;
import lorlenex.helpers.ui.DragDropRowTableUI;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;

public class InitTableHelper {	
	public static void initProductsTable(JTable tableProducts) {			
		TableHelper.stylizeTableHeader(tableProducts);		
		
		tableProducts.setShowGrid(true);
		
		tableProducts.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		tableProducts.getTableHeader().setReorderingAllowed(true);
		
		tableProducts.setForeground(Color.black);

		tableProducts.setSelectionBackground(Colors.tableSelected);
		

        // These bindings go in the map used while focus is in the table or any of its children,
        // such as a cell editor. All three keys, Ctrl+Z and Ctrl+Y included, run the same
        // "clearSelection" action.
        tableProducts.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"clearSelection"); // ESC czyścimy
        
        tableProducts.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK),"clearSelection"); // Ctrl-Z
        tableProducts.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK),"clearSelection"); // Ctrl-Y
		
	    // Po utracie fokusu zatwierdzamy edycję
		tableProducts.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		// Ustawiam czcionki
		tableProducts.setFont(Fonts.tableFont);

		// As a focus cycle root, the table keeps focus traversal cycling within itself.
		tableProducts.setFocusCycleRoot( true );

		tableProducts.requestFocus();
	}
	
	public static void initOrdersTable(JTable tableOrders) {			
		TableHelper.stylizeTableHeader(tableOrders);		
		
		tableOrders.setShowGrid(true);
		
		tableOrders.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		tableOrders.getTableHeader().setReorderingAllowed(true);
		
		tableOrders.setForeground(Color.black);

		tableOrders.setSelectionBackground(Colors.tableSelected);
		

        // The same key bindings as the products table, but the orders table does not get the
        // commit-on-focus-loss property.
        tableOrders.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"clearSelection"); // ESC czyścimy
        
        tableOrders.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK),"clearSelection"); // Ctrl-Z
        tableOrders.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK),"clearSelection"); // Ctrl-Y
		
		// Ustawiam czcionki
		tableOrders.setFont(Fonts.tableFont);
	}
	
	public static void initOrderProductsTable(JTable tableOrderProducts) {		
		TableHelper.stylizeTableHeader(tableOrderProducts);
		
		tableOrderProducts.setShowGrid(true);		
		tableOrderProducts.setSelectionBackground(Colors.tableSelected);		
		
		tableOrderProducts.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		tableOrderProducts.getTableHeader().setReorderingAllowed(true);
		
		tableOrderProducts.setForeground(Color.black);
		
		// Ustawiam czcionki
		tableOrderProducts.setFont(Fonts.tableFont);
		
		// Among these methods, only this one installs editors and renderers, and it does so after
		// the font is set.
		TableHelper.setTableOrdersProductsEditorsAndRenderers(tableOrderProducts);
	}
	
	public static void initGalleryProductsTable(final JTable tableGallery) {		
		TableHelper.stylizeTableHeader(tableGallery);
		
		tableGallery.setShowGrid(true);
		
		tableGallery.setSelectionBackground(Colors.tableSelected);
		
		// Only one contiguous block of rows can be selected at a time, unlike the other tables.
		tableGallery.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
						
		tableGallery.getTableHeader().setReorderingAllowed(true);
		
		tableGallery.setForeground(Color.black);
		
		// This later call overrides the true set just above, so gallery columns cannot be dragged
		// into a new order.
		tableGallery.getTableHeader().setReorderingAllowed(false);
		
		// Ustawiam czcionki
		tableGallery.setFont(Fonts.tableFont);
		
		// Replaces the table's UI delegate; a later look-and-feel update through updateUI would
		// install the default delegate again.
		tableGallery.setUI(new DragDropRowTableUI());
		
		tableGallery.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// columnAtPoint returns a view index (-1 outside any column) and is compared with
				// the model's column position. The two match because column reordering is off: if
				// "Usuń" is at position 3, the hand cursor appears only over the fourth visible
				// column.
				if (tableGallery.columnAtPoint(e.getPoint()) == GalleryTableModel.getColumnPosition("Usuń")) {
					tableGallery.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					tableGallery.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}				
			}
		});
		
		tableGallery.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),"clearSelection"); // ESC czyścimy
        
		tableGallery.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK),"clearSelection"); // Ctrl-Z
		tableGallery.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK),"clearSelection"); // Ctrl-Y
						
	    // Po utracie fokusu zatwierdzamy edycję
		tableGallery.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		// Fixes the header height to the stocks row-height constant; the width passed is the
		// header's current width, which is 0 before the header has been laid out.
		tableGallery.getTableHeader().setPreferredSize(new Dimension(tableGallery.getTableHeader()
				.getWidth(), Constants.TABLE_STOCKS_ROW_HEIGHT));
	}
	
	public static void initProductStocksTable(final JTable tableStocks) {		
		TableHelper.stylizeTableHeader(tableStocks);
		
		tableStocks.setShowGrid(true);
		
		tableStocks.setSelectionBackground(Colors.tableSelected);
		
		tableStocks.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
						
		tableStocks.getTableHeader().setReorderingAllowed(true);
		
		tableStocks.setForeground(Color.black);
		
		// As in the gallery table, the later false wins, which keeps view and model column indexes
		// equal for the cursor check below.
		tableStocks.getTableHeader().setReorderingAllowed(false);
		
		tableStocks.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				if (tableStocks.columnAtPoint(e.getPoint()) == ProductStocksTableModel.getColumnPosition("Usuń")) {
					tableStocks.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					tableStocks.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}				
			}
		});
		
		// Ustawiam czcionki
		tableStocks.setFont(Fonts.tableFont);
		
		tableStocks.getTableHeader().setPreferredSize(new Dimension(tableStocks.getTableHeader()
				.getWidth(), Constants.TABLE_STOCKS_ROW_HEIGHT));
	}
}
