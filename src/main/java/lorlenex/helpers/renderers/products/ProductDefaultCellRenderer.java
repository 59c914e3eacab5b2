/*
 * Colours product table cells and adds translation flags. getTableCellRendererComponent prepares
 * the label and picks a locale flag by column from the translations manager, then calls init. init
 * chooses the background from the product's modified and added states in the registry's products
 * manager, the config's highlight switch, and the cells held in the shared Clipboard. Subclasses
 * reuse init on their own components, and because the steps in init can overwrite one another, the
 * last matching rule sets the colour.
 */
package lorlenex.helpers.renderers.products;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.constants.Colors;
import lorlenex.helpers.renderers.AbstractTableCellRenderer;
import lorlenex.managers.TranslationsManager;
import lorlenex.models.Clipboard;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.utils.LocaleUtils;
import lorlenex.utils.LogFactory;

/**
 * Domyślny renderer komórek tabeli aplikacji
 *
 */
public class ProductDefaultCellRenderer extends AbstractTableCellRenderer {
	
	/**
	 * Rejestr aplikacji
	 */
	private static Registry registry = Registry.getInstance();
	
	/**
	 * Logger
	 */
	private static Log log = LogFactory.getLogger(ProductDefaultCellRenderer.class);
	
	/**
	 * Tworzy domyślny renderer komórek tabeli
	 */
	public ProductDefaultCellRenderer() {				
	}
	
	protected void init(Component div, boolean isSelected, int row, int col, JTable table) {
		
		// minCol is the clipboard's leftmost column; subtracting it from the view column gives the
		// clipboard-relative column, so col 5 with minCol 2 checks column 3.
		int minRow = Clipboard.getInstance().getMinRow();
		final int minCol = Clipboard.getInstance().getMinCol();
		
		final int productRow = row;
		
		// A negative row has no product, so nothing is coloured.
		if (productRow < 0) {
			return;
		}
		
		int highlighted = 0;
		
		boolean higlightModifiedProducts = Config.getInstance().getConfigBean().isHiglightModifiedProducts();
		
		Integer productId = (Integer) ((ProductsTableModel)table.getModel()).getValueAt(table.convertRowIndexToModel(productRow), "ID");
		
		int modified = registry.getProductsManager().getProductStatus(productId);
		
		int added = registry.getProductsManager().getProductAdded(productId);
		
		int modelCol = table.convertColumnIndexToModel(col);
		
		// Opis, Krótki opis and Kategoria get the editable change colour even when EDITABLE marks
		// them read-only.
		if (higlightModifiedProducts && ! isSelected && modified > 0) {
			
			if (
					(! ProductsTableModel.EDITABLE[modelCol]) &&
					(ProductsTableModel.getColumnPosition("Opis") != modelCol) && 
					(ProductsTableModel.getColumnPosition("Krótki opis") != modelCol) &&
					(ProductsTableModel.getColumnPosition("Kategoria") != modelCol)
			)
			{
				div.setBackground(Colors.tableModifiedDisabled);
			}
			else {				
				div.setBackground(Colors.tableModified);
			}
		}
		
		// An added product overrides the modified colours, and a product that is both added and
		// modified gets the combined colours; for example, a read-only column gives
		// tableAddedDisabledModified.
		if (higlightModifiedProducts && ! isSelected && added > 0) {
			
			
			if (
					(! ProductsTableModel.EDITABLE[modelCol]) && 
					(ProductsTableModel.getColumnPosition("Opis") != modelCol) && 
					(ProductsTableModel.getColumnPosition("Krótki opis") != modelCol) &&
					(ProductsTableModel.getColumnPosition("Kategoria") != modelCol)
			) {
				if (modified > 0) {
					div.setBackground(Colors.tableAddedDisabledModified);
				}
				else {
					div.setBackground(Colors.tableAddedDisabled);
				}
			}
			else {
				if (modified > 0) {
					div.setBackground(Colors.tableAddedModified);
				}
				else {
					div.setBackground(Colors.tableAdded);
				}
			}
		}
		
		// For unselected cells the clipboard colours win first. Otherwise only a status of exactly
		// 1 keeps the change colour set above, so with highlighting on, a status of 2 is replaced
		// by the default or disabled colour.
		if (! isSelected) {
			if (Clipboard.getInstance().hasValueId(productId, col - minCol)) {
				div.setBackground(Colors.tableClipboard);
			}
			else if (Clipboard.getInstance().hasValueIdDisabled(productId, col - minCol)) {
				div.setBackground(Colors.tableClipboardDisabled);
			}
			else if (higlightModifiedProducts && (modified == 1 || added == 1)) {
				// tło ustawione już przez podświetlenie zmian
			}
			else if (
					(ProductsTableModel.getColumnPosition("ID") != modelCol) &&
					(ProductsTableModel.getColumnPosition("Aktualizacja") != modelCol) &&
					(ProductsTableModel.getColumnPosition("Data dodania") != modelCol) &&
					(ProductsTableModel.getColumnPosition("Zmodyfikowany") != modelCol)
			) {
				div.setBackground(Colors.tableDefault);
			}
			else {
				div.setBackground(Colors.tableDisabled);
			}
		}
		
		// This ignores isSelected and fires only when exactly one row is selected and it is this
		// row.
		if (table.getSelectedRowCount() == 1 && table.getSelectedRow() == row) {
			highlightSelectedRow(div);
		}
		
		if (! isSelected && row % 2 == 1) {
			highlightOdd(div);
		}
	}
	
