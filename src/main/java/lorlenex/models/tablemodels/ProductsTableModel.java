/*
 * Backs a Swing product table: addProduct turns each Product value object into a 25-cell row
 * ordered like COLUMNS, resolving ids to names through the registry's session manager and
 * formatting numbers with PriceUtils. Static arrays indexed in the same order as COLUMNS give each
 * column its editor key, renderer key, editability, visibility, sample value and value-object
 * field names, so adding or moving a column means changing every one of them together. User edits
 * go through setValueAt, which validates, normalises, records the old value with UndoManager,
 * stores the new value and fires a cell update; undoValueAt and redoValueAt write values back,
 * saving description texts through the products manager. Name-based helpers turn column names into
 * indexes, and because VISIBLE is static, visibility changes affect every instance.
 */
package lorlenex.models.tablemodels;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.helpers.TableHelper;
import lorlenex.helpers.validators.ProductValidator;
import lorlenex.managers.UndoManager;
import lorlenex.models.vo.Product;
import lorlenex.utils.ClipboardUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.StringUtils;

/**
 * Model tabeli produktow.
 */
public class ProductsTableModel extends CustomTableModel
{
    /**
     * Shared registry supplying the session manager (unit, category, availability and delivery
     * lookups) and the products manager used to read and save descriptions.
     */
    private static Registry registry = Registry.getInstance();
    /**
     * Only consulted in setValueAt, to decide whether a failed cell-update notification prints its
     * stack trace.
     */
    private static Log log = LogFactory.getLogger(ProductsTableModel.class);
    /**
     * Column names are both header texts and the keys for every name-based lookup;
     * getColumnPosition matches them with equals, so renaming a constant changes the header and
     * the lookup key together.
     */
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Nazwa";
    public static final String COLUMN_SHORT_DESCRIPTION = "Krótki opis";
    public static final String COLUMN_DESCRIPTION = "Opis";
    public static final String COLUMN_CATEGORY = "Kategoria";
    public static final String COLUMN_PRODUCER = "Producent";
    public static final String COLUMN_CODE = "Kod";
    public static final String COLUMN_PKWIU = "PKWIU";
    public static final String COLUMN_EAN = "EAN";
    public static final String COLUMN_PRICE = "Cena";
    public static final String COLUMN_VAT = "VAT";
    public static final String COLUMN_OTHER_SHOPS_PRICE = "Cena w in. skl.";
    public static final String COLUMN_AMOUNT = "Magazyn";
    public static final String COLUMN_WARN_LEVEL = "Alarm";
    public static final String COLUMN_AMOUNT_UNIT = "Jednostka";
    public static final String COLUMN_AVAILABLE = "Dostępność";
    public static final String COLUMN_DELIVERY = "Wysyłka";
    public static final String COLUMN_ACTIVE = "Atywny";
    public static final String COLUMN_WEIGHT = "Waga";
    public static final String COLUMN_SORT = "Priorytet";
    public static final String COLUMN_MAIN_PAGE = "Wyróżniony";
    public static final String COLUMN_MAIN_PAGE_SORT = "Prior. wyróżn.";
    public static final String COLUMN_ADD_DATE = "Data dodania";
    public static final String COLUMN_UPDATE_DATE = "Aktualizacja";
    public static final String COLUMN_MODIFIED = "Zmodyfikowany";
    /**
     * Master column order: a name's index here is the index used in every parallel array below and
     * in each row built by addProduct.
     */
    public static final String[] COLUMNS 
            = {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_SHORT_DESCRIPTION,
                COLUMN_DESCRIPTION,
                COLUMN_CATEGORY,
                COLUMN_PRODUCER,
                COLUMN_CODE,
                COLUMN_PKWIU,
                COLUMN_EAN,
                COLUMN_PRICE,
                COLUMN_VAT,
                COLUMN_OTHER_SHOPS_PRICE,
                COLUMN_AMOUNT,
                COLUMN_WARN_LEVEL,
                COLUMN_AMOUNT_UNIT,
                COLUMN_AVAILABLE,
                COLUMN_DELIVERY,
                COLUMN_ACTIVE,
                COLUMN_WEIGHT,
                COLUMN_SORT,
                COLUMN_MAIN_PAGE,
                COLUMN_MAIN_PAGE_SORT,
                COLUMN_ADD_DATE,
                COLUMN_UPDATE_DATE,
                COLUMN_MODIFIED
            };
    /**
     * Value-object field names per column, aligned with COLUMNS; null marks a column with no field
     * in this mapping.
     */
    public final static String[] PRODUCT_VO_MAPPING
            = {
                "product_id", //ID
                null, //COLUMN_NAME
                null, //COLUMN_SHORT_DESCRIPTION
                null, //COLUMN_DESCRIPTION
                null, //COLUMN_CATEGORY
                null, //COLUMN_PRODUCER
                "code", //COLUMN_CODE
                "pkwiu", //COLUMN_PKWIU
                "ean", //COLUMN_EAN
                "price", //COLUMN_PRICE
                null, //COLUMN_VAT
                "other_price", //COLUMN_OTHER_SHOPS_PRICE
                "in_stock", //COLUMN_AMOUNT
                "warn_level", //COLUMN_WARN_LEVEL
                null, //COLUMN_AMOUNT_UNIT
                null, //COLUMN_AVAILABLE
                null, //COLUMN_DELIVERY
                null, //COLUMN_ACTIVE
                "weight", //COLUMN_WEIGHT
                null, //COLUMN_SORT
                null, //COLUMN_MAIN_PAGE
                null, //COLUMN_MAIN_PAGE_SORT,
                "add_date", //COLUMN_ADD_DATE
                "edit_date", //COLUMN_UPDATE_DATE
                "modified", //COLUMN_MODIFIED
            };
     /**
      * Second field-name mapping aligned with COLUMNS; ID is the only column named both here and
      * in PRODUCT_VO_MAPPING, and columns such as VAT, unit, category and both descriptions appear
      * in neither.
      */
     public final static String[] PRODUCT_TRANSLATION_VO_MAPPING
            = {
                "product_id", //ID
                "name", //COLUMN_NAME
                null, //COLUMN_SHORT_DESCRIPTION
                null, //COLUMN_DESCRIPTION
                null, //COLUMN_CATEGORY
                null, //COLUMN_PRODUCER
                null, //COLUMN_CODE
                null, //COLUMN_PKWIU
                null, //COLUMN_EAN
                null, //COLUMN_PRICE
                null, //COLUMN_VAT
                null, //COLUMN_OTHER_SHOPS_PRICE
                null, //COLUMN_AMOUNT
                null, //COLUMN_WARN_LEVEL
                null, //COLUMN_AMOUNT_UNIT
                null, //COLUMN_AVAILABLE
                null, //COLUMN_DELIVERY
                "active", //COLUMN_ACTIVE
                null, //COLUMN_WEIGHT
                "sort_order", //COLUMN_SORT
                "main_page", //COLUMN_MAIN_PAGE
                "main_page_order", //COLUMN_MAIN_PAGE_SORT,
                null, //COLUMN_ADD_DATE
                null, //COLUMN_UPDATE_DATE
                null, //COLUMN_MODIFIED
            };
    /**
     * Runs once when the class loads, registering longer texts with TableHelper for four
     * abbreviated column names.
     */
    static
    {
        TableHelper.addTranslation(COLUMN_OTHER_SHOPS_PRICE, "Cena w innych sklepach");
        TableHelper.addTranslation(COLUMN_MAIN_PAGE, "Produkt wyróżniony");
        TableHelper.addTranslation(COLUMN_MAIN_PAGE_SORT, "Priorytet produktu wyróżnionego");
        TableHelper.addTranslation(COLUMN_UPDATE_DATE, "Ostatnia aktualizacja");
    }
    /**
     * Editor keys per column; setValueAt also uses the "float" key to route columns without a
     * dedicated validator to validateFloat, which here means other-shops price, stock amount and
     * warn level.
     */
    public static final String[] EDITORS
            = {
                "text", //ID
                "text", //COLUMN_NAME
                "text", //COLUMN_SHORT_DESCRIPTION
                "text", //COLUMN_DESCRIPTION
                "category", //COLUMN_CATEGORY
                "producer", //COLUMN_PRODUCER
                "text", //COLUMN_CODE
                "text", //COLUMN_PKWIU
                "text", //COLUMN_EAN
                "float", //COLUMN_PRICE
                "tax", //COLUMN_VAT,
                "float", //COLUMN_OTHER_SHOPS_PRICE
                "float", //COLUMN_AMOUNT
                "float", //COLUMN_WARN_LEVEL
                "unit", //COLUMN_AMOUNT_UNIT
                "availability", //COLUMN_AVAILABLE
                "delivery", //COLUMN_DELIVERY
                "chceckbox", //COLUMN_ACTIVE
                "float", //COLUMN_WEIGHT
                "number", //COLUMN_SORT
                "chceckbox", //COLUMN_MAIN_PAGE
                "number", //COLUMN_MAIN_PAGE_SORT
                "text", //COLUMN_ADD_DATE
                "text", //COLUMN_UPDATE_DATE
                "text", //COLUMN_MODIFIED
            };
    /**
     * Renderer keys per column, aligned with COLUMNS like every other per-column array.
     */
    public static final String[] RENDERERS
            = {
                "disabled", //ID
                "tooltip", //COLUMN_NAME
                "default", //COLUMN_SHORT_DESCRIPTION
                "default", //COLUMN_DESCRIPTION
                "tooltip", //COLUMN_CATEGORY
                "default", //COLUMN_PRODUCER
                "default", //COLUMN_CODE
                "default", //COLUMN_PKWIU
                "default", //COLUMN_EAN
                "price", //COLUMN_PRICE
                "center", //COLUMN_VAT
                "price", //COLUMN_OTHER_SHOPS_PRICE
                "float", //COLUMN_AMOUNT
                "float", //COLUMN_WARN_LEVEL
                "center", //COLUMN_AMOUNT_UNIT
                "default", //COLUMN_AVAILABLE
                "default", //COLUMN_DELIVERY
                "checkbox", //COLUMN_ACTIVE
                "float", //COLUMN_WEIGHT
                "center", //COLUMN_SORT
                "checkbox", //COLUMN_MAIN_PAGE
                "center", //COLUMN_MAIN_PAGE_SORT
                "date", //COLUMN_ADD_DATE
                "date", //COLUMN_UPDATE_DATE                
                "state" //COLUMN_MODIFIED                
            };
    /**
     * Static editability; isCellEditable requires it to be true, so ID, both descriptions,
     * category, add date, update date and modified can never be edited in place, while allowPaste
     * still lets category and descriptions receive pasted content.
     */
    public static final boolean[] EDITABLE
            = {
                false, //ID
                true, //COLUMN_NAME
                false, //COLUMN_SHORT_DESCRIPTION
                false, //COLUMN_DESCRIPTION
                false, //COLUMN_CATEGORY
                true, //COLUMN_PRODUCER
                true, //COLUMN_CODE
                true, //COLUMN_PKWIU
                true, //COLUMN_EAN
                true, //COLUMN_PRICE
                true, //COLUMN_VAT,
                true, //COLUMN_OTHER_SHOPS_PRICE
                true, //COLUMN_AMOUNT
                true, //COLUMN_WARN_LEVEL
                true, //COLUMN_AMOUNT_UNIT
                true, //COLUMN_AVAILABLE
                true, //COLUMN_DELIVERY
                true, //COLUMN_ACTIVE
                true, //COLUMN_WEIGHT
                true, //COLUMN_SORT
                true, //COLUMN_MAIN_PAGE
                true, //COLUMN_MAIN_PAGE_SORT
                false, //COLUMN_ADD_DATE
                false, //COLUMN_UPDATE_DATE
                false //COLUMN_MODIFIED
            };
    /**
     * Default visibility, changed through setVisible and shared by every instance because the
     * array is static; getRelativeColumnPosition counts through it.
     */
    public static final boolean[] VISIBLE
            = {
                true, //ID
                true, //COLUMN_NAME
                true, //COLUMN_SHORT_DESCRIPTION
                true, //COLUMN_DESCRIPTION
                true, //COLUMN_CATEGORY
                true, //COLUMN_PRODUCER
                true, //COLUMN_CODE
                false, //COLUMN_PKWIU
                false, //COLUMN_EAN
                true, //COLUMN_PRICE
                true, //COLUMN_VAT,
                false, //COLUMN_OTHER_SHOPS_PRICE
                true, //COLUMN_AMOUNT
                false, //COLUMN_WARN_LEVEL
                true, //COLUMN_AMOUNT_UNIT
                true, //COLUMN_AVAILABLE
                true, //COLUMN_DELIVERY
                true, //COLUMN_ACTIVE
                true, //COLUMN_WEIGHT
                false, //COLUMN_SORT
                true, //COLUMN_MAIN_PAGE
                false, //COLUMN_MAIN_PAGE_SORT
                false, //COLUMN_ADD_DATE
                true, //COLUMN_UPDATE_DATE
                true //COLUMN_MODIFIED
            };
    /**
     * Sample values whose runtime class getColumnClass reports: Integer for ID, both priority
     * columns and modified, Boolean for COLUMN_ACTIVE and COLUMN_MAIN_PAGE, and String for all
     * others, including price and stock amount.
     */
    public static final Object[] LONG_VALUES
            = {
                999999, //ID
                "xxxxxxxxxxxxxxxxxxxx", //COLUMN_NAME
                "xxxxxxxxxxxxx", //COLUMN_SHORT_DESCRIPTION
                "xxxxxxxxxxxxxxxxxxxx", //COLUMN_DESCRIPTION
                "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", //COLUMN_CATEGORY
                "xxxxxxxxxxxxxxxxxxxx", //COLUMN_PRODUCER
                "xxxxxxxxxx", //COLUMN_CODE
                "xxxxxxxxxx", //COLUMN_PKWIU
                "xxxxxxxxxx", //COLUMN_EAN
                "xxxxxxxx", //COLUMN_PRICE
                "xxxxxx", //COLUMN_VAT
                "xxxxxxxx", //COLUMN_OTHER_SHOPS_PRICE
                "xxxxxx", //COLUMN_AMOUNT
                "xxxxxx", //COLUMN_WARN_LEVEL
                "xxxxxx", //COLUMN_AMOUNT_UNIT
                "xxxxxxxxx", //COLUMN_AVAILABLE
                "xxxxxxxxx", //COLUMN_DELIVERY
                true, //COLUMN_ACTIVE
                "xxxxxx", //COLUMN_WEIGHT
                999, //COLUMN_SORT
                true, //COLUMN_MAIN_PAGE
                999, //COLUMN_MAIN_PAGE_SORT
                "xxxxxxxxxxxxxx", //COLUMN_ADD_DATE
                "xxxxxxxxxxxxxx", //COLUMN_UPDATE_DATE
                0 //COLUMN_MODIFIED
            };

