package lorlenex.models.tablemodels;

import java.util.ArrayList;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.utils.LogFactory;

/**
 * Model tabeli grup do wyboru przy imporcie.
 */
public class SubiektGrupyTableModel extends CustomTableModel
{
    /**
     * Unused in the methods here; kept as a class field.
     */
    private static Registry registry = Registry.getInstance();
    private static Log log = LogFactory.getLogger(SubiektGrupyTableModel.class);
    public static final String COLUMN_IMPORT = "Wybierz";
    public static final String COLUMN_NAME = "Nazwa grupy";
    /**
     * Column order is the index contract for the parallel arrays and for the row arrays built in
     * addGrupa.
     */
    public static final String[] COLUMNS 
            = {
                COLUMN_IMPORT,
                COLUMN_NAME
            };
    public static final String[] EDITORS
            = {
                "chceckbox", //COLUMN_IMPORT
                "text", //COLUMN_NAME
            };
    public static final String[] RENDERERS
            = {
                "checkbox", //COLUMN_IMPORT
                "default", //COLUMN_NAME
            };
    public static final boolean[] EDITABLE
            = {
                true, //COLUMN_IMPORT
                false, //COLUMN_NAME
            };
    public static final boolean[] VISIBLE
            = {
                true, //COLUMN_IMPORT
                true, //COLUMN_NAME
            };
    /**
     * The first sample is a String, so getColumnClass reports String for the checkbox column even
     * though rows hold Boolean.
     */
    public static final Object[] LONG_VALUES
            = {
                "xxxx", //COLUMN_IMPORT
                "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", //COLUMN_NAME
            };

    /**
     * Constructor do stworzenia modelu
     */
    public SubiektGrupyTableModel()
    {
        this.content = new ArrayList();
    }

     /**
     * Dodaje nową grupę
     * @param name nazwa
     * @param enable true/false (import / nie import)
     */
    public void addGrupa(String name, boolean enable)
    {
        // Row layout must match COLUMNS: the import flag first, then the name.
        Object[] row = 
            {
                enable,
                name
            };
        this.content.add(row);
        // Fires a full data change for every added row.
        this.fireTableDataChanged();
    }
    // AbstractTableModel

    /**
     * Wartości komórek modyfikowanych przez uzytkownika.
     * @param value wartosc
     * @param row numer wiersza
     * @param column numer kolumny
     */
    @Override
    public final void setValueAt(Object value, int row, int column)
    {
        // A null value always takes this path. Otherwise the stored value must be non null,
        // because equals is called on it.
        if (value == null || !content.get(row)[column].equals(value))
        {
            // Zmian w modelu
            content.get(row)[column] = value;
            fireTableCellUpdated(row, column);
        }
    }

    // AbstractTableModel

    /**
     * Zwraca ilość kolumn
     * @return ilosc kolumn
     */
    @Override
    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    /**
     * Zwraca nazwe kolumny o podanym numerze
     * @param column numer kolumny
     * @return nazwa kolumny
     */
    @Override
    public String getColumnName(int column)
    {
        return COLUMNS[column];
    }

    /**
     * Metodya zwraca klasę kolumny wskazanej parametrem
     * @param column numer kolumny
     * @return Klasa
     */
    @Override
    public Class getColumnClass(int column)
    {
        return LONG_VALUES[column].getClass();
    }

    /**
     * Metoda stosowana jako blokada edycji komórek, uwzglednia dodatkowo
     * liste kolumn zablokowanych do edycji
     * @param rowIndex numer wiersza
     * @param columnIndex numer kolumny
     * @return true jesli mozna edytowac komorke
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the import checkbox is editable by default. notEditable can still block it per
        // instance.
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
        // An unknown name returns 0, the import column.
        for (int i = 0; i < COLUMNS.length; i++)
        {
            if (COLUMNS[i].equals(columnName)) return i;
        }
        // Zwracana jest pierwsza kolumna
        return 0;
    }

    /**
     * Zwraca relatywna index kolumny o podanej nazwie
     * @param columnName nazwa kolumny
     * @return index kolumny
     */
    public int getRelativeColumnPosition(String columnName)
    {
        // Returns the index among visible columns. An unknown name returns the visible column
        // count.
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
        // Changes the static VISIBLE array, which is shared by every instance.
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
    public Object getValueAt(int row, String column)
    {
        return this.getValueAt(row, SubiektGrupyTableModel.getColumnPosition(column));
    }

    /**
     * Ze wgld na mozlwiosc ukrywania kolumn model, nie jest w stanie ladnie dopasowac
     * nicmi, aby ulatwic programiscie korzystanie z zawartosci komorek moden ma zmodyfikowane
     * metody get i set zawartosci komorek, tutaj dodatkowa metoda set
     * @param value zawartosc komorki
     * @param row nr wiersza
     * @param column nazwa kolumny
     */
    public void setValueAt(Object value, int row, String column)
    {
        this.setValueAt(value, row, SubiektGrupyTableModel.getColumnPosition(column));
    }

    /**
     * Ustawia wartosc komorki bez porownania ze stara wartoscia.
     * @param row nr wiersza
     * @param column kolumna
     * @param object wartosc
     * @param refresh czy odswiezyc komorke
     */
    public void setValueAt(Object object, int row, String column, boolean refresh)
    {
        // Writes without the equality check. An unknown name writes into the import column.
        int columnId = SubiektGrupyTableModel.getColumnPosition(column);
        content.get(row)[columnId] = object;
        if (refresh)
        {
            fireTableCellUpdated(row, columnId);
        }
    }
}