	/**
	 * Na podstawie klauzul if sprawdza wartość komórki tabeli
	 * i wypełnia dodatkową ramkę kolorem
	 * 
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param col
	 * @return Component 
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		
		JLabel div = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		div.setOpaque(true);
		// The icon is cleared first so that a cell in a column without a locale shows no flag.
		div.setIcon(null);
		
		Integer productId = (Integer) ((ProductsTableModel)table.getModel()).getValueAt(table.convertRowIndexToModel(row), "ID");
		
		
		String locale = null;
		
		int modelCol = table.convertColumnIndexToModel(col);
		
		// The name, description and priority columns use the product translation locale, Jednostka
		// and Dostępność use their own lookups, and Kategoria never gets a flag.
		if ((modelCol == ProductsTableModel.getColumnPosition("Nazwa")) ||
			(modelCol == ProductsTableModel.getColumnPosition("Krótki opis")) || 
			(modelCol == ProductsTableModel.getColumnPosition("Opis")) ||
			(modelCol == ProductsTableModel.getColumnPosition("Prior. wyróżn.")) ||
			(modelCol == ProductsTableModel.getColumnPosition("Priorytet"))
		)
		{
			locale = TranslationsManager.getInstance().getProductTranslationLocale(productId);
		}
		else if (modelCol == ProductsTableModel.getColumnPosition("Kategoria")) {
			// kategoria nie ma flagi tłumaczenia
		}
		else if (modelCol == ProductsTableModel.getColumnPosition("Jednostka")) {
			locale = TranslationsManager.getInstance().getUnitTranslationLocale(productId);
		}
		else if (modelCol == ProductsTableModel.getColumnPosition("Dostępność")) {
			locale = TranslationsManager.getInstance().getAvailabilityTranslationLocale(productId);
		}
		
		if (locale != null) {
			try {
				Icon icon = LocaleUtils.getLocaleIcon(locale);
				
				div.setIcon(icon);
			}
			catch (Exception e) {
				// A missing flag image is logged as a warning, and the cell is drawn without an
				// icon.
				log.warn("No flag image found for locale: " + locale);				
				div.setIcon(null);
			}
		}
		
		
		
		// init runs last, so the background it picks is the one the returned label carries.
		init(div, isSelected, row, col, table);		
		
		return div;
	}
}