    /**
     * Constructor do stworzenia modelu
     */
    public ProductsTableModel()
    {
        // Rows are Object arrays laid out like COLUMNS; the list starts empty and addProduct
        // appends to it.
        this.content = new ArrayList();
    }

    /**
     * Dodaje do wiersza do modelu danych na podstawie vo.
     * @param product vo
     */
    public final void addProduct(Product product)
    {
        // category_id, unit_id and in_stock must be present numeric strings; a null or non-numeric
        // value makes valueOf throw before the row is built, so nothing is added.
        Integer categoryId = Integer.valueOf((String) product.get("category_id"));
        Integer unitId = Integer.valueOf((String) product.get("unit_id"));
        Double inStock = Double.valueOf((String) product.get("in_stock"));

        // Formatowanie wartosci
        String inStockNumber = PriceUtils.formatFloat(product.get("in_stock"));
        // unitId must resolve to a unit map, because get("floating_point") is called on it
        // directly; a flag of "0" replaces the float formatting of both numbers with integer
        // formatting.
        String warnLevelNumber = PriceUtils.formatFloat(product.get("warn_level"));
        if (registry.getSessionManager().getUnit(unitId).get("floating_point").equals("0"))
        {
            inStockNumber = PriceUtils.formatInteger(product.get("in_stock"));
            warnLevelNumber = PriceUtils.formatInteger(product.get("warn_level"));
        }
        // Checked after the unit branch, so a missing warn level always ends as an empty cell
        // whatever the unit.
        if (product.get("warn_level") == null)
        {
           warnLevelNumber = ""; 
        }

        // Availability and delivery are optional: they are converted only when present, and a null
        // id is passed on to the session manager instead of failing like the required ids above.
        Integer availabilityId = null;
        if (product.get("availability_id") != null)
        {
            availabilityId = Integer.valueOf((String) product.get("availability_id"));
        }
        Integer deliveryId = null;
        if (product.get("delivery_id") != null)
        {
            deliveryId = Integer.valueOf((String) product.get("delivery_id"));
        }
        // Cell order must match COLUMNS exactly; active and main_page must be non-null since they
        // are compared to "1" to give Booleans, and id, both priorities and modified are turned
        // into Integers, agreeing with the classes getColumnClass reports.
        Object[] row = 
            {
                StringUtils.toInteger(product.get("product_id")),
                (String) product.get("name"),
                StringUtils.truncateDescription((String) product.get("truncated_short_description")),
                StringUtils.truncateDescription((String) product.get("truncated_description")),
                registry.getSessionManager().getCategoryName(categoryId),
                (String) product.get("producer_name"),
                (String) product.get("code"),
                (String) product.get("pkwiu"),
                (String) product.get("ean"),
                PriceUtils.formatPrice(product.get("price")),
                (String) product.get("tax_name"),
                PriceUtils.formatPrice(product.get("other_price")),
                inStockNumber,
                warnLevelNumber,
                registry.getSessionManager().getUnitName(unitId),
                registry.getSessionManager().getAvailabilityName(availabilityId, inStock),
                registry.getSessionManager().getDeliveryName(deliveryId),
                ((String) product.get("active")).equals("1"),
                PriceUtils.formatFloat(product.get("weight")),
                StringUtils.toInteger(product.get("sort_order")),
                ((String) product.get("main_page")).equals("1"),
                StringUtils.toInteger(product.get("main_page_order")),
                (String) product.get("add_date"),
                (String) product.get("edit_date"),
                StringUtils.toInteger(product.get("modified"))
            };
        // No event is fired here; listeners learn of appended rows only when a change event is
        // fired elsewhere.
        this.content.add(row);
    }

