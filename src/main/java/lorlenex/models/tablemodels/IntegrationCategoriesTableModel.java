package lorlenex.models.tablemodels;

/**
 * Columns of a per-category table for an ERP/distributor import: selection, category name and a
 * price addition given as an amount and its type ("zł" or "%"). Only the column arrays are used
 * (TableHelper.setTableIntegrationCategoriesEditorsAndRenderers); they are indexed by column
 * position and must stay the same length.
 */
public class IntegrationCategoriesTableModel extends CustomTableModel {

    /**
     * Rows are never added here, so getRowCount stays 0 from the inherited empty list.
     */
    public static final String[] COLUMNS = {
    	"Wybierz",
        "Kategoria",
        "Narzut",
        "Typ narzutu"
    };

    /**
     * The editor keys are used as they stand; a column's key decides which editor it gets.
     */
    public static final String[] EDITORS = {
    	"chceckbox",
        "text",
        "float",
        "price_type_add"
    };

    public static final String[] RENDERERS = {
    	"checkbox",
        "default",
        "price",
        "default"
    };

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }
}
