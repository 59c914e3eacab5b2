/*
 * Stand-in for an ADODB Recordset (client-side, read-only): open() reads the rows of the query on
 * the connection's database; getString and getRows hand them out from the current row on and
 * move past them, so eof() turns true after the last one.
 */
package stubs.subiekt;

import java.util.List;

import com4j.Com4jObject;
import gt.adodb.CursorLocationEnum;
import gt.adodb.CursorTypeEnum;
import gt.adodb.LockTypeEnum;
import gt.adodb.StringFormatEnum;
import gt.adodb._Recordset;

public class AdoRecordset extends ComObject implements _Recordset {

    private List<Object[]> rows;
    private int current;

    public void cursorLocation(CursorLocationEnum location) {
    }

    public void open(Object source, Object activeConnection, CursorTypeEnum cursorType, LockTypeEnum lockType, int options) {
        rows = ((AdoConnection) activeConnection).app.rows((String) source);
        current = 0;
    }

    public void activeConnection(Com4jObject connection) {
    }

    public void close() {
        rows = null;
    }

    public boolean eof() {
        return current >= rows.size();
    }

    public void moveFirst() {
        current = 0;
    }

    /** numRows rows (all when not positive): columns joined by the delimiter, NULL as nullExpr. */
    public String getString(StringFormatEnum format, int numRows, String columnDelimiter, String rowDelimiter, String nullExpr) {
        StringBuilder b = new StringBuilder();
        for (int n = 0; !eof() && (numRows <= 0 || n < numRows); n++, current++) {
            Object[] row = rows.get(current);
            for (int i = 0; i < row.length; i++) {
                b.append(i == 0 ? "" : columnDelimiter).append(row[i] == null ? nullExpr : row[i].toString());
            }
            b.append(rowDelimiter);
        }
        return b.toString();
    }

    public int recordCount() {
        return rows.size();
    }

    /** The values of one column (fields: its index) of the next rows, from the current one. */
    public Object getRows(int numRows, Object start, Object fields) {
        int column = ((Number) fields).intValue();
        // Unlike ADO, a negative numRows (adGetRowsRest) does not mean all remaining rows, and
        // start is ignored.
        int n = Math.min(numRows, rows.size() - current);
        Object[] values = new Object[n];
        for (int i = 0; i < n; i++) {
            values[i] = rows.get(current++)[column];
        }
        return values;
    }
}