    /**
     * Dodaj opis do wiersza tabeli. 
     * Nie zwieksza wersji aktualizacji!
     * @param productId id produktu
     * @param description opis produktu do dodania
     */
    public final void addProductDescription(Integer productId, String description)
    {
        // Linear search by product ID, with j tracking the row index alongside the loop; only the
        // first matching row is changed, an unknown ID changes nothing, and no cell-update event
        // is fired.
        int j = 0;
        for (Object[] row : this.content)
        {
            if (((Integer) getValueAt(j, ProductsTableModel.COLUMN_ID)).equals(productId))
            {
                // The description is stored exactly as given, whereas addProduct and undo/redo
                // store text passed through truncateDescription.
                this.content.get(j)[ProductsTableModel.getColumnPosition(ProductsTableModel.COLUMN_DESCRIPTION)] = description;
                break;
            }
            j++;
        }
    }

    /**
     * Zwraca false dla kolumny, do ktorej nie pozwalamy wkleic zawartosci.
     * @param column nazwa
     * @return true/false
     */
    public final boolean allowPaste(String column)
    {
        // True for editable columns except CODE, plus category and both descriptions though they
        // are not editable in place; for example VAT gives true, while ID, CODE, add date, update
        // date and modified give false, and an unknown name resolves to ID and so gives false.
        if ((EDITABLE[ProductsTableModel.getColumnPosition(column)]
                && !COLUMNS[ProductsTableModel.getColumnPosition(column)].equals(ProductsTableModel.COLUMN_CODE))
                || COLUMNS[ProductsTableModel.getColumnPosition(column)].equals(ProductsTableModel.COLUMN_CATEGORY)
                || COLUMNS[ProductsTableModel.getColumnPosition(column)].equals(ProductsTableModel.COLUMN_SHORT_DESCRIPTION)
                || COLUMNS[ProductsTableModel.getColumnPosition(column)].equals(ProductsTableModel.COLUMN_DESCRIPTION))
        {
            return true;
        }
        return false;
    }
    // AbstractTableModel

