/*
 * Copies and pastes blocks of cells in a products JTable through the shared Clipboard singleton,
 * and reads or saves description columns through the products manager. copy records the selected
 * view rows and columns and the lead column. For each cell it stores either the value or only a
 * copied mark, then locks column reordering. paste writes the stored values relative to the
 * current selection under the undo lock. It then calls clear, which empties the clipboard,
 * re-enables reordering and refreshes the ribbon buttons, so a copy is pasted at most once.
 */
package lorlenex.managers;

import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.models.Clipboard;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.utils.ClipboardUtils;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.StringUtils;

public class ClipboardManager {

	private static Registry registry = Registry.getInstance();
	private static Log log = LogFactory.getLogger(ClipboardManager.class);

	public ClipboardManager() {
	}

	public static void copy(JTable table) {

		int[] columns = table.getSelectedColumns();
		int[] rows = table.getSelectedRows();

		// The cell-count check runs before the clipboard is touched, so an oversized selection
		// leaves the previous contents intact; e.g. 10 columns by 600 rows counts as 6000 cells.
		if (columns.length * rows.length > Clipboard.MAX_FIELDS_ALLOWED) {
			DialogUtils.error(MsgUtils.get("error.clipboard.oversize"));
			return;
		}

		Clipboard.getInstance().clear();
		Clipboard.getInstance().setProductColumns(columns);
		Clipboard.getInstance().setProductRows(rows);
		// The lead selected column is kept so paste can check column editors relative to it.
		Clipboard.getInstance().setFirstCol(table.getSelectedColumn());

		ProductsTableModel model = (ProductsTableModel) table.getModel();
		for (int col : columns) {
			// Columns that refuse paste store no values, only a mark per row recording that the
			// cell was copied.
			if (model.allowPaste(table.getColumnName(col))) {
				for (int row : rows) {
					Object val = table.getValueAt(row, col);

					// Rows are view indices; each is converted to a model index to read the
					// product ID stored with the value.
					Integer productId = (Integer) model.getValueAt(table.convertRowIndexToModel(row), "ID");
					try {
						// Description columns take their text from the products manager rather
						// than the table cell; if that lookup fails, the error is reported and the
						// cell value is kept.
						if (ClipboardUtils.isDescriptionColumn(table, col)) {
							val = registry.getProductsManager().getProductDescription(productId);
						} else if (ClipboardUtils.isShortDescriptionColumn(table, col)) {
							val = registry.getProductsManager().getProductShortDescription(productId);
						}
					} catch (Exception e) {
						BugTracker.getInstance().reportError("Error copying product decription", ClipboardUtils.class, e);
					}

					Clipboard.getInstance().putValue(row, col, val, productId);
				}
			} else {
				for (int row : rows) {
					Integer productId = (Integer) model.getValueAt(table.convertRowIndexToModel(row), "ID");
					Clipboard.getInstance().markCopied(row, col, productId);
				}
			}
		}

		ClipboardUtils.copy(table);
		// The stored columns are view indices, so reordering stays disabled until clear re-enables
		// it, keeping those indices on the same columns.
		table.getTableHeader().setReorderingAllowed(false);
		RibbonManager.updateClipboardButtons();
	}

	/**
	 * Compares the editor of each copied column, shifted by startCol, with the editor of the
	 * column at the same offset from the current selection; one mismatch cancels the paste. E.g.
	 * cols {2,3}, startCol 2 and selection at 5 compare columns 4 and 5 with columns 5 and 6.
	 */
	private static boolean columnsCompatible(JTable table, int[] cols, int startCol) {
		for (int i = 0; i < cols.length; i++) {
			int modelColumn = table.convertColumnIndexToModel(cols[i] + startCol);
			int selectedModelColunn = table.convertColumnIndexToModel(table.getSelectedColumn() + i);
			if (!ProductsTableModel.EDITORS[modelColumn].equals(ProductsTableModel.EDITORS[selectedModelColunn])) {
				return false;
			}
		}
		return true;
	}

