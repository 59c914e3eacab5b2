package lorlenex.views;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Keys;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.utils.ClipboardUtils;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.ResourceLoader;

/**
 * Main application GUI.
 */
public class MainView extends JRibbonFrame {
	private static Registry registry = Registry.getInstance();
    private static Log log = LogFactory.getLogger(MainView.class);
    private JLabel menuOrders;
    private JLabel menuProducts;
    private JTable orderProductsTable;
    private JTable tableGallery;
    private JTable tableOrders;
    private JTable tableProducts;
    private JTable tableStocks;

    private void tableStocksKeyPressed(java.awt.event.KeyEvent evt) {
		if ((evt.getKeyCode() == KeyEvent.VK_ENTER)) {
			if (!tableStocks.isEditing()) {
				// The model index and the view index are both passed because columns can be
				// reordered. This runs before editCellAt so that the edit started next picks up
				// the special editor for this column.
				setTableStocksSpecialEditors(tableStocks.convertColumnIndexToModel(tableStocks.getSelectedColumn()), tableStocks.getSelectedColumn());
				tableStocks.editCellAt(tableStocks.getSelectedRow(), tableStocks.getSelectedColumn());
				if (tableStocks.getEditorComponent() instanceof JComboBox) {
					((JComboBox) tableStocks.getEditorComponent()).requestFocus();
					((JComboBox) tableStocks.getEditorComponent()).showPopup();
				} else if (tableStocks.getEditorComponent() instanceof JCheckBox) {
					boolean isSelected = ((JCheckBox) tableStocks.getEditorComponent()).isSelected();

					((JCheckBox) tableStocks.getEditorComponent()).setSelected(!isSelected);
					// A checkbox is flipped and committed at once, so one Enter toggles the value
					// with no second keystroke.
					tableStocks.getCellEditor().stopCellEditing();
				}
				// Consuming Enter keeps JTable's own Enter binding, which moves the selection to
				// the next row, from also running.
				evt.consume();
				// Editors are reset only after editCellAt has created the editor component used
				// above.
				resetTableStocksEditors();
				log.debug("enter");
			} else {
				// Enter during an edit commits it. Here the event is not consumed, so the table's
				// own Enter handling still runs.
				tableStocks.getCellEditor().stopCellEditing();
			}
		} else if (!evt.isControlDown() && evt.getKeyCode() != KeyEvent.VK_ESCAPE) {
			if (!tableStocks.isEditing()) {
				tableStocks.editCellAt(tableStocks.getSelectedRow(), tableStocks.getSelectedColumn());
				// The text is preselected so the typed key replaces the old value instead of
				// appending to it.
				if ((tableStocks.getEditorComponent() instanceof JTextField)) {
					((JTextField) tableStocks.getEditorComponent()).selectAll();
				}
			}
		} else if ((evt.getKeyCode() == Keys.CTRL_C)) {
			// Consumed so the table's built-in copy binding does not also run.
			evt.consume();
			ClipboardUtils.copy(tableStocks);
			log.debug("ctrl+c");
		} else if ((evt.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			if (tableStocks.isEditing()) {
				tableStocks.getCellEditor().cancelCellEditing();
			}
			resetTableStocksEditors();
			tableStocks.repaint();
			evt.consume();
			log.debug("esc");
		}
	}

    /**
     * On key release the arrow keys have already moved the selection, so the details follow the
     * new row. No row selected gives -1, and nothing is shown.
     */
    private void tableOrdersKeyReleased(java.awt.event.KeyEvent evt) {
		int selectedRow = tableOrders.getSelectedRow();
		Integer id;
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();

		if (selectedRow >= 0) {
			// The view row is converted to a model row because the table may be sorted or
			// filtered.
			id = (Integer) model.getValueAt(tableOrders.convertRowIndexToModel(selectedRow), "ID");
			showOrderDetails(id);
		}

    }

    private void tableOrdersMouseEntered(MouseEvent evt) {
    }

    private void tableOrdersMouseReleased(MouseEvent evt) {
		int selectedRow = tableOrders.getSelectedRow();
		Integer id;
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();

		if (selectedRow >= 0) {
			id = (Integer) model.getValueAt(tableOrders.convertRowIndexToModel(selectedRow), "ID");
			showOrderDetails(id);

		}
    }

    private void tableGalleryMouseReleased(MouseEvent evt) {
		reorderGfx();
		log.debug("Reorder GFX");

    }

    private void menuProductsMouseClicked(MouseEvent evt) {
		selectProductsAction();
    }

    private void menuProductsMouseEntered(MouseEvent evt) {
		if (getSelectedView() != 1) {
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products_rollover.png")));
			} catch (Exception ex) {
				// A failed icon load is reported rather than rethrown, so hovering keeps working
				// without the image.
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuProductsMouseExited(MouseEvent evt) {
		if (getSelectedView() != 1) {
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products_normal.png")));
			} catch (Exception ex) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuOrdersMouseEntered(MouseEvent evt) {
		if (getSelectedView() != 2) {
			try {
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders_rollover.png")));
		} catch (Exception ex) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuOrdersMouseExited(MouseEvent evt) {
		if (getSelectedView() != 2) {
			try {
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders_normal.png")));
		} catch (Exception ex) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuOrdersMouseClicked(MouseEvent evt) {
		selectOrdersAction();
    }

    private void menuOrdersMouseDragged(MouseEvent evt) {
		selectOrdersAction();
    }

    private void menuProductsMouseDragged(MouseEvent evt) {
		selectProductsAction();
    }

    private void tableProductsPropertyChange(PropertyChangeEvent evt) {

    }

    private void changeOtherPriceMenuItemActionPerformed(ActionEvent evt) {
		ChangePriceDialog dlg = new ChangePriceDialog(this, true);

		// "{CNT}" in the title is replaced with the number of selected rows.
		dlg.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
		dlg.initialize();
		dlg.setVisible(true);
		// Prices are changed only when the dialog returns a non-null value.
		if (dlg.getValue() != null) {
			registry.getProductsManager().changeOtherPrices(tableProducts, dlg.getValue(), dlg.isByPercent());
		}
    }

    private void changeOtherPriceRelativeMenuItemActionPerformed(ActionEvent evt) {
		ChangePriceRelativeDialog dlg = new ChangePriceRelativeDialog(this, true);

		dlg.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
		dlg.initialize();
		dlg.setVisible(true);
		if (dlg.getValue() != null) {
			registry.getProductsManager().changeOtherPricesRelative(tableProducts, dlg.getValue(), dlg.isByPercent());
		}
    }

    private void orderProductsTableKeyPressed(KeyEvent event) {
		if ((event.getKeyCode() == Keys.CTRL_C)) {
			event.consume();
			ClipboardUtils.copy(orderProductsTable);
			log.debug("ctrl+c");
		}
    }

    private void tableProductsFocusGained(FocusEvent evt) {

    }

    private void removeSelectedProductsActionPerformed(ActionEvent evt) {
		List selectedProductsIds;
		// The count is read before confirming because the message shows it. The ids are collected
		// only after the user agrees.
		int selectedRowCount = tableProducts.getSelectedRowCount();

		if (DialogUtils.confirm(this, MsgUtils.get("confirm.remove.added.products").replace("{count}", String.valueOf(selectedRowCount)), MsgUtils.get("confirm.remove.added.products.title"))) {
			selectedProductsIds = registry.getProductsManager().getSelectedProductsIds(tableProducts);
			registry.getProductsManager().removeAddedProducts(selectedProductsIds);
		}		
    }

    private void selectColumnStocksMenuItemActionPerformed(ActionEvent evt) {
		// The selection is extended to every row. On an empty table the interval ends at -1, and
		// DefaultListSelectionModel ignores it.
		tableStocks.getSelectionModel().addSelectionInterval(0, tableStocks.getRowCount() - 1);
    }

    private void selectAll1ActionPerformed(ActionEvent evt) {
		int selectedColumn = tableStocks.getSelectedColumn();
		int[] selectedRows = tableStocks.getSelectedRows();

		for (int i : selectedRows) {
			// View indexes are used here, and JTable.setValueAt converts them to model indexes
			// itself.
			tableStocks.setValueAt(true, i, selectedColumn);
		}
    }

    private void unselectAll1ActionPerformed(ActionEvent evt) {
        int selectedColumn = tableStocks.getSelectedColumn(); 
        int[] selectedRows = tableStocks.getSelectedRows(); 

        for (int i : selectedRows) {
			tableStocks.setValueAt(false, i, selectedColumn);
		}
    }

    private void tableStocksMouseReleased(MouseEvent evt) {
		int selectedRow = tableStocks.getSelectedRow();
		int selectedColumn = tableStocks.getSelectedColumn();
		int selectedModelCol = tableStocks.convertColumnIndexToModel(selectedColumn);

		ProductStocksTableModel model = (ProductStocksTableModel) tableStocks.getModel();

		// Dependent components are updated only when a cell is actually selected.
		if (selectedColumn >= 0 && selectedRow >= 0) {
			updateColumnStocksDependentComponents(tableStocks.getSelectedColumn());
		}
    }

    private void changePriceMenuItemStocksActionPerformed(ActionEvent evt) {
    	ChangePriceDialog dlg = new ChangePriceDialog(this, true);

		dlg.setTitle(MsgUtils.get("title.change.price.stocks").replace("{CNT}", String.valueOf(tableStocks.getSelectedRowCount())));
		dlg.initialize();
		dlg.setVisible(true);
		if (dlg.getValue() != null) {
			registry.getProductsManager().changePricesStocks(tableStocks, dlg.getValue(), dlg.isByPercent());
		}		
    }

    private void tableGalleryKeyPressed(KeyEvent event) {
		int modelCol;
		int selectedColumn;
		int selectedRow = tableGallery.getSelectedRow();
		GalleryTableModel model;

		selectedColumn = tableGallery.getSelectedColumn();
		modelCol = tableGallery.convertColumnIndexToModel(selectedColumn);
		model = ((GalleryTableModel) tableGallery.getModel());

		if ((event.getKeyCode() == KeyEvent.VK_ENTER)) {
			if (!tableGallery.isEditing()) {
				// Enter starts an edit when none is active and commits the edit otherwise. It is
				// consumed in both cases so the selection does not move.
				tableGallery.editCellAt(tableGallery.getSelectedRow(), tableGallery.getSelectedColumn());
			} else {
				tableGallery.getCellEditor().stopCellEditing();
			}
			event.consume();
			log.debug("enter");
		} else if ((event.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			if (tableGallery.isEditing()) {
				tableGallery.getCellEditor().cancelCellEditing();
			}
			tableGallery.repaint();
			event.consume();
			log.debug("esc");
		} else if (!event.isControlDown() && !tableGallery.isEditing()) {
			tableGallery.editCellAt(tableGallery.getSelectedRow(), tableGallery.getSelectedColumn());
			if ((tableGallery.getEditorComponent() instanceof JTextField)) {
				((JTextField) tableGallery.getEditorComponent()).selectAll();
			}
		}

    }
}