    /**
     * Zwraca ilość kolumn
     * @return ilosc kolumn
     */
    @Override
    public final int getColumnCount()
    {
        // Counts all columns, including those VISIBLE marks hidden.
        return COLUMNS.length;
    }

    /**
     * Zwraca nazwe kolumny o podanym numerze
     * @param column numer kolumny
     * @return nazwa kolumny
     */
    @Override
    public final String getColumnName(int column)
    {
        // Returns the short constant name, not the longer text registered in the static block.
        return COLUMNS[column];
    }

    /**
     * Metodya zwraca klasę kolumny wskazanej parametrem
     * @param column numer kolumny
     * @return Klasa
     */
    @Override
    public final Class getColumnClass(int column)
    {
        // Every LONG_VALUES entry must be non-null, because its class is read directly; for
        // example index 17 (COLUMN_ACTIVE) yields Boolean.class.
        return LONG_VALUES[column].getClass();
    }

    /**
     * Wartości komórek modyfikowanych przez uzytkownika.
     * @param value wartosc
     * @param row numer wiersza
     * @param column numer kolumny
     */
    @Override
    public final void setValueAt(Object value, int row, int column)
    {
        // Only real changes go on: a null value or a null stored cell always passes, while a
        // non-null value equal to the current cell is ignored with no validation, undo entry or
        // event.
        if (value == null || content.get(row)[column] == null || !content.get(row)[column].equals(value))
        {
            // Becomes true when this call takes the UndoManager lock in the unit branch, so the
            // same call releases it after recording its own undo entry.
            boolean undoLocked = false;
            // Walidacja
            if (column == getColumnPosition(ProductsTableModel.COLUMN_NAME))
            {
                // The validation branches are exclusive, so each column gets at most one check;
                // values are cast to String, so a non-String value reaching a validated column
                // throws ClassCastException.
                if (!ProductValidator.validateName((String) value))
                {
                    // On a rejected value, an event with type code 8 covering only this cell is
                    // fired and the method returns before anything is stored or recorded for undo.
                    fireTableChanged(new TableModelEvent(this, row, row, column, 8));
                    return;
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_CODE))
            {
                if (!ProductValidator.validateCode((String) value))
                {
                    fireTableChanged(new TableModelEvent(this, row, row, column, 8));
                    return;
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_PKWIU))
            {
                if (!ProductValidator.validatePkwiu((String) value))
                {
                    fireTableChanged(new TableModelEvent(this, row, row, column, 8));
                    return;
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_EAN))
            {
                if (!ProductValidator.validateEan((String) value))
                {
                    fireTableChanged(new TableModelEvent(this, row, row, column, 8));
                    return;
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_PRICE))
            {
                if (!ProductValidator.validatePrice((String) value))
                {
                    fireTableChanged(new TableModelEvent(this, row, row, column, 8));
                    return;
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_WEIGHT))
            {
                if (!ProductValidator.validateWeight((String) value))
                {
                    fireTableChanged(new TableModelEvent(this, row, row, column, 8));
                    return;
                }
            }
            else if (EDITORS[column].equals("float"))
            {
                // Reached only by "float" columns with no dedicated branch above: other-shops
                // price, stock amount and warn level.
                if (!ProductValidator.validateFloat((String) value))
                {
                    fireTableChanged(new TableModelEvent(this, row, row, column, 8));
                    return;
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_CATEGORY) && value == null)
            {
                // Pusta kategoria nie jest zapisywana
                return;
            }
            
            // Formatowanie
            if (column == getColumnPosition(ProductsTableModel.COLUMN_PRICE))
            {
                // Formatting runs after validation, so stored prices take the PriceUtils price
                // form rather than the raw typed text.
                value = PriceUtils.formatPrice(value);
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_OTHER_SHOPS_PRICE))
            {
                // Other-shops price passes only the generic float check above and is then
                // formatted like the main price.
                value = PriceUtils.formatPrice(value);
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_SORT))
            {
                // A cleared priority is stored as "0" rather than null.
                if (value == null)
                {
                    value = "0";
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_MAIN_PAGE_SORT))
            {
                // The same rule applies to COLUMN_MAIN_PAGE_SORT.
                if (value == null)
                {
                    value = "0";
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_AMOUNT_UNIT))
            {
                // Szczegolny przypadek, nalezy konweretowac zawartosc kolumny magazyn.
                String unitValue = (String) value;
                // The chosen unit name is mapped back to its id to read that unit's floating_point
                // flag.
                Integer unitId = registry.getSessionManager().getUnitId(unitValue);
                if (registry.getSessionManager().getUnit(unitId).get("floating_point").equals("0"))
                {
                    // Example: switching a row to a unit whose flag is "0" rewrites its current
                    // stock cell through formatInteger before the unit cell itself is stored.
                    String amountValue = (String) getValueAt(row, ProductsTableModel.COLUMN_AMOUNT);
                    amountValue = PriceUtils.formatInteger(amountValue);
                    int amountCol = getColumnPosition(ProductsTableModel.COLUMN_AMOUNT);
                    // Blokada do undo/redo
                    if (!UndoManager.isLocked())
                    {
                        // The lock is taken only if free, so a caller already holding it keeps
                        // ownership; the lock stays held while both the stock entry and the unit
                        // entry are recorded.
                        UndoManager.lock();
                        undoLocked = true;
                    }
                    // Dodaje wpis w historii undo dla zmiany ilości
                    UndoManager.change(content.get(row)[amountCol], row, amountCol,
                            (String) content.get(row)[getColumnPosition(ProductsTableModel.COLUMN_UPDATE_DATE)],
                            (Integer) content.get(row)[getColumnPosition(ProductsTableModel.COLUMN_MODIFIED)]);
                    // The stock cell is written directly rather than through setValueAt, so it
                    // skips validation and the generic undo step; its undo entry is the one
                    // recorded just above.
                    content.get(row)[amountCol] = amountValue;
                    // the listener saves the cut stock
                    fireTableCellUpdated(row, amountCol);
                }
            }
            else if (column == getColumnPosition(ProductsTableModel.COLUMN_AMOUNT))
            {
                // Dla jednostek bez czesci ulamkowej ilosc jest liczba calkowita
                String unitValue = (String) getValueAt(row, ProductsTableModel.COLUMN_AMOUNT_UNIT);
                // Reads the row's current unit name; when that unit's floating_point flag is "0",
                // the typed amount is stored as formatInteger output.
                Integer unitId = registry.getSessionManager().getUnitId(unitValue);
                if (registry.getSessionManager().getUnit(unitId).get("floating_point").equals("0"))
                {
                    value = PriceUtils.formatInteger(value);
                }
            }
            // Undo redo
            if (!COLUMNS[column].equals(ProductsTableModel.COLUMN_UPDATE_DATE) 
                    && !COLUMNS[column].equals(ProductsTableModel.COLUMN_MODIFIED))
            {
                // Undo entries are made for every column except update date and modified, together
                // with the row's current update date and modified values.
                Object oldValue = content.get(row)[column]; 
                // Pobieranie starej warstosci z bazy danych, aby ->redo/undo przywracalo ja
                Integer productId = (Integer)content.get(row)[getColumnPosition(ProductsTableModel.COLUMN_ID)];
                try 
                {
                    if (COLUMNS[column].equals(ProductsTableModel.COLUMN_DESCRIPTION)) 
                    {
                        // Description cells hold truncated text, so the full old text is read from
                        // the products manager for undo to restore; if that read throws, the error
                        // is reported and the truncated cell value is recorded instead.
                        oldValue = registry.getProductsManager().getProductDescription(productId);
                    }
                    else if (COLUMNS[column].equals(ProductsTableModel.COLUMN_SHORT_DESCRIPTION)) 
                    {
                        oldValue = registry.getProductsManager().getProductShortDescription(productId);
                    }
                } 
                catch (Exception e) 
                {
                    BugTracker.getInstance().reportError("Error copying product decription", ClipboardUtils.class, e);
                }
                // Recorded before the cell is overwritten, so oldValue is still the previous
                // content.
                UndoManager.change(oldValue, row, column,
                        (String) content.get(row)[getColumnPosition(ProductsTableModel.COLUMN_UPDATE_DATE)],
                        (Integer) content.get(row)[getColumnPosition(ProductsTableModel.COLUMN_MODIFIED)]);
                // Releases the lock only if this call took it in the unit branch.
                if (undoLocked)
                {
                    UndoManager.unlock();
                }
            }
            // Zmian w modelu
            content.get(row)[column] = value;
            // Listener exceptions are caught here, so the stored value stays in place; the stack
            // trace is printed only when debug logging is enabled.
            try
            {
                fireTableCellUpdated(row, column);
            }
            catch (Exception e)
            {
                if (log.isDebugEnabled())
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Metoda odpowiedzialna za undo o jeden krok
     * @param object stara wartosc
     * @param row wiersz
     * @param column kolumna
     */
    public final void undoValueAt(Object object, int row, int column)
    {
        // Undo for description columns shows a truncated version and saves the full old text
        // through the products manager; other columns just take the object back, with no
        // validation, formatting or new undo entry.
        try
        {
            if (getColumnPosition(ProductsTableModel.COLUMN_DESCRIPTION) == column)
            {
                Integer productId = (Integer) getValueAt(row, ProductsTableModel.COLUMN_ID);
                String shortDesc = StringUtils.truncateDescription((String) object);
                // The cell is written before the save, so if saving throws, the truncated text
                // stays shown and the error goes to BugTracker without an event being fired.
                content.get(row)[column] = shortDesc;
                registry.getProductsManager().saveProductDescription(productId, (String) object);
            }
            else if (getColumnPosition(ProductsTableModel.COLUMN_SHORT_DESCRIPTION) == column)
            {
                Integer productId = (Integer) getValueAt(row, ProductsTableModel.COLUMN_ID);
                String shortDesc = StringUtils.truncateDescription((String) object);
                content.get(row)[column] = shortDesc;
                registry.getProductsManager().saveProductShortDescription(productId, (String) object);
            }
            else
            {
                // Other columns receive the object unchanged, with no formatting or equality
                // check.
                content.get(row)[column] = object;
            }
            fireTableCellUpdated(row, column);
        }
        catch (Exception e)
        {
            BugTracker.getInstance().reportError("Error undo description", ClipboardUtils.class, e);
        }
    }

    /**
     * Metoda odpowiedzialna za redo o jeden krok
     * @param object przywracana wartosc
     * @param row wiersz
     * @param column kolumna
     */
    public final void redoValueAt(Object object, int row, int column)
    {
        // Mirrors undoValueAt step for step; only the text of the reported error differs.
        try
        {
            if (getColumnPosition(ProductsTableModel.COLUMN_DESCRIPTION) == column)
            {
                Integer productId = (Integer) getValueAt(row, ProductsTableModel.COLUMN_ID);
                String shortDesc = StringUtils.truncateDescription((String) object);
                content.get(row)[column] = shortDesc;
                registry.getProductsManager().saveProductDescription(productId, (String) object);
            }
            else if (getColumnPosition(ProductsTableModel.COLUMN_SHORT_DESCRIPTION) == column)
            {
                Integer productId = (Integer) getValueAt(row, ProductsTableModel.COLUMN_ID);
                String shortDesc = StringUtils.truncateDescription((String) object);
                content.get(row)[column] = shortDesc;
                registry.getProductsManager().saveProductShortDescription(productId, (String) object);
            }
            else
            {
                content.get(row)[column] = object;
            }
            fireTableCellUpdated(row, column);
        }
        catch (Exception e)
        {
            BugTracker.getInstance().reportError("Error redo description", ClipboardUtils.class, e);
        }
    }

    /**
     * Metoda stosowana jako blokada edycji komórek, uwzglednia dodatkowo
     * liste kolumn zablokowanych do edycji
     * @param rowIndex numer wiersza
     * @param columnIndex numer kolumny
     * @return true jesli mozna edytowac komorke
     */
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Editable only when EDITABLE allows the column and the inherited notEditable collection
        // does not list its index; the row index plays no part.
        if (EDITABLE[columnIndex] && !this.notEditable.contains(columnIndex))
        {
            return true;
        }
        
        return false;
    }
    // Pomocnicze

