/*
 * Configures Swing tables: it styles and rewires the header, sizes columns, installs row sorters
 * with numeric comparators, and fits cell editors and renderers to each table model. Header clicks
 * switch sorting off, then either fit a column on a double-click of a border or switch sorting
 * back on, and the header renderer draws the direction icon of the first sort key. Per-model setup
 * reads parallel COLUMNS, EDITORS and RENDERERS arrays and picks a component by string tag. Most
 * setup is deferred with SwingUtilities.invokeLater, so queued tasks run on the event thread in
 * call order. The header tooltip map and the listener flags are static, so every table in the
 * process shares them.
 */
package lorlenex.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.constants.Constants;
import lorlenex.constants.Fonts;
import lorlenex.helpers.renderers.ComboBoxRenderer;
import lorlenex.helpers.renderers.DefaultPriceRenderer;
import lorlenex.helpers.renderers.addimages.AddImagesDefaultCellRenderer;
import lorlenex.helpers.renderers.conflicts.ConflictCheckboxCellRenderer;
import lorlenex.helpers.renderers.conflicts.ConflictDefaultCellRenderer;
import lorlenex.helpers.renderers.gallery.ProductGalleryCenterCellRenderer;
import lorlenex.helpers.renderers.gallery.ProductGalleryDefaultCellRenderer;
import lorlenex.helpers.renderers.orderproducts.OrderProductCenterRenderer;
import lorlenex.helpers.renderers.orderproducts.OrderProductDefaultCellRenderer;
import lorlenex.helpers.renderers.orderproducts.OrderProductFloatRenderer;
import lorlenex.helpers.renderers.orderproducts.OrderProductPriceRenderer;
import lorlenex.helpers.renderers.orderproducts.OrderProductRightRenderer;
import lorlenex.helpers.renderers.orders.OrderCenterRenderer;
import lorlenex.helpers.renderers.orders.OrderCheckboxCellRenderer;
import lorlenex.helpers.renderers.orders.OrderDateRenderer;
import lorlenex.helpers.renderers.orders.OrderDefaultCellRenderer;
import lorlenex.helpers.renderers.orders.OrderDisabledCellRenderer;
import lorlenex.helpers.renderers.orders.OrderFloatRenderer;
import lorlenex.helpers.renderers.orders.OrderPriceRenderer;
import lorlenex.helpers.renderers.orders.OrderStateCellRenderer;
import lorlenex.helpers.renderers.payments.PaymentsDefaultCellRenderer;
import lorlenex.helpers.renderers.products.CenterRenderer;
import lorlenex.helpers.renderers.products.CheckboxCellRenderer;
import lorlenex.helpers.renderers.products.DateRenderer;
import lorlenex.helpers.renderers.products.DisabledCellRenderer;
import lorlenex.helpers.renderers.products.FloatRenderer;
import lorlenex.helpers.renderers.products.PriceRenderer;
import lorlenex.helpers.renderers.products.ProductDefaultCellRenderer;
import lorlenex.helpers.renderers.products.StateCellRenderer;
import lorlenex.helpers.renderers.products.TooltipRenderer;
import lorlenex.helpers.renderers.stocks.ProductStocksCheckboxCellRenderer;
import lorlenex.helpers.renderers.stocks.ProductStocksDefaultCellRenderer;
import lorlenex.helpers.renderers.subiekt.SubiektCheckboxCellRenderer;
import lorlenex.helpers.renderers.subiekt.SubiektDefaultCellRenderer;
import lorlenex.helpers.ui.StyledComboBoxUI;
import lorlenex.listeners.GalleryTableModelListener;
import lorlenex.listeners.OrdersTableModelListener;
import lorlenex.listeners.ProductsTableModelListener;
import lorlenex.listeners.StocksTableModelListener;
import lorlenex.models.tablemodels.ConflictedOrdersTableModel;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.tablemodels.IntegrationCategoriesTableModel;
import lorlenex.models.tablemodels.IntegrationStocksTableModel;
import lorlenex.models.tablemodels.OrdersProductsTableModel;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.tablemodels.SubiektCechyTableModel;
import lorlenex.models.tablemodels.SubiektGrupyTableModel;
import lorlenex.models.tablemodels.WfmagCategoriesTableModel;
import lorlenex.models.vo.Availability;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Delivery;
import lorlenex.models.vo.Producer;
import lorlenex.models.vo.Status;
import lorlenex.models.vo.Tax;
import lorlenex.models.vo.Unit;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.ResourceLoader;
import lorlenex.utils.ViewUtils;

/**
 * Every member is static and no instance is ever needed; the only mutable state is the translation
 * map and the listener flags, which every table in the process shares.
 */
public class TableHelper {

    /**
     * Compared against SortOrder.name() in the header renderer, so each value must equal the enum
     * constant name exactly for its icon to appear.
     */
    public static final String SORT_ASCENDING  = "ASCENDING";
    public static final String SORT_DESCENDING = "DESCENDING";

    /**
     * Used only by the combo box editors, which read their item lists from the session manager at
     * the moment the editor is built.
     */
    private static Registry registry        = Registry.getInstance();
    /**
     * Caught exceptions print their stack trace only when debug logging is on; otherwise they are
     * dropped without trace.
     */
    private static Log      log             = LogFactory.getLogger(TableHelper.class);
    /**
     * These flags are process-wide, not per table or per model: once the products or orders
     * handler has been added for one table, later calls add nothing, even for another table with a
     * different model.
     */
    private static boolean  listenerProductsAdded = false;
    private static boolean  listenerOrdersAdded   = false;
    private static boolean  listenerProductStockAdded   = false;
    private static boolean  listenerProductGalleryAdded   = false;

    /**
     * Maps a header label to the tooltip text shown for it; a label with no entry shows itself as
     * its tooltip.
     */
    private final static Map<String, String> headersTranslations = new HashMap<String, String>();

    /**
     * A second call with the same name replaces the earlier translation.
     */
    public static void addTranslation(String name, String translation) {
        headersTranslations.put(name, translation);
    }

