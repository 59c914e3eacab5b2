package lorlenex.models;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keep copied fields
 */
public class Clipboard {
  /**
   * Public and mutable; nothing in this class reads it.
   */
  public static int MAX_FIELDS_ALLOWED = 10000;
	private int[] productColumns;
	private int[] productRows;
	
	/**
	 * Keys take the form "a_b", such as "3_0" for column 3, row 0.
	 */
	public static final String VALUE_SEPARATOR = "_";
	
	/**
	 * minimal row value
	 */
	int minRow;
	
	/**
	 * minimal column value
	 */
	int minCol;
	
	/**
	 * first column to paste
	 */
	int firstCol;	
	
	/**
	 * Values
	 */
	private Map<String, Object> values;
	
	/**
	 * Id-col pairs
	 */
	private Set<String> contains;
	
	/**
	 * Disabled Id-col pairs
	 */
	private Set<String> containsDisabled;

	private static Clipboard instance = null;
	/**
	 * singleton
	 */
	private Clipboard() {
	}
	
	/**
	 * Synchronized, so only one instance is ever created even when several threads call it.
	 */
	public static synchronized Clipboard getInstance() {
		if (instance == null) {
			instance = new Clipboard();
			instance.initialize();
		}
		return instance;
	}
	
	private void initialize() {
		values = new HashMap<String, Object>();
		contains = new HashSet<String>();
		containsDisabled = new HashSet<String>();
	}
	
	/**
	 * Clear clipboard
	 */
	public void clear() {
		productColumns = null;
		productRows = null;
		values.clear();
		contains.clear();
		containsDisabled.clear();
	}
	
	/**
	 * Puts value in clipboard
	 * @param row
	 * @param col
	 * @param o
	 * @param productId
	 */
	public void putValue(int row, int col, Object o, Integer productId) {
		// Stored relative to the selection's top-left corner, so setProductRows and
		// setProductColumns must run first to set minRow and minCol.
		String key = (col - minCol) + VALUE_SEPARATOR + (row-minRow);
		
		values.put(key, o);
		
		// Keyed by product id and relative column, so the same product in another row shares one
		// key.
		String containsKey = productId + VALUE_SEPARATOR + (col - minCol);
		contains.add(containsKey);
	}
	
	/**
	 * Used for disabling already copied values in pasting sequence
	 * @param row
	 * @param col
	 * @param productId
	 */
	public void markCopied(int row, int col, Integer productId) {
		// Uses the same key form as contains, so hasValueIdDisabled matches a putValue entry.
		String key = productId + VALUE_SEPARATOR + (col - minCol);
		
		containsDisabled.add(key);
	}	
	
	/**
	 * Gets value
	 * @param row
	 * @param col
	 * @return the stored value or null
	 */
	public Object getValue(int row, int col) {
		// Expects relative coordinates; no offset is subtracted here, unlike putValue.
		String key = col + VALUE_SEPARATOR + row;
		return values.get(key);
	}
	
	/**
	 * Check value in clipboard
	 * 
	 * @param col
	 * @param row
	 * @return true if a value is stored
	 */
	public boolean hasValue(int col, int row) {
		String key = col + VALUE_SEPARATOR + row;
		return values.containsKey(key);
	}
	
	public boolean hasValueId(Integer productId, int col) {
		String key = productId + VALUE_SEPARATOR + col;
		return contains.contains(key);		
	}
	
	public boolean hasValueIdDisabled(Integer productId, int col) {
		String key =  productId + VALUE_SEPARATOR + col;
		return containsDisabled.contains(key);		
	}

	/**
	 * @return the productColumns
	 */
	public int[] getProductColumns() {
		return productColumns;
	}

	/**
	 * @param columns the productColumns to set
	 */
	public void setProductColumns(int[] columns) {
		// Cloning first means a null argument throws before the null check below can run.
		this.productColumns = columns.clone();
		
		if (productColumns != null && productColumns.length > 0) {			
			minCol = productColumns[0];
			for (int column : productColumns) {
				if (column < minCol) {
					minCol = column;
				}
			}
			
			//subtracting min col
			for (int i = 0; i < productColumns.length; i++) {
				// Example: columns {5, 3, 7} give minCol 3 and stored {2, 0, 4}.
				productColumns[i] -= minCol;
			}
		}
	}

	/**
	 * @return the productRows
	 */
	public int[] getProductRows() {
		return productRows;
	}

	/**
	 * @param rows the productRows to set
	 */
	public void setProductRows(int[] rows) {
		// Same normalisation as the columns; an empty array leaves minRow at its previous value.
		this.productRows = rows.clone();
		
		if (productRows != null && productRows.length > 0) {
			minRow = productRows[0];
			for (int row : productRows) {
				if (row < minRow) {
					minRow = row;
				}
			}
			
			//subtract min row
			for (int i = 0; i < productRows.length; i++) {
				productRows[i] -= minRow;
			}		
		}
	}
	
	/**
	 * Returns all values
	 * @return the values map
	 */
	public Map<String, Object> getValues() {
		// Returns the live map; changes through it alter the clipboard.
		return values;
	}
	
	/**
	 * Is data contained
	 * @return true if no values are stored
	 */
	public boolean isEmpty() {
		return values.isEmpty();
	}

	/**
	 * @return the firstCol
	 */
	public int getFirstCol() {
		return firstCol;
	}

	/**
	 * @param firstCol the firstCol to set
	 */
	public void setFirstCol(int firstCol) {
		this.firstCol = firstCol;
	}

	/**
	 * @return the minCol
	 */
	public int getMinCol() {
		return minCol;
	}

	/**
	 * @return the minRow
	 */
	public int getMinRow() {
		return minRow;
	}
	
}
