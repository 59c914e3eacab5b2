package lorlenex.models;

/**
 * One recorded cell change: the value before the change, the model row and column, and the
 * row's "Aktualizacja" text and "Zmodyfikowany" status at that time.
 */
public class UndoState {

	/**
	 * Every field is final, so a recorded state never changes once built. The status may be null
	 * because it is an Integer.
	 */
	private final Object value;
	private final int row;
	private final int col;
	private final String date;
	private final Integer status;

	public UndoState(Object value, int row, int col, String date, Integer status) {
		this.value = value;
		this.row = row;
		this.col = col;
		this.date = date;
		this.status = status;
	}

	public Object getValue() {
		return value;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public String getDate() {
		return date;
	}

	public Integer getStatus() {
		return status;
	}
}