    /**
     * Falls back to the label itself, so an untranslated header still gets a tooltip equal to its
     * visible text.
     */
    public static String getHeaderTranslation(String label) {
        if (headersTranslations.containsKey(label)) return headersTranslations.get(label);
        return label;
    }

    /**
     * Widens or narrows one column to the width of its widest rendered cell and takes the
     * difference out of the columns to its right. Auto-resize is switched off while preferred
     * widths are set so the table does not spread each change on its own, and it ends as
     * AUTO_RESIZE_SUBSEQUENT_COLUMNS whatever mode the table had before.
     */
    private static void resizeColumnToFit(JTable table, int column) {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel model = table.getTableHeader().getColumnModel();
        // The two-argument overload renders every row, so the cost grows with the row count.
        int width = getPreferredColumnWidth(model.getColumn(column), table);
        // The change is split evenly between this column and those after it, with integer
        // division. Example: five columns, column 1 is 80 wide and needs 140: dx = 60 / (5 - 1) =
        // 15, so columns 2, 3 and 4 each lose 15. The divisor is at least 1 because column is
        // below the column count.
        int dx = (width - model.getColumn(column).getWidth()) / (model.getColumnCount() - column);
        // Columns to the left are pinned at their current width so they do not move when the mode
        // is restored.
        for (int i = 0; i < column; i++) {
            int tmpWidth = model.getColumn(i).getWidth();
            model.getColumn(i).setPreferredWidth(tmpWidth);
        }
        // Each column to the right gives up dx; a negative dx, when the target column shrinks,
        // gives them width instead.
        for (int i = column + 1; i < model.getColumnCount(); i++) {
            int tmpWidth = model.getColumn(i).getWidth();
            model.getColumn(i).setPreferredWidth(tmpWidth - dx);
        }
        model.getColumn(column).setPreferredWidth(width);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        log.debug("resize");
    }