    /**
     * Zwraca index kolumny o podanej nazwie
     * @param columnName nazwa kolumny
     * @return index kolumny
     */
    public static int getColumnPosition(String columnName)
    {
        // Linear scan with exact, case-sensitive matching; an unknown name falls back to index 0,
        // the ID column, so every name-based method then works on ID.
        for (int i = 0; i < COLUMNS.length; i++)
        {
            if (COLUMNS[i].equals(columnName)) return i;
        }
        // Zwracane jest ID
        return 0;
    }

    /**
     * Zwraca relatywna index kolumny o podanej nazwie
     * @param columnName nazwa kolumny
     * @return index kolumny
     */
    public final int getRelativeColumnPosition(String columnName)
    {
        // Counts visible columns up to and including the named one and returns that count minus
        // one; with default visibility COLUMN_PRICE (index 9) has PKWIU and EAN hidden before it,
        // so k reaches 8 and 7 is returned; a hidden column returns the position of the visible
        // column before it, and an unknown name returns the number of visible columns, 18 by
        // default.
        int k = 0;
        for (int i = 0; i < VISIBLE.length; i++)
        {
            if (VISIBLE[i])
            {
                k++;
            }
            if (COLUMNS[i].equals(columnName)) return k-1;
        }
        return k;
    }

