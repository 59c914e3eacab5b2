package lorlenex.views;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.pushingpixels.flamingo.api.ribbon.JRibbon;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Keys;
import lorlenex.exceptions.ManagerException;
import lorlenex.managers.ClipboardManager;
import lorlenex.managers.UndoManager;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.ProductImage;
import lorlenex.utils.ClipboardUtils;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

/**
 * Main ribbon window. It handles mouse and key events for the products, orders, gallery and stocks
 * tables. Cell values are always read through model row indexes, because the views can be sorted
 * or filtered.
 */
public class MainView extends JRibbonFrame {
    private static Registry registry = Registry.getInstance();
    private ConfigBean cfg = Config.getInstance().getConfigBean();
    private static Log log = LogFactory.getLogger(MainView.class);
    /**
     * Starts at -1. btnAddImagesActionPerformed passes it unchanged to saveImages.
     */
    protected Integer selectedProductId = -1;

    private JPopupMenu popupMenuDefault;
    private JPopupMenu popupMenuStocks;
    public JMenu menuSetCategoryMenuCustom;
    private JTable tableGallery;
    private JTable tableOrders;
    private JTable tableProducts;
    private JTable tableStocks;


        /**
         * Returns early when no cell is selected. A right click shows the context menu. A left
         * click installs column-specific editors and shows the product details. A double click on
         * the description, short description or category column also opens their editor or menu.
         */
        private void tableProductsMouseClicked(MouseEvent event) {
            int selectedRow = tableProducts.getSelectedRow();
            int selectedColumn = tableProducts.getSelectedColumn();
            int modelColumn = tableProducts.convertColumnIndexToModel(selectedColumn);

            if ((selectedRow < 0) || (selectedColumn < 0)) {
                return;
            }

            ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
            // The view row is converted to the model row, so that sorting the table does not pick
            // the wrong product ID.
            Integer id = (Integer) tableModel.getValueAt(tableProducts.convertRowIndexToModel(selectedRow), "ID");
            log.debug(modelColumn);
            if (event.getButton() == MouseEvent.BUTTON3) { // prawa myszka
                int col = tableProducts.columnAtPoint(event.getPoint());
                int row = tableProducts.rowAtPoint(event.getPoint());
                // The selection moves to the clicked cell only when the click falls in another
                // column. A right click inside the selected column keeps the current row
                // selection.
                if (tableProducts.getSelectedColumn()!=col) {
                    // clearSelection clears both rows and columns, so the column and row must be
                    // selected again after it, in this order.
                    tableProducts.clearSelection();
                    tableProducts.addColumnSelectionInterval(col,col);
                    tableProducts.getSelectionModel().setSelectionInterval(row, row);
                    updateColumnDependentComponents(tableProducts.getSelectedColumn());
                }
                popupMenuDefault.show(tableProducts, event.getX(), event.getY());
                log.debug("Right click");

            } else if (event.getButton() == MouseEvent.BUTTON1) { // lewa myszka
                log.debug("Left click");
                // These steps also run on the first click of a double click. The details are
                // therefore already shown when the double-click branch runs.
                this.setTableProductsSpecialEditors(modelColumn, selectedColumn);

                // Pokaz szczegoly
                showProductDetails(id);

                if (event.getClickCount()>1) {
                    // Columns are matched by their model name in ProductsTableModel.COLUMNS. A
                    // renamed column silently stops matching here.
                    if (ProductsTableModel.COLUMNS[modelColumn].equals("Opis")) {
                        editDescription(selectedRow, selectedColumn);
                    } else if (ProductsTableModel.COLUMNS[modelColumn].equals("Krótki opis")) {
                        editShortDescription(selectedRow, selectedColumn);
                    } else if (ProductsTableModel.COLUMNS[modelColumn].equals("Kategoria")) {
                        menuSetCategoryMenuCustom.getPopupMenu()
                                .show(tableProducts, event.getX(), event.getY());
                    }
                    log.debug("Double click");
                    // The special editors installed by the click are removed again once the
                    // double-click action has run.
                    this.resetTableProductsEditors();
                }
        }

    }

    private void tableProductsKeyReleased(KeyEvent event) {
        int row = tableProducts.getSelectedRow();
        ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
        if (row>=0) {
            Integer id = (Integer) tableModel.getValueAt(tableProducts.convertRowIndexToModel(row), "ID");
            showProductDetails(id);
        }
    }

