/*
 * Stand-in for the ADODB Recordset COM interface (generated wrappers used by the Subiekt GT
 * integration, Windows only). Only the members the program calls.
 */
package gt.adodb;

import com4j.Com4jObject;

public interface _Recordset extends Com4jObject {
    void cursorLocation(CursorLocationEnum location);
    void open(Object source, Object activeConnection, CursorTypeEnum cursorType, LockTypeEnum lockType, int options);
    void activeConnection(Com4jObject connection);
    void close();
    boolean eof();
    void moveFirst();
    String getString(StringFormatEnum format, int numRows, String columnDelimiter, String rowDelimiter, String nullExpr);
    int recordCount();
    Object getRows(int rows, Object start, Object fields);
}