    /**
     * Mozliwoc ustawienia widzocnosci danej kolumny
     * @param name nazwa kolumny
     * @param visible true/false
     */
    public static void setVisible(String name, boolean visible)
    {
        // Changes the shared static VISIBLE array, so the new setting applies to every instance
        // and to later getRelativeColumnPosition results; an unknown name changes nothing.
        for (int i = 0; i < COLUMNS.length; i++)
        {
            if (COLUMNS[i].equals(name))
            {
                VISIBLE[i] = visible;
                break;
            }
        }
    }

    /**
     * Ze wgld na mozlwiosc ukrywania kolumn model, nie jest w stanie ladnie dopasowac
     * nicmi, aby ulatwic programiscie korzystanie z zawartosci komorek moden ma zmodyfikowane
     * metody get i set zawartosci komorek, tutaj dodatkowa metoda get
     * @param row nr wiersza
     * @param column nazwa kolumny
     * @return zawartosc komorki
     */
    public final Object getValueAt(int row, String column)
    {
        // Name-based read; an unknown name reads the ID cell of the row.
        return this.getValueAt(row, ProductsTableModel.getColumnPosition(column));
    }

    /**
     * Ze wgld na mozlwiosc ukrywania kolumn model, nie jest w stanie ladnie dopasowac
     * nicmi, aby ulatwic programiscie korzystanie z zawartosci komorek moden ma zmodyfikowane
     * metody get i set zawartosci komorek, tutaj dodatkowa metoda set
     * @param value zawartosc komorki
     * @param row nr wiersza
     * @param column nazwa kolumny
     */
    public final void setValueAt(Object value, int row, String column)
    {
        // Name-based entry into the full setValueAt path, with validation, formatting and undo
        // recording.
        this.setValueAt(value, row, ProductsTableModel.getColumnPosition(column));
    }

    /**
     * Ustawia wartosc komorki bez walidacji i bez historii undo.
     * @param row nr wiersza
     * @param column kolumna
     * @param object wartosc
     * @param refresh czy odswiezyc komorke
     */
    public final void setValueAt(Object object, int row, String column, boolean refresh)
    {
        // Writes straight into the row with no equality check, validation, formatting or undo
        // entry; with refresh false no event is fired, so listeners are not told of the change
        // until another event is fired.
        int columnId = ProductsTableModel.getColumnPosition(column);
        content.get(row)[columnId] = object;
        if (refresh)
        {
            fireTableCellUpdated(row, columnId);
        }
    }
}