    /**
     * Call after the table's row sorter is set if sort icons should appear. Calling it again adds
     * another click adapter, because the earlier one is taken out and put back with the other
     * listeners.
     */
    public static void stylizeTableHeader(final JTable table) {

        // focus gained or lost
        final boolean focus = table.getTableHeader().hasFocus();

        // stylize table header
        table.getTableHeader()
                .setBorder(new LineBorder(Colors.tableHeaderBorder));

        // set table header preffered size
        table.getTableHeader().setPreferredSize(
                new Dimension(table.getTableHeader().getWidth(), Constants.TABLE_ROW_HEIGHT));

        // set font to table header
        table.getTableHeader().setFont(Fonts.tableHeaderFont);

        // get all mouse listeners
        List<MouseListener> listeners = new LinkedList<MouseListener>();
        // Takes out every existing listener, including the header UI's own resize and sort
        // handler, and keeps them, so the adapter below is registered before them and they are put
        // back afterwards.
        while (table.getTableHeader().getMouseListeners().length > 0) {
            MouseListener m = table.getTableHeader().getMouseListeners()[0];
            listeners.add(m);
            table.getTableHeader().removeMouseListener(m);
        }

        // set table column resize event
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            // Sorting is first switched off on every column so that a click meant for a column
            // border does not also toggle the sort order. It is switched back on only when the
            // cursor is not the resize cursor. A single click on a border leaves sorting off until
            // a later click away from any border.
            @Override
            public void mouseClicked(MouseEvent evt) {
                TableColumnModel colModel = table.getTableHeader().getColumnModel();
                // Shifting x five pixels left makes a click just right of a border resolve to the
                // column on the border's left, which is the column the resize cursor refers to.
                int index = colModel.getColumnIndexAtX(evt.getX() - 5);
                // The table's sorter must be a TableRowSorter or the cast throws; tables without a
                // sorter skip all of this.
                final TableRowSorter sorter = (TableRowSorter) table.getRowSorter();
                if (null != sorter) {
                    for (int i = 0; i < colModel.getColumnCount(); i++) {
                        // setSortable takes model indexes, hence the conversion from each view
                        // column.
                        sorter.setSortable(colModel.getColumn(i).getModelIndex(), false);
                    }
                    log.debug("sort off");
                    if (
                            evt.getClickCount() == 2
                                    && table.getTableHeader().getCursor().getType() == Cursor.E_RESIZE_CURSOR
                            ) {
                        // A double-click on a border fits the column to the left of that border to
                        // its content.
                        resizeColumnToFit(table, index);
                    } else if (table.getTableHeader().getCursor().getType() != Cursor.E_RESIZE_CURSOR) {
                        // A click away from any border makes every column sortable again, so the
                        // header's own handling can sort on it.
                        for (int i = 0; i < colModel.getColumnCount(); i++) {
                            sorter.setSortable(colModel.getColumn(i).getModelIndex(), true);
                        }
                        if (table.getModel() instanceof ProductsTableModel) {

                        }
                    }
                }
            }
        });

        // add all mouse listeners
        for (MouseListener m : listeners) {
            // Puts the original listeners back after the new adapter, restoring resize and sort
            // handling.
            table.getTableHeader().addMouseListener(m);
        }

        // stylize table header columns
        table.getTableHeader().setDefaultRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(final JTable table,
                                                           Object arg1, boolean arg2, boolean arg3, int arg4,
                                                           final int column) {

                // A fresh label is made for each header cell on each paint; header values must be
                // Strings or the cast throws.
                JLabel label = new JLabel((String) arg1);

                // add border
                label.setBorder(new LineBorder(Color.white, 2));

                // set horizontal aligment
                label.setHorizontalAlignment(SwingConstants.CENTER);

                // is focus gained or lost / not from current table
                if (focus) {
                    // The colour comes from the focus snapshot taken when the header was styled,
                    // not from focus at paint time.
                    label.setBackground(Colors.tableHeader);
                } else {
                    label.setBackground(Colors.tableHeaderFocus);
                }

                label.setForeground(Color.black);

                // set proper aligment icon to sorter
                label.setHorizontalTextPosition(SwingConstants.LEFT);

                // set tooltip
                label.setToolTipText(getHeaderTranslation((String) arg1));

                // show the sort direction icon on the first sort key's column
                if (null != table)
                {
                    // The null-table case comes from width measuring, which renders header text
                    // with no table. Only the first sort key gets an icon, and only on the column
                    // whose model index matches that key.
                    if (null != table.getRowSorter()
                            && null != table.getRowSorter().getSortKeys()
                            && table.getRowSorter().getSortKeys().size() > 0) {
                        try {
                            // Sort keys hold model indexes, so the view column being painted is
                            // converted before comparing.
                            if ((table.getRowSorter().getSortKeys().get(0))
                                    .getColumn() == table.convertColumnIndexToModel(column)) {
                                // The order is matched by enum name; UNSORTED matches neither
                                // constant and gets no icon.
                                if (((RowSorter.SortKey) table.getRowSorter()
                                        .getSortKeys().get(0)).getSortOrder().name()
                                        .equals(SORT_ASCENDING)) {
                                    // The icon is loaded from the classpath on every paint of the
                                    // sorted column's header.
                                    label.setIcon(new ImageIcon(ResourceLoader.getBinaryResource(
                                            "lorlenex/resources/icons/sort/asc.png")));
                                } else if (((RowSorter.SortKey) table
                                        .getRowSorter().getSortKeys().get(0)).getSortOrder()
                                        .name().equals(SORT_DESCENDING)) {
                                    label.setIcon(new ImageIcon(ResourceLoader.getBinaryResource(
                                            "lorlenex/resources/icons/sort/desc.png")));
                                }
                            }
                        } catch (Exception e) {
                            // Any failure leaves the label without an icon and only prints at
                            // debug level.
                            if (log.isDebugEnabled()) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                return label;
            }
        });

    }

    /**
     * Saved widths are used only when there is one per column name. Example: ten names and ten
     * widths use the config path, while nine widths, or null, compute every width from longValues.
     * Both paths are deferred to the event thread.
     */
    public static void initWidths(final JTable table, final Object[] longValues, final String[] cols, final int[] widths) {
        if (null != widths && widths.length == cols.length) {
            initWidthsFromConfig(table, longValues, widths);
        } else {
            initWidthsDefault(table, longValues);
        }
    }
    
    /**
     * Measures a column as the wider of its header text and one sample long value, rather than
     * scanning rows. The sample is drawn by the table's default renderer for the column class, not
     * by any renderer set on the column.
     */
    private static int getPreferredColumnWidth(TableColumn tableColumn, JTable table, Object[] longValues){
        Object value = null; // value to display
        int m = 0, n = 0; // row m, col n
        Component comp = null;
        
        // get width of column header
        TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
        // The header renderer gets a null table here, which is why the styled renderer checks for
        // null before reading sort keys.
        comp = renderer.getTableCellRendererComponent(null, tableColumn.getHeaderValue(), false, false, 0, 0);
        int cellWidth = comp.getPreferredSize().width;
        int headerWidth = cellWidth;
        
        try{
            renderer = table.getDefaultRenderer(table.getModel().getColumnClass(tableColumn.getModelIndex()));
            
            // longValues is indexed by model index. A missing entry or a renderer failure drops
            // into the catch, and the header width alone is returned.
            int cmax = renderer.getTableCellRendererComponent(table, longValues[tableColumn.getModelIndex()], false, false, 0, tableColumn.getModelIndex()).getPreferredSize().width;
          
          return Math.max(headerWidth, cmax);
          
        }catch(Exception e){
            if(log.isDebugEnabled()) e.printStackTrace();
        }
        return headerWidth;
    }
    
    /**
     * Measures a column as the widest of its header text plus 12 pixels and every rendered cell
     * plus 4. Example: header 60 and widest cell 90 give max(72, 94) = 94. Cells use
     * table.getCellRenderer, so renderers set on the column are counted.
     */
    private static int getPreferredColumnWidth(TableColumn col, JTable table){
        int m = 0, n = 0; // row m, col n
        int cmax = 0; // maximum cell width
        
        // get width of column header
        TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
        Component comp = renderer.getTableCellRendererComponent(null, col.getHeaderValue(), false, false, 0, 0);
        
        int headerWidth = comp.getPreferredSize().width + 12; // get width of column header
        try{
            // Rows are read from the model, so sorting does not change the result. A failure in
            // any row stops the scan, and the widest cell seen so far is kept.
            for (m = 0; m < table.getModel().getRowCount(); m++) {
              // get the cell value at row m, col col.getModelIndex()
              Object value = table.getModel().getValueAt(m, col.getModelIndex());
              
              // column index must be view column
              renderer = table.getCellRenderer(m, table.convertColumnIndexToView(col.getModelIndex()));
              // Renderers take view column indexes, so the model index is converted. A column
              // removed from view converts to -1, which fails and ends the scan.
              comp = renderer.getTableCellRendererComponent(table, value, false, false, m, table.convertColumnIndexToView(col.getModelIndex()));
              int cellWidth = comp.getPreferredSize().width;
              cmax = cellWidth > cmax ? cellWidth : cmax; // get maximum width up to now
            }
        }catch(Exception e){
            if(log.isDebugEnabled()) e.printStackTrace();
        }
        log.debug(cmax);
        return Math.max(headerWidth, cmax + 4); // add some margin
    }
    
    
    
    /**
     * Deferred so it runs after tasks already queued on the event thread, such as renderer setup
     * queued earlier in the same event.
     */
    public static void initWidthsDefault(final JTable table, final Object[] longValues) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A table with no columns is left untouched.
                if (table.getColumnCount() > 0) {
                    Object value = null; // value to display
                    int c = 0;
 
                    // Walks the view's columns, so hidden columns keep whatever width they had.
                    // Each column has its own try, so one failure does not stop the rest.
                    for (Enumeration e = table.getColumnModel().getColumns(); e.hasMoreElements();) {
                        try {
                            TableColumn column = ((TableColumn) e.nextElement());
                            column.setPreferredWidth(getPreferredColumnWidth(column, table, longValues));
                        } catch (Exception ex) {
                            if (log.isDebugEnabled()) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Saved widths are indexed by model index, so they follow a column even when the view reorders
     * it. A stored 0 means no saved width and falls back to the long-value measure. Example:
     * widths {120, 0, 80} give model column 1 a computed width.
     */
    private static void initWidthsFromConfig(final JTable table, final Object[] longValues, final int[] widths) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (table.getColumnCount() > 0) {
                    Object value = null; // value to display
                    for (Enumeration e = table.getColumnModel().getColumns(); e.hasMoreElements();) {
                        try {
                            TableColumn column = ((TableColumn) e.nextElement());
                            // An index past the end of widths throws, and that column keeps its
                            // current width.
                            Integer width = widths[column.getModelIndex()];
                            if (null == width || width == 0) {
                                width = getPreferredColumnWidth(column, table, longValues);
                                log.debug("width [default]: " + width);
                            }
                            column.setPreferredWidth(width);
                            log.debug("width: " + width);
                        } catch (Exception ex) {
                            if (log.isDebugEnabled()) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the column from the table view and marks it hidden in the products model.
     */
	public static void removeColumn(JTable table, String column) {
        // getColumn throws when no view column has this identifier. The model is then not marked
        // hidden, because the flag is set only after the removal succeeds.
        try {
            TableColumn tableColumn = table.getColumn(column);
            table.getColumnModel().removeColumn(tableColumn);
            ProductsTableModel.setVisible(column, false);
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a products column again: it builds a view column for the name's model position, sizes
     * it from the long value, appends it, marks it visible, moves it into place, then redoes
     * editors, renderers and widths for the whole table. The table's model must be a
     * ProductsTableModel or the cast throws.
     */
    public static void addColumn(JTable table, String column) {

        // The model position becomes the new column's model index and also indexes LONG_VALUES.
        int pos = ProductsTableModel.getColumnPosition(column);

        TableColumn col = new TableColumn(pos);
        col.setHeaderValue(column);

        Component c = table
                .getDefaultRenderer(table.getModel().getColumnClass(pos))
                .getTableCellRendererComponent(table, ProductsTableModel.LONG_VALUES[pos], false, false, 0, pos);
        // This width is provisional; the initWidths call below replaces it with the saved or
        // computed width once the deferred task runs.
        col.setPreferredWidth(c.getPreferredSize().width);

        table.getColumnModel().addColumn(col);

        // set visible
        ProductsTableModel m = (ProductsTableModel) table.getModel();

        // The visibility flag is static on ProductsTableModel, so it is set for the whole products
        // table, not for this one instance.
        ProductsTableModel.setVisible(column, true);

        int relativePos = m.getRelativeColumnPosition(column);
        // addColumn always appends, so the new column is moved from the last view index to the
        // view position the model reports for it.
        table.getColumnModel().moveColumn(table.getColumnCount() - 1, relativePos);

        // set editors & renderers!
        setTableProductsEditorsAndRenderers(table);

        // Queued after the renderer task, so widths are set once that task has run.
        initWidths(table, ProductsTableModel.LONG_VALUES, ProductsTableModel.COLUMNS, Config.getInstance().getConfigBean()
                .getProductsColumnsWidths());
    }

    /**
     * Deferred so the row count includes rows added earlier in the same event. The row index
     * equals the row count, one past the last row, and JTable returns a rectangle at the table's
     * full height for it, so the view scrolls to the very bottom.
     */
    public static void scrollTableToBottom(final JTable table) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Rectangle visibleRect = table.getCellRect(
                        table.getRowCount(), 0, true);
                table.scrollRectToVisible(visibleRect);
            }
        });
    }

    /**
     * Adds the listener for the first table passed only; every later call does nothing because the
     * flag never resets.
     */
    public static void addTableProductsChangeEventHandler(final JTable table) {
        if(!listenerProductsAdded){
            ((ProductsTableModel) table.getModel()).addTableModelListener(new ProductsTableModelListener(table));
            listenerProductsAdded = true;
        }
    }
    
    /**
     * Same once-per-process guard as the products handler.
     */
    public static void addTableOrdersChangeEventHandler(final JTable table) {
        if(!listenerOrdersAdded){
            ((OrdersTableModel) table.getModel()).addTableModelListener(new OrdersTableModelListener(table));
            listenerOrdersAdded = true;
        }
    }
    
    /**
     * No guard here: each call adds another listener to the model, so calling twice for one model
     * makes each change reach two listeners.
     */
    public static void addProductStockChangeEventHandler(final JTable table) {
        ((ProductStocksTableModel) table.getModel()).addTableModelListener(new StocksTableModelListener(table));
        listenerProductStockAdded = true;
    }
    
    public static void addProductGalleryChangeEventHandler(final JTable table) {
        ((GalleryTableModel) table.getModel()).addTableModelListener(new GalleryTableModelListener(table));
        listenerProductGalleryAdded = true;
    }
    
    /**
     * The column model is captured when the task is built, at call time, not when it runs.
     * COLUMNS, EDITORS and RENDERERS are parallel arrays in model order, and each name is looked
     * up in the view to get its current position.
     */
    public static void setTableProductsEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            // A name with no view column, because it is hidden, makes getColumnIndex throw, and
            // the catch skips that column.
            for (int i = 0; i < ProductsTableModel.COLUMNS.length; i++) {
                // string or float
                try{
                    int index = columnModel.getColumnIndex(ProductsTableModel.COLUMNS[i]);
                    // Only the "text" and "float" tags install an editor; any other tag keeps the
                    // column's current editor.
                    if (ProductsTableModel.EDITORS[i].equals("text")) {
                        setTextEditor(index, columnModel);
                    } else if (ProductsTableModel.EDITORS[i].equals("float")) {
                        setFloatingPointEditor(index, columnModel);
                    }
                    
                    // An unknown renderer tag keeps the column's current renderer.
                    if (ProductsTableModel.RENDERERS[i].equals("center")) {
                        columnModel.getColumn(index).setCellRenderer(new CenterRenderer());
                    } else if (ProductsTableModel.RENDERERS[i].equals("price")) {
                        columnModel.getColumn(index).setCellRenderer(new PriceRenderer());
                    } else if (ProductsTableModel.RENDERERS[i].equals("float")) {
                        columnModel.getColumn(index).setCellRenderer(new FloatRenderer());
                    } else if (ProductsTableModel.RENDERERS[i].equals("disabled")) {
                        columnModel.getColumn(index).setCellRenderer(new DisabledCellRenderer());
                    } else if (ProductsTableModel.RENDERERS[i].equals("default")) {
                        columnModel.getColumn(index).setCellRenderer(new ProductDefaultCellRenderer());
                    } else if (ProductsTableModel.RENDERERS[i].equals("date")){
                        columnModel.getColumn(index).setCellRenderer(new DateRenderer());
                    } else if (ProductsTableModel.RENDERERS[i].equals("checkbox")){
                        columnModel.getColumn(index).setCellRenderer(new CheckboxCellRenderer());
                    } else if (ProductsTableModel.RENDERERS[i].equals("state")) {
                        columnModel.getColumn(index).setCellRenderer(new StateCellRenderer());    
                    } else if (ProductsTableModel.RENDERERS[i].equals("tooltip")) {
                        columnModel.getColumn(index).setCellRenderer(new TooltipRenderer());
                    }
                }catch(Exception e){
                    // omit all other errors!
                }
            }
      }});
    }
    
    
    /**
     * Numeric columns need their own comparator because the sorter would otherwise compare their
     * text. Example: "10.5" and "9" sort with "10.5" first as text but after "9" as numbers.
     * Sorting changes are not applied on updates, so an edited row stays where it is until the
     * user sorts again.
     */
    public static void createProductsRowSorter(final JTable table){
        final TableRowSorter sorter = new TableRowSorter<TableModel>(table.getModel());

        final Comparator<String> comparator = new Comparator<String>() {
            // Cell values in these columns must be Strings, or the cast inside the sorter throws
            // when rows are compared.
            public int compare(String s1, String s2) {
          Double n1 = Double.valueOf(PriceUtils.parseFloat(s1));
          Double n2 = Double.valueOf(PriceUtils.parseFloat(s2));
          return n1.compareTo(n2);
        }
        };
        
        // Comparators and sortable flags are keyed by model index, taken from the column name's
        // position in the products model.
        sorter.setComparator(ProductsTableModel.getColumnPosition("Cena"), comparator);
        sorter.setComparator(ProductsTableModel.getColumnPosition("Magazyn"), comparator);        
        sorter.setComparator(ProductsTableModel.getColumnPosition("Cena w in. skl."), comparator);
        sorter.setComparator(ProductsTableModel.getColumnPosition("Waga"), comparator);
        
        // These text columns cannot be sorted at all.
        sorter.setSortable(ProductsTableModel.getColumnPosition("Opis"), false);
        sorter.setSortable(ProductsTableModel.getColumnPosition("Kr\u00f3tki opis"), false);
        
        // Without this, each model update would re-sort the rows.
        sorter.setSortsOnUpdates(false);
        // Setting the sorter replaces any earlier one on the table, along with its sort keys.
        table.setRowSorter(sorter);
    }
    
    /**
     * Only the total column is compared as a number; other columns use the sorter's default
     * comparison.
     */
    public static void createOrdersRowSorter(final JTable table){
        final TableRowSorter sorter = new TableRowSorter<TableModel>(table.getModel());

        final Comparator<String> comparator = new Comparator<String>() {
            public int compare(String s1, String s2) {
          Double n1 = Double.valueOf(PriceUtils.parseFloat(s1));
          Double n2 = Double.valueOf(PriceUtils.parseFloat(s2));
          return n1.compareTo(n2);
        }
        };
        
        sorter.setComparator(OrdersTableModel.getColumnPosition("Suma"), comparator);
        table.setRowSorter(sorter);
    }
    
    public static void createStocksRowSorter(final JTable table){
        final TableRowSorter sorter = new TableRowSorter<TableModel>(table.getModel());

        final Comparator<String> comparator = new Comparator<String>() {
            public int compare(String s1, String s2) {
                Double n1 = Double.valueOf(PriceUtils.parseFloat(s1));
                Double n2 = Double.valueOf(PriceUtils.parseFloat(s2));
                return n1.compareTo(n2);
            }
            
        };
        
        sorter.setComparator(ProductStocksTableModel.getColumnPosition("Magazyn"), comparator);
        sorter.setSortable(ProductStocksTableModel.getColumnPosition("Usu\u0144"), false);
        table.setRowSorter(sorter);
    }
    
    /**
    * Product conflicts
    */
    public static void createConflictedProductsRowSorter(final JTable table) {
        // No comparators are set, so the sorter uses its default per-column comparison.
        final TableRowSorter sorter = new TableRowSorter<TableModel>(table.getModel());
        table.setRowSorter(sorter);        
    }
    
    /**
    * Orders conflicts
    */
    public static void createConflictedOrdersRowSorter(final JTable table) {
        // Same default sorter as for product conflicts.
        final TableRowSorter sorter = new TableRowSorter<TableModel>(table.getModel());
        table.setRowSorter(sorter);        
    }
    
    /**
     * The text editor is installed at view position i, the model order, while the renderer goes to
     * the column found by name. The two land on the same column only while the view keeps the
     * COLUMNS order.
     */
    public static void setTableGalleryEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < GalleryTableModel.COLUMNS.length; i++) {
                // string or float
                try{
                    if (GalleryTableModel.EDITORS[i].equals("text")) {
                        setTextEditor48(i, columnModel);
                    }
                    
                    int index = columnModel.getColumnIndex(GalleryTableModel.COLUMNS[i]);
                    // Any tag other than "center" gets the default gallery renderer.
                    if (GalleryTableModel.RENDERERS[i].equals("center")) {
                        columnModel.getColumn(index).setCellRenderer(new ProductGalleryCenterCellRenderer());
                    } else {
                        columnModel.getColumn(index).setCellRenderer(new ProductGalleryDefaultCellRenderer());
                    }
                }catch(Exception e){
                    // omit all other errors!
                }
            }
      }});
    }
    
    /**
     * Every view column gets the same renderer and keeps its existing editor.
     */
    public static void setTableOrdersProductsEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                columnModel.getColumn(i).setCellRenderer(new OrderProductDefaultCellRenderer());
            }
      }});
    }
    
    /**
     * Every view column gets the same renderer and the 48 text editor, installed by view position.
     */
    public static void setTableAddImagesEditorsAndRenderers(final JTable table){
        SwingUtilities.invokeLater(new Runnable() {
            protected TableColumnModel columnModel = table.getColumnModel();
            public void run() {
                for (int i = 0; i < columnModel.getColumnCount(); i++) {
                    columnModel.getColumn(i).setCellRenderer(new AddImagesDefaultCellRenderer());
                    setTextEditor48(i, columnModel);
                }
          }});
    }
    
    /**
     * Renderers are found by each orders column name. A hidden column throws at the lookup and is
     * skipped.
     */
    public static void setTableOrdersEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < OrdersTableModel.COLUMNS.length; i++) {
                // string or float
                try{
                    int index = columnModel.getColumnIndex(OrdersTableModel.COLUMNS[i]);
                    if (ProductsTableModel.EDITORS[i].equals("text")) {
                        setTextEditor(index, columnModel);
                    } else if (ProductsTableModel.EDITORS[i].equals("float")) {
                        setFloatingPointEditor(index, columnModel);
                    }
                    
                    // "order_status" gets the same renderer as "default"; an unknown tag keeps the
                    // current renderer.
                    if (OrdersTableModel.RENDERERS[i].equals("center")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderCenterRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("price")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderPriceRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("float")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderFloatRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("disabled")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderDisabledCellRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("default")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderDefaultCellRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("date")){
                        columnModel.getColumn(index).setCellRenderer(new OrderDateRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("checkbox")){
                        columnModel.getColumn(index).setCellRenderer(new OrderCheckboxCellRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("order_status")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderDefaultCellRenderer());
                    } else if (OrdersTableModel.RENDERERS[i].equals("state")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderStateCellRenderer());
                    }
                }catch(Exception e){
                    // omit all other errors!
                }
            }
      }});
    }
    
    /**
     * Only the "checkbox" tag gets its own renderer; every other tag, known or not, gets the
     * default stocks renderer.
     */
    public static void setTableStocksEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < ProductStocksTableModel.COLUMNS.length; i++) {
                // string or float
                try{
                    int index = columnModel.getColumnIndex(ProductStocksTableModel.COLUMNS[i]);
                    if (ProductStocksTableModel.EDITORS[i].equals("text")) {
                        setTextEditor(index, columnModel);
                    } else if (ProductStocksTableModel.EDITORS[i].equals("float")) {
                        setFloatingPointEditor(index, columnModel);
                    }
                    
                    if (ProductStocksTableModel.RENDERERS[i].equals("center")) {
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksDefaultCellRenderer());
                    } else if (ProductStocksTableModel.RENDERERS[i].equals("price")) {
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksDefaultCellRenderer());
                    } else if (ProductStocksTableModel.RENDERERS[i].equals("float")) {
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksDefaultCellRenderer());
                    } else if (ProductStocksTableModel.RENDERERS[i].equals("disabled")) {
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksDefaultCellRenderer());
                    } else if (ProductStocksTableModel.RENDERERS[i].equals("default")) {
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksDefaultCellRenderer());
                    } else if (ProductStocksTableModel.RENDERERS[i].equals("date")){
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksDefaultCellRenderer());
                    } else if (ProductStocksTableModel.RENDERERS[i].equals("checkbox")){
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksCheckboxCellRenderer());
                    } else {
                        columnModel.getColumn(index).setCellRenderer(new ProductStocksDefaultCellRenderer());
                    }
                }catch(Exception e){
                    // omit all other errors!
                }
            }
      }});
    }
    
    /**
     * Any tag other than center, right, price or float falls through to the default order-product
     * renderer.
     */
    public static void setTableOrderProductsEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < OrdersProductsTableModel.COLUMNS.length; i++) {
                try{
                    int index = columnModel.getColumnIndex(OrdersProductsTableModel.COLUMNS[i]);
                    // string or float
                    if (OrdersProductsTableModel.EDITORS[i].equals("text")) {
                        setTextEditor(index, columnModel);
                    } else if (OrdersProductsTableModel.EDITORS[i].equals("float")) {
                        setFloatingPointEditor(index, columnModel);
                    }
                    
                    if (OrdersProductsTableModel.RENDERERS[i].equals("center")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderProductCenterRenderer());
                    } else if (OrdersProductsTableModel.RENDERERS[i].equals("right")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderProductRightRenderer());    
                    } else if (OrdersProductsTableModel.RENDERERS[i].equals("price")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderProductPriceRenderer());
                    } else if (OrdersProductsTableModel.RENDERERS[i].equals("float")) {
                        columnModel.getColumn(index).setCellRenderer(new OrderProductFloatRenderer());
                    } else {
                        columnModel.getColumn(index).setCellRenderer(new OrderProductDefaultCellRenderer());
                    }
                }catch(Exception e){
                    // omit all other errors!
                }
            }
      }});
    }
    
    /**
     * Every view column gets the conflict renderer, whatever its model.
     */
    public static void setTableProductsConflictsEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                columnModel.getColumn(i).setCellRenderer(new ConflictDefaultCellRenderer());
            }
      }});
    }
    
    /**
     * Every view column gets the payments renderer and keeps its editor.
     */
    public static void setTablePaymentsEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                columnModel.getColumn(i).setCellRenderer(new PaymentsDefaultCellRenderer());
            }
      }});
    }
    
    /**
     * The loop runs over the view's column count but indexes the model arrays, so the view must
     * not have more columns than COLUMNS. There is no try, so a failed lookup ends the task on the
     * event thread and leaves the remaining columns as they were.
     */
    public static void setTableSubiektGrupyEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                int index = columnModel.getColumnIndex(SubiektGrupyTableModel.COLUMNS[i]);
                
                // string or float
                if (SubiektGrupyTableModel.EDITORS[i].equals("text")) {
                    setTextEditor(index, columnModel);
                    
                } else if (SubiektGrupyTableModel.EDITORS[i].equals("float")) {
                    setFloatingPointEditor(index, columnModel);
                } else if (SubiektGrupyTableModel.EDITORS[i].equals("chceckbox")) {
                    setCheckboxEditor(index, columnModel);
                }
                
                // Only "checkbox" gets the checkbox renderer; every other tag gets the default
                // renderer.
                if (SubiektGrupyTableModel.RENDERERS[i].equals("checkbox")) {
                    columnModel.getColumn(index).setCellRenderer(new SubiektCheckboxCellRenderer());
                } else {
                    columnModel.getColumn(index).setCellRenderer(new SubiektDefaultCellRenderer());
                }
            }
      }});
    }
    
    /**
     * Same scheme as the Subiekt groups table, applied to WfmagCategoriesTableModel's arrays.
     */
    public static void setTableWfmagGrupyEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                int index = columnModel.getColumnIndex(WfmagCategoriesTableModel.COLUMNS[i]);
                
                // string or float
                if (WfmagCategoriesTableModel.EDITORS[i].equals("text")) {
                    setTextEditor(index, columnModel);
                    
                } else if (WfmagCategoriesTableModel.EDITORS[i].equals("float")) {
                    setFloatingPointEditor(index, columnModel);
                } else if (WfmagCategoriesTableModel.EDITORS[i].equals("chceckbox")) {
                    setCheckboxEditor(index, columnModel);
                }
                
                if (WfmagCategoriesTableModel.RENDERERS[i].equals("checkbox")) {
                    columnModel.getColumn(index).setCellRenderer(new SubiektCheckboxCellRenderer());
                } else {
                    columnModel.getColumn(index).setCellRenderer(new SubiektDefaultCellRenderer());
                }
            }
      }});
    }
    
    /**
     * Same scheme as the Subiekt groups table, applied to SubiektCechyTableModel's arrays.
     */
    public static void setTableSubiektCechyEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                int index = columnModel.getColumnIndex(SubiektCechyTableModel.COLUMNS[i]);
                
                // string or float
                if (SubiektCechyTableModel.EDITORS[i].equals("text")) {
                    setTextEditor(index, columnModel);
                    
                } else if (SubiektCechyTableModel.EDITORS[i].equals("float")) {
                    setFloatingPointEditor(index, columnModel);
                } else if (SubiektCechyTableModel.EDITORS[i].equals("chceckbox")) {
                    setCheckboxEditor(index, columnModel);
                }
                
                if (SubiektCechyTableModel.RENDERERS[i].equals("checkbox")) {
                    columnModel.getColumn(index).setCellRenderer(new SubiektCheckboxCellRenderer());
                } else {
                    columnModel.getColumn(index).setCellRenderer(new SubiektDefaultCellRenderer());
                }
            }
      }});
    }
    
    /**
     * Same scheme as the Subiekt groups table, applied to IntegrationStocksTableModel's arrays.
     */
    public static void setTableIntegrationStocksEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                int index = columnModel.getColumnIndex(IntegrationStocksTableModel.COLUMNS[i]);
                
                // string or float
                if (IntegrationStocksTableModel.EDITORS[i].equals("text")) {
                    setTextEditor(index, columnModel);
                    
                } else if (IntegrationStocksTableModel.EDITORS[i].equals("float")) {
                    setFloatingPointEditor(index, columnModel);
                } else if (IntegrationStocksTableModel.EDITORS[i].equals("chceckbox")) {
                    setCheckboxEditor(index, columnModel);
                }
                
                if (IntegrationStocksTableModel.RENDERERS[i].equals("checkbox")) {
                    columnModel.getColumn(index).setCellRenderer(new SubiektCheckboxCellRenderer());
                } else {
                    columnModel.getColumn(index).setCellRenderer(new SubiektDefaultCellRenderer());
                }
            }
      }});
    }
    
    /**
     * Adds the "price_type_add" editor tag and the "price" renderer tag to the Subiekt groups
     * scheme.
     */
    public static void setTableIntegrationCategoriesEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                int index = columnModel.getColumnIndex(IntegrationCategoriesTableModel.COLUMNS[i]);
                
                // string or float
                if (IntegrationCategoriesTableModel.EDITORS[i].equals("text")) {
                    setTextEditor(index, columnModel);
                    
                } else if (IntegrationCategoriesTableModel.EDITORS[i].equals("float")) {
                    setFloatingPointEditor(index, columnModel);
                } else if (IntegrationCategoriesTableModel.EDITORS[i].equals("chceckbox")) {
                    setCheckboxEditor(index, columnModel);
                } else if (IntegrationCategoriesTableModel.EDITORS[i].equals("price_type_add")) {
                    setPriceAddTypeEditor(index, columnModel);
                }
                
                if (IntegrationCategoriesTableModel.RENDERERS[i].equals("checkbox")) {
                    columnModel.getColumn(index).setCellRenderer(new SubiektCheckboxCellRenderer());
                } else if (IntegrationCategoriesTableModel.RENDERERS[i].equals("price")) {
                    columnModel.getColumn(index).setCellRenderer(new DefaultPriceRenderer());
                } else {
                    columnModel.getColumn(index).setCellRenderer(new SubiektDefaultCellRenderer());
                }
            }
      }});
    }
    
    /**
     * Unlike the other Subiekt-style setups, each column is guarded, so a missing name skips only
     * that column.
     */
    public static void setTableOrdersConflictsEditorsAndRenderers(final JTable table){
      SwingUtilities.invokeLater(new Runnable() {
            
            protected TableColumnModel columnModel = table.getColumnModel();
            
        public void run() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                try{
                    int index = columnModel.getColumnIndex(ConflictedOrdersTableModel.COLUMNS[i]);
                    if (ConflictedOrdersTableModel.RENDERERS[i].equals("checkbox")) {
                        columnModel.getColumn(index).setCellRenderer(new ConflictCheckboxCellRenderer());
                    } else {
                        columnModel.getColumn(index).setCellRenderer(new ConflictDefaultCellRenderer());
                    }
                }catch(Exception e){
                    // omit all other errors!
                }
            }
      }});
    }
    
    
    /**
     * The combo holds producer names as read from the session manager now; later changes to that
     * list do not reach this editor until it is rebuilt. Choosing an item ends editing with that
     * name as the new value.
     */
    public static void setProducerEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        for (Producer producer : registry.getSessionManager().getProducers()) {
            comboBox.addItem(producer.get("name"));
        }
        comboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // While editing, the combo is placed inside the table, so its parent is the JTable
                // and Escape cancels the active edit, discarding the choice.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }

    /**
     * Same as the producer editor, filled with category names.
     */
    public static void setCategoryEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        for (Category category : registry.getSessionManager().getCategories()) {
            comboBox.addItem(category.get("name"));
        }
        comboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }

    /**
     * Same as the producer editor, filled with availability names.
     */
    public static void setAvailabilityEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        for (Availability a : registry.getSessionManager().getAvailabilities()) {
            comboBox.addItem(a.get("name"));
        }
        comboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }

    // delivery
    public static void setDeliveryEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        for (Delivery delivery : registry.getSessionManager().getDeliveries()) {
            comboBox.addItem(delivery.get("name"));
        }
        comboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }

    // unit
    public static void setUnitEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        for (Unit unit : registry.getSessionManager().getUnits()) {
            comboBox.addItem(unit.get("name"));
        }
        comboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }

    // tax
    public static void setTaxEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        for (Tax tax : registry.getSessionManager().getTaxes()) {
            comboBox.addItem(tax.get("name"));
        }
        comboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }
        
    // order_status
    public static void setOrderStatusEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        // add statuses with groups
        String lastType = "type:";
        for (Status status : registry.getSessionManager().getStatuses()) {
            // A header is added only when the type differs from the previous status's type.
            if(!lastType.equals("type:" + status.get("type"))){
                lastType = "type:" + (String) status.get("type");
                comboBox.addItem(lastType);
            }
            comboBox.addItem(status.get("name"));
        }
        // block special items (groups)
        comboBox.addActionListener(new BlockComboListener(comboBox));
        // render special items (groups) 
        comboBox.setRenderer(new ComboBoxRenderer());
        
        // Escape cancels the edit, the same as in the other combo editors.
        comboBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }
    
    /**
     * The checkbox editor cancels editing as soon as the pointer leaves the checkbox, so a change
     * counts only when it is finished over the cell. Not focusable, so it does not take keyboard
     * focus from the table.
     */
    public static void setCheckboxEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JCheckBox checkBox = new JCheckBox();
        checkBox.setIcon(new CheckBoxIcon());
        checkBox.setFocusable(false);
        checkBox.setOpaque(false);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        
        // Cancelling throws away the edited value and keeps the model's current one.
        checkBox.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseExited(MouseEvent e){
                ((JTable) checkBox.getParent()).getCellEditor().cancelCellEditing();
            }
            
        });

        column.setCellEditor(new DefaultCellEditor(checkBox));
    }

    
    /**
     * Text editor for any string column; Escape cancels the edit and keeps the old value.
     */
    public static void setTextEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JTextField textField = new JTextField();
        ViewUtils.stylizeComponent(textField, 1024);
        textField.setFocusable(true);
        textField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) textField.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(textField));
    }

    /**
     * The same as setTextEditor except for the extra argument passed to stylizeComponent.
     */
    public static void setTextEditor48(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JTextField textField = new JTextField();
        ViewUtils.stylizeComponent(textField, 1024, 48);
        textField.setFocusable(true);
        textField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) textField.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(textField));
    }

    /**
     * Set up exactly like the text editor; no numeric check is done here, so whatever is typed
     * reaches the model as text.
     */
    public static void setFloatingPointEditor(int columnIndex, TableColumnModel model) {
        final TableColumn column = model.getColumn(columnIndex);
        final JTextField textField = new JTextField();
        ViewUtils.stylizeComponent(textField, 1024);
        textField.setFocusable(true);
        textField.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) textField.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(textField));
    }

    /**
     * Sets a combo box editor offering the given values.
     */
    public static void setComboBoxEditor(int columnIndex, TableColumnModel model, String[] values) {
        // Items keep the order of values; a null array throws before the editor is installed.
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        for (String value : values) {
            comboBox.addItem(value);
        }
        comboBox.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }
    
    /**
     * Set up price add type!
     */
    public static void setPriceAddTypeEditor(int columnIndex, TableColumnModel model) {
        // Offers exactly two fixed items in this order; as with the other combos, choosing one
        // ends editing with it.
        final TableColumn column = model.getColumn(columnIndex);
        final JComboBox comboBox = new JComboBox();
        comboBox.setFocusable(true);
        comboBox.setUI(new StyledComboBoxUI(comboBox));
        comboBox.addItem("z\u0142");
        comboBox.addItem("%");
        comboBox.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    ((JTable) comboBox.getParent()).getCellEditor().cancelCellEditing();
                }
            }
        });
        column.setCellEditor(new DefaultCellEditor(comboBox));
    }
}