    private void selectColumnMenuItemActionPerformed(ActionEvent event) {
        tableProducts.getSelectionModel().addSelectionInterval(0, tableProducts.getRowCount()-1);
    }

    private void tableProductsMouseMoved(MouseEvent event) {
        // Editors installed on a click are dropped as soon as the mouse moves over the table.
        resetTableProductsEditors();
    }

    private void changePriceMenuItemActionPerformed(ActionEvent event) {
        ChangePriceDialog dialog = new ChangePriceDialog(this, true);
        // {CNT} is replaced by the number of selected rows. For example, 3 selected rows give "3"
        // in the title.
        dialog.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
        dialog.initialize();
        dialog.setVisible(true);
        // A null value leaves all prices unchanged.
        if (dialog.getValue()!=null) {
            registry.getProductsManager().changePrices(tableProducts, dialog.getValue(), dialog.isByPercent());
        }
    }

    /**
     * The size and state are captured now and applied later on the event thread. The stored width
     * and height change only while the frame is not maximized, so the last normal size is kept.
     */
    private void formComponentResized(ComponentEvent event) {
        final JRibbon ribbon = getRibbon();
        final int w = getWidth();
        final int h = getHeight();
        final int state = this.getExtendedState();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (state != Frame.MAXIMIZED_BOTH) {
                    cfg.setAppWidth(w);
                    cfg.setAppHeight(h);
                    cfg.setMaximized(false);
                    // The ribbon is 8 px narrower than the frame, or 2 px narrower when maximized.
                    // For a 1024 px frame that gives 1016 and 1022.
                    ribbon.setSize(w-8, ribbon.getHeight());
                } else {
                    cfg.setMaximized(true);
                    ribbon.setSize(w-8+6, ribbon.getHeight());
                }
            }
        });
        // reset dividers
        cfg.setProductsDividerLocation(null);
        this.setDividersLocation();

    }

    private void tableProductsMousePressed(MouseEvent event) {

    }

    /**
     * Releasing the button also covers selections made by dragging. Column-dependent components
     * and details follow the final selection.
     */
    private void tableProductsMouseReleased(MouseEvent event) {
        int selectedRow = tableProducts.getSelectedRow();
        int selectedColumn = tableProducts.getSelectedColumn();
        int modelColumn = tableProducts.convertColumnIndexToModel(selectedColumn);
        ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
        if ((selectedColumn >= 0) && (selectedRow >= 0)) {
            updateColumnDependentComponents(tableProducts.getSelectedColumn());
            Integer id = (Integer) tableModel.getValueAt(tableProducts.convertRowIndexToModel(selectedRow), "ID");
            showProductDetails(id);
        }
    }

    private void tableProductsKeyPressed(KeyEvent event) {
        int row = tableProducts.getSelectedRow();
        int col = tableProducts.getSelectedColumn();
        int modelColumn = tableProducts.convertColumnIndexToModel(col);
        ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
        // If the table is not editing, Enter starts editing and then acts by editor type. If it is
        // already editing, Enter commits.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // enter
            if (!tableProducts.isEditing()) {
                this.setTableProductsSpecialEditors(tableProducts.convertColumnIndexToModel(tableProducts.getSelectedColumn()), tableProducts.getSelectedColumn());
                tableProducts.editCellAt(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
                // x is the right edge of the cell and y its top edge, so the category menu opens
                // at the cell's top-right corner. A cell at x=200 with width 80 gives x=280.
                int x = (int) tableProducts.getCellRect(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn(), true).getX()+tableProducts.getCellRect(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn(), true).width;
                int y = (int) tableProducts.getCellRect(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn(), true).getY();
                // A combo box is checked first. The three named columns come before the text-field
                // case, so they open their own editor instead of getting select-all.
                if (tableProducts.getEditorComponent() instanceof JComboBox) {
                    ((JComboBox)tableProducts.getEditorComponent()).requestFocus();
                    ((JComboBox)tableProducts.getEditorComponent()).showPopup();
                } else if (tableProducts.getColumnName(tableProducts.getSelectedColumn()).equals("Kategoria")) {
                    menuSetCategoryMenuCustom.getPopupMenu()
                            .show(tableProducts, x, y);
                } else if (tableProducts.getColumnName(tableProducts.getSelectedColumn()).equals("Opis")) {
                    editDescription(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
                } else if (tableProducts.getColumnName(tableProducts.getSelectedColumn()).equals("Krótki opis")) {
                    editShortDescription(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
                } else if (tableProducts.getEditorComponent() instanceof JTextField) {
                    ((JTextField)tableProducts.getEditorComponent()).selectAll();
                } else if (tableProducts.getEditorComponent() instanceof  JCheckBox) {
                    // For a checkbox, Enter toggles it and commits at once, with no second
                    // keypress.
                    boolean selected = ((JCheckBox)tableProducts.getEditorComponent()).isSelected();
                    ((JCheckBox)tableProducts.getEditorComponent()).setSelected(!selected);
                    tableProducts.getCellEditor().stopCellEditing();
                }
            } else {
                tableProducts.getCellEditor().stopCellEditing();
            }
            // Consuming the event keeps JTable's own Enter handling from also running.
            event.consume();
            resetTableProductsEditors();
            log.debug("enter");

        // CTRL-C, CTRL-V
        } else if (event.getKeyCode() == Keys.CTRL_C) {
            ClipboardManager.copy(tableProducts);
            tableProducts.repaint();
            event.consume();
            log.debug("ctrl+c");
        } else if (event.getKeyCode() == Keys.CTRL_V) {
            ClipboardManager.paste(tableProducts);
            tableProducts.repaint();
            event.consume();
            log.debug("ctrl+v");
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape cancels an edit in progress. Only when no edit is running does it clear the
            // table's clipboard state.
            if (tableProducts.isEditing()) {
                tableProducts.getCellEditor().cancelCellEditing();
            } else {
                ClipboardManager.clear(tableProducts);
            }
            tableProducts.repaint();
            event.consume();
            resetTableProductsEditors();
            log.debug("esc");
        } else if (event.getKeyCode() == Keys.CTRL_Z) {
            event.consume();
            if (UndoManager.canUndo()) {
                UndoManager.undo(tableProducts);
            }
            tableProducts.repaint();
            log.debug("ctrl+z");
        } else if (event.getKeyCode() == Keys.CTRL_Y) {
            event.consume();
            if (UndoManager.canRedo()) {
                UndoManager.redo(tableProducts);
            }
            tableProducts.repaint();
            log.debug("ctrl+y");
        } else if (!event.isControlDown() && !tableProducts.isEditing()) {
            tableProducts.editCellAt(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
            if (tableProducts.getEditorComponent() instanceof JTextField) {
                ((JTextField)tableProducts.getEditorComponent()).selectAll();
            }
        }
    }

    private void selectAllActionPerformed(ActionEvent event) {
        int col = tableProducts.getSelectedColumn();
        UndoManager.lock();
        // Each selected row gets true in the selected view column. The writes run between
        // UndoManager.lock and unlock.
        for (int rr : tableProducts.getSelectedRows()) {
            tableProducts.setValueAt(true, rr, col);
        }
        UndoManager.unlock();
    }

    private void unselectAllActionPerformed(ActionEvent event) {
        int col = tableProducts.getSelectedColumn();
        UndoManager.lock();
        for (int rr : tableProducts.getSelectedRows()) {
            tableProducts.setValueAt(false, rr, col);
        }
        UndoManager.unlock();
    }

    private void replace(String txtFind, String txtReplace) {
        registry.getProductsManager().replaceString(txtFind, txtReplace, tableProducts);
    }

    private void menuSearchAndReplaceActionPerformed(ActionEvent event) {
        ReplaceTextDialog dialog = new ReplaceTextDialog(this, true);
        dialog.initialize();
        dialog.setVisible(true);

        final String strFind = dialog.getTxtFind();
        final String strReplace = dialog.getTxtReplace();
        if (dialog.isReplace()) {
            // The replace runs on its own thread, outside the event thread. The search strings are
            // captured as finals before it starts.
            Thread th = new Thread(new Runnable() {

                public void run() {
                    replace(strFind, strReplace);
                }
            });
            th.start();
        }
    }

    private void tableOrdersMouseClicked(MouseEvent event) {
        int selectedRow = tableOrders.getSelectedRow();
        int selectedColumn = tableOrders.getSelectedColumn();
        if ((selectedRow < 0) || (selectedColumn < 0)) {
            return;
        }
        int modelColumn = tableOrders.convertColumnIndexToModel(selectedColumn);
        OrdersTableModel tableModel = (OrdersTableModel) tableOrders.getModel();
        Integer id = (Integer)tableModel.getValueAt(tableOrders.convertRowIndexToModel(selectedRow), "ID");
        if (event.getButton() == MouseEvent.BUTTON1) { // lewa myszka
            log.debug("Left click");
            this.setTableOrdersSpecialEditors(modelColumn, selectedColumn);
            showOrderDetails(id);
            if (event.getClickCount()>1) {
                log.debug("Double click");
                this.resetTableOrdersEditors();
            }
        }
    }

        private void tableOrdersMouseMoved(MouseEvent event) {
        resetTableOrdersEditors();
    }

    private void tableGalleryMouseClicked(MouseEvent event) {
            log.debug("click: " + tableGallery.getSelectedRow() + ", " + tableGallery.getSelectedColumn());
            // Only clicks in the "Usuń" column delete an image, and only after confirmation.
            if (tableGallery.getSelectedColumn() == GalleryTableModel.getColumnPosition("Usuń")) {
                if (DialogUtils.confirm(this, MsgUtils.get("confirm.delete.image"), MsgUtils.get("confirm.delete.image.title"))) {
                    GalleryTableModel tm = (GalleryTableModel) tableGallery.getModel();
                    // The gallery model holds the ID as a String, so it is parsed here.
                    Integer id = Integer.valueOf((String) tm.getValueAt(tableGallery.getSelectedRow(), "ID"));
                    try {
                        log.debug("Remove image: " + tableGallery.getSelectedRow());
                        registry.getProductsManager().setGfxDeleted(id);
                        // The row is removed only after setGfxDeleted succeeds. On
                        // ManagerException the row stays and an error is shown.
                        tm.removeRow(tableGallery.getSelectedRow());
                        registry.getProductsManager().setProductModified();
                    } catch (ManagerException e) {
                        DialogUtils.error(MsgUtils.get("error.cant.remove.image"));
                        BugTracker.getInstance().reportError("Error removing image", getClass(), e);
                    }
                }
            }
    }

    private void tableOrdersKeyPressed(KeyEvent event) {
        int row = tableOrders.getSelectedRow();
        OrdersTableModel tableModel = (OrdersTableModel) tableOrders.getModel();
        // Enter follows the same pattern as in the products table, without the named-column
        // editors.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // enter
            if (!tableOrders.isEditing()) {
                this.setTableOrdersSpecialEditors(tableOrders.convertColumnIndexToModel(tableOrders.getSelectedColumn()), tableOrders.getSelectedColumn());
                tableOrders.editCellAt(tableOrders.getSelectedRow(), tableOrders.getSelectedColumn());
                if (tableOrders.getEditorComponent() instanceof JComboBox) {
                    ((JComboBox)tableOrders.getEditorComponent()).requestFocus();
                    ((JComboBox)tableOrders.getEditorComponent()).showPopup();
                } else if (tableOrders.getEditorComponent() instanceof JTextField) {
                    ((JTextField)tableOrders.getEditorComponent()).selectAll();
                } else if (tableOrders.getEditorComponent() instanceof JCheckBox) {
                    boolean selected = ((JCheckBox)tableOrders.getEditorComponent()).isSelected();
                    ((JCheckBox)tableOrders.getEditorComponent()).setSelected(!selected);
                    tableOrders.getCellEditor().stopCellEditing();
                }
            } else {
                tableOrders.getCellEditor().stopCellEditing();
            }
            event.consume();
            resetTableOrdersEditors();
            log.debug("enter");

        // CTRL-Z, CTRL-Y
        } else if (event.getKeyCode() == Keys.CTRL_Z) {
            event.consume();
            if (UndoManager.canUndo()) {
                UndoManager.undo(tableOrders);
            }
            tableOrders.repaint();
            log.debug("ctrl+z");
        } else if (event.getKeyCode() == Keys.CTRL_Y) {
            event.consume();
            if (UndoManager.canRedo()) {
                UndoManager.redo(tableOrders);
            }
            tableOrders.repaint();
            log.debug("ctrl+y");

        // CTRL-C
        } else if (event.getKeyCode() == Keys.CTRL_C) {
            event.consume();
            ClipboardUtils.copy(tableOrders);
            log.debug("ctrl+c");

        // ESC
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (tableOrders.isEditing()) {
                tableOrders.getCellEditor().cancelCellEditing();
            }
            tableOrders.repaint();
            event.consume();
            resetTableOrdersEditors();
            log.debug("esc");
        }
    }

    private void tableGalleryMouseDragged(MouseEvent event) {
        // Dragging in the gallery always shows the resize cursor.
        tableGallery.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.N_RESIZE_CURSOR));
    }

    private void tableGalleryMousePressed(MouseEvent event) {
            // Pressing in the delete column leaves the cursor as it is.
            if (tableGallery.getSelectedColumn() != GalleryTableModel.getColumnPosition("Usuń")) {
                tableGallery.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.N_RESIZE_CURSOR));
            }
    }

    private void tableProductsFocusLost(FocusEvent event) {
    }

    private void tableProductsCaretPositionChanged(InputMethodEvent event) {
    }

    private void btnAddImagesActionPerformed(ActionEvent event) {
        AddImagesDialog dialog = new AddImagesDialog(this, true);
            dialog.initialize();
            dialog.setVisible(true);

            GalleryTableModel model = (GalleryTableModel) tableGallery.getModel();
            try {
                // Nothing is saved when the dialog returns no images. Saved images are appended,
                // then reordered, and the product is marked modified.
                if (dialog.getImages() != null) {
                    // Zapisz obrazki
                    List<ProductImage> imgs = registry.getProductsManager().saveImages(selectedProductId, dialog.getImages());
                    for (ProductImage img : imgs) {
                        model.addImage(img);
                    }
                    reorderGfx();
                    registry.getProductsManager().setProductModified();
                }
            } catch (Exception e) {
                BugTracker.getInstance().reportError("Error adding images", getClass(), e);
            }
    }

        /**
         * Works like the products click handler, with the stocks popup. A left click on "Usuń"
         * deletes the stock entry after confirmation.
         */
        private void tableStocksMouseClicked(MouseEvent event) {
            int selectedRow = tableStocks.getSelectedRow();
            int selectedColumn = tableStocks.getSelectedColumn();
            if ((selectedRow < 0) || (selectedColumn < 0)) {
                return;
            }
            int modelColumn = tableStocks.convertColumnIndexToModel(selectedColumn);
            ProductStocksTableModel tableModel = (ProductStocksTableModel) tableStocks.getModel();
            Integer selectedIdx = (Integer) tableModel.getValueAt(tableStocks.convertRowIndexToModel(selectedRow), "ID");

            log.debug(modelColumn);
            if (event.getButton() == MouseEvent.BUTTON3) { // prawa myszka
                int col = tableStocks.columnAtPoint(event.getPoint());
                int row = tableStocks.rowAtPoint(event.getPoint());
                if (tableStocks.getSelectedColumn()!=col) {
                    tableStocks.clearSelection();
                    tableStocks.addColumnSelectionInterval(col,col);
                    tableStocks.getSelectionModel().setSelectionInterval(row, row);
                    updateColumnStocksDependentComponents(tableStocks.getSelectedColumn());
                } 
                popupMenuStocks.show(tableStocks, event.getX(), event.getY());
                log.debug("Right click");

            } else if (event.getButton() == MouseEvent.BUTTON1) { // lewa myszka
                log.debug("Left click");
                this.setTableStocksSpecialEditors(modelColumn, selectedColumn);
                log.debug("click: " + tableStocks.getSelectedRow() + ", " + tableStocks.getSelectedColumn());
                if (tableStocks.getSelectedColumn() == ProductStocksTableModel.getColumnPosition("Usuń")) {
                    if (DialogUtils.confirm(this, MsgUtils.get("confirm.delete.product.stock"), MsgUtils.get("confirm.delete.product.stock.title"))) {
                        try {
                            log.debug("Remove stock: " + tableStocks.getSelectedRow());
                            Integer val = (Integer) tableModel.getValueAt(tableStocks.convertRowIndexToModel(selectedRow), "ID");
                            registry.getStocksManager().removeProductStock(val);
                            // The model row is removed only after removeProductStock succeeds,
                            // using the model index that matches the ID read above.
                            tableModel.removeRow(tableStocks.convertRowIndexToModel(selectedRow));
                            registry.getProductsManager().setProductModified();
                        } catch (ManagerException e) {
                            DialogUtils.error(MsgUtils.get("error.remove.stock"));
                            BugTracker.getInstance().reportError("Error removing product stock", getClass(), e);
                        }
                    }
                }
                if (event.getClickCount()>1) {
                    log.debug("Double click");
                    this.resetTableStocksEditors();
                }

            }

    }

    private void tableStocksMouseMoved(MouseEvent event) {
        resetTableStocksEditors();
    }

}