	public static void paste(JTable table) {

		int[] columns = table.getSelectedColumns();
		int[] rows = table.getSelectedRows();
		int sRow = table.getSelectedRow();
		int sCol = table.getSelectedColumn();

		int[] clipCols = Clipboard.getInstance().getProductColumns();
		int[] clipRows = Clipboard.getInstance().getProductRows();

		ProductsTableModel model = (ProductsTableModel) table.getModel();

		// With no anchor cell, an empty clipboard or mismatched editors, the paste aborts and only
		// the ribbon buttons are refreshed.
		if (sRow < 0 || sCol < 0 || Clipboard.getInstance().isEmpty() || !columnsCompatible(table, clipCols, Clipboard.getInstance().getFirstCol())) {
			RibbonManager.updateClipboardButtons();
			return;
		}

		// Undo recording stays locked while cells are written and is unlocked only after the
		// clipboard is cleared.
		UndoManager.lock();

		table.getSelectionModel().clearSelection();

		// jeżeli w schowku jest 1 linia danych to wklejamy tą linię do wybranych pól
		if (clipRows.length == 1) {

			// A single copied row is repeated into every selected row; e.g. with rows 3 to 5
			// selected, all three receive the same values.
			for (int clipCol : clipCols) {

				for (int row : rows) {

					Object val = Clipboard.getInstance().getValue(clipRows[0], clipCol);

					// The target column is the anchor column plus the stored copied column index;
					// targets past the last column, or columns that refuse paste, are skipped.
					if (sCol + clipCol < table.getColumnCount() && model.allowPaste(table.getColumnName(sCol + clipCol))) {

						try {

							Integer productId = (Integer) model.getValueAt(table.convertRowIndexToModel(row), "ID");

							if (ClipboardUtils.isDescriptionColumn(table, sCol + clipCol)) {

								// obcina opis do limitu znaków
								String desc = StringUtils.truncateDescription((String) val);
								// For description cells, the table gets the truncated text and the
								// full clipboard text is saved through the products manager; both
								// happen only when the text differs from the stored description.
								String oldDesc = (String) registry.getProductsManager().getProductDescription(productId);

								if (!oldDesc.equals((String) val)) {
									table.setValueAt(desc, row, sCol + clipCol);
									registry.getProductsManager().saveProductDescription(productId, (String) val);
								}

							} else if (ClipboardUtils.isShortDescriptionColumn(table, sCol + clipCol)) {

								// obcina opis do limitu znaków
								String shortDesc = StringUtils.truncateDescription((String) val);
								String oldShortDesc = (String) registry.getProductsManager().getProductShortDescription(productId);

								if (!oldShortDesc.equals((String) val)) {
									table.setValueAt(shortDesc, row, sCol + clipCol);
									registry.getProductsManager().saveProductShortDescription(productId, (String) val);
								}

							} else {
								table.setValueAt(val, row, sCol + clipCol);
							}

						} catch (Exception e) {
							// A failure in one cell is reported, and the loop continues with the
							// next cell.
							BugTracker.getInstance().reportError("Error pasting product decription", ClipboardUtils.class, e);
						}
					}
				}
			}

		} else {
			// With several copied rows, each lands at the anchor row plus its stored row index;
			// e.g. anchor 2 and copied row 5 give row 7, which is skipped if the table has fewer
			// rows.
			for (int clipCol : clipCols) {

				for (int clipRow : clipRows) {

					Object val = Clipboard.getInstance().getValue(clipRow, clipCol);

					int realRow = sRow + clipRow;

					if (realRow < table.getRowCount() && sCol + clipCol < table.getColumnCount() && model.allowPaste(table.getColumnName(sCol + clipCol))) {

						try {

							Integer productId = (Integer) model.getValueAt(table.convertRowIndexToModel(sRow + clipRow), "ID");

							if (ClipboardUtils.isDescriptionColumn(table, sCol + clipCol)) {

								// obcina opis do limitu znaków
								String desc = StringUtils.truncateDescription((String) val);
								String oldDesc = (String) registry.getProductsManager().getProductDescription(productId);

								if (!oldDesc.equals((String) val)) {
									table.setValueAt(desc, sRow + clipRow, sCol + clipCol);
									registry.getProductsManager().saveProductDescription(productId, (String) val);
								}

							} else if (ClipboardUtils.isShortDescriptionColumn(table, sCol + clipCol)) {

								// obcina opis do limitu znaków
								String shortDesc = StringUtils.truncateDescription((String) val);
								String oldShortDesc = (String) registry.getProductsManager().getProductShortDescription(productId);

								if (!oldShortDesc.equals((String) val)) {
									table.setValueAt(shortDesc, sRow + clipRow, sCol + clipCol);
									registry.getProductsManager().saveProductShortDescription(productId, (String) val);
								}

							} else {
								table.setValueAt(val, sRow + clipRow, sCol + clipCol);
							}
						} catch (Exception e) {
							BugTracker.getInstance().reportError("Error pasting product decription", ClipboardUtils.class, e);
						}
					}
				}
			}
		}

		clear(table);

		UndoManager.unlock();
		RibbonManager.updateClipboardButtons();
	}

	/**
	 * Undoes the reordering lock set by copy, in addition to emptying the clipboard.
	 */
	public static void clear(JTable table) {
		Clipboard.getInstance().clear();
		table.getTableHeader().setReorderingAllowed(true);
		RibbonManager.updateClipboardButtons();
	}

}
