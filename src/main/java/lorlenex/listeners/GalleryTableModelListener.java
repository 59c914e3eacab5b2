/*
 * Writes edits from a gallery JTable back to storage. For each changed row it builds a
 * ProductImage keyed by the row's "ID", marks it modified and copies the edited cell into the
 * field named by IMAGE_VO_MAPPING. It then saves it through the gfx DAO, flags the product as
 * modified and commits. Type 8 events and negative or non-editable columns end before any write,
 * and any exception goes to the bug tracker instead of leaving tableChanged.
 */
package lorlenex.listeners;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.vo.ProductImage;
import lorlenex.utils.LogFactory;
import lorlenex.utils.StringUtils;

public class GalleryTableModelListener extends CustomTableModelListener {

	private static Registry registry = Registry.getInstance();

	private static Log log = LogFactory.getLogger(GalleryTableModelListener.class);

	private JTable table;

	/**
	 * Konstruktor
	 */
	public GalleryTableModelListener(JTable table) {
		this.table = table;
	}

	/**
	 * Callback - aktualizacja zmienionej wartosci
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		if (handleValidationError(table, e)) {
			return;
		}
		try {
			// A negative column means the event covers whole rows; it is checked first so the
			// EDITABLE lookup never gets an index below zero.
			if (e.getColumn()<0 || !GalleryTableModel.EDITABLE[e.getColumn()]) {
				return;
			}
			GalleryTableModel model = (GalleryTableModel) table.getModel();
			int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			for (int i = firstRow; i <= lastRow; i++) {
				Integer imageId = StringUtils.toInteger(model.getValueAt(i, "ID"));
				ProductImage image = new ProductImage();
				image.set("gfx_id", imageId);
				image.set("modified", 1);
				Object updatedValue = model.getValueAt(i, e.getColumn());
				// A column without a mapping still saves the ID and modified flag, just without
				// the edited value.
				if (GalleryTableModel.IMAGE_VO_MAPPING[e.getColumn()] != null) {
					image.set(GalleryTableModel.IMAGE_VO_MAPPING[e.getColumn()], updatedValue);
					image.set("modified", "1");
				}
				registry.getGfxDao().updateImage(image);
				registry.getProductsManager().setProductModified();
				// The commit runs once per row, so rows earlier in the range stay saved if a later
				// row throws.
				registry.getGfxDao().commit();
			}
		} catch (Exception ex) {
			BugTracker.getInstance().reportError("Error updating product gfx", getClass(), ex);
		}
	}
}
