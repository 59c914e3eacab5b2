/*
 * Copies the selected cells of a JTable to the clipboard as tab-separated text with CRLF line
 * ends. When more than one column is selected, a line of column titles comes first. In a products
 * table the long and short description columns are replaced by text fetched by product ID through
 * the products manager. Boolean text becomes a quoted TAK or NIE, and every other value is quoted
 * with its inner quotes doubled, as in CSV.
 */
package lorlenex.utils;

import javax.swing.JTable;
import javax.swing.JTextArea;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.models.tablemodels.ProductsTableModel;

public class ClipboardUtils {

    public final static String FIELD_SEPARATOR = "\t";
    public final static String LINE_SEPARATOR = "\r\n";

    /**
     * Converting the view index to a model index keeps the check correct after the user drags
     * columns into a new order.
     */
    public static boolean isDescriptionColumn(JTable table, int col) {
        return ProductsTableModel.getColumnPosition("Opis")
                == table.convertColumnIndexToModel(col);
    }

    public static boolean isShortDescriptionColumn(JTable table, int col) {
        return ProductsTableModel.getColumnPosition("Krótki opis")
                == table.convertColumnIndexToModel(col);
    }

    public static void copy(JTable table) {

        int[] selectedCols = table.getSelectedColumns();
        int[] selectedRows = table.getSelectedRows();

        // The text is placed in a text area that is never shown, then select-all and copy put it
        // on the system clipboard through the standard text copy action.
        JTextArea txtArea = new JTextArea();
        StringBuilder str = new StringBuilder();

        boolean firstRow = true;
        boolean firstCol = true;

        // A title line is written only when two or more columns are selected; copying a single
        // column yields just its values.
        if (selectedCols.length > 1) {
            for (int i : selectedCols) {
                if (!firstCol) {
                    str.append(FIELD_SEPARATOR);
                }
                firstCol = false;
                str.append(table.getColumnModel().getColumn(i).getHeaderValue());
            }

            str.append(LINE_SEPARATOR);
        }

        for (int row : selectedRows) {
            firstCol = true;

            if (!firstRow) {
                str.append(LINE_SEPARATOR);
            }
            firstRow = false;

            for (int col : selectedCols) {
                // Starts with the value as the table shows it; it is replaced below only for
                // description columns of a products table.
                Object obj = table.getValueAt(row, col);
                try {
                    if (table.getModel() instanceof ProductsTableModel) {
                        Integer productID = (Integer) ((ProductsTableModel) table.getModel()).getValueAt(row, "ID");
                        if (ClipboardUtils.isDescriptionColumn(table, col)) {
                            obj = Registry.getInstance().getProductsManager().getProductDescription(productID);
                        } else if (ClipboardUtils.isShortDescriptionColumn(table, col)) {
                            obj = Registry.getInstance().getProductsManager().getProductShortDescription(productID);
                        }
                    }
                } catch (Exception ex) {
                    BugTracker.getInstance().reportError("Error copying product decription", ClipboardUtils.class, ex);
                }

                if (!firstCol) {
                    str.append("\t");
                }

                firstCol = false;
                // The check uses the string form, so both a Boolean true and the text "true" come
                // out as "TAK" with quotes.
                if (String.valueOf(obj).equals("true")) {
                    str.append(String.valueOf(obj).replace("true", "\"TAK\""));
                } else if (String.valueOf(obj).equals("false")) {
                    str.append(String.valueOf(obj).replace("false", "\"NIE\""));
                } else {
                    String tmp = String.valueOf(obj);
                    // A value 5"x is written as "5""x", so spreadsheet paste keeps the quote
                    // inside the cell.
                    tmp = tmp.replace("\"", "\"\""); // " na "" dla CSV
                    str.append("\"").append(tmp).append("\"");
                }
            }
        }

        txtArea.setText(str.toString());
        txtArea.selectAll();
        txtArea.copy();
    }

}
