/*
 * Stand-in for the ADODB Connection that Subiekt GT hands out (Baza.polaczenie()): runs the
 * program's SQL as sent on the Subiekt company database of the SQL Server stand-in, through the
 * same T-SQL translation (stubs.mssql) and the same session as the Sfera stand-in. Each statement
 * commits at once, as ADO does outside an explicit transaction.
 */
package stubs.subiekt;

import gt.adodb.IsolationLevelEnum;
import gt.adodb._Connection;
import gt.adodb._Recordset;

public class AdoConnection extends ComObject implements _Connection {

    final SubiektApp app;

    AdoConnection(SubiektApp app) {
        this.app = app;
    }

    /** adStateOpen (1) while Subiekt runs, else adStateClosed (0). */
    public int state() {
        return app.isOpen() ? 1 : 0;
    }

    /** Without an explicit transaction the level changes nothing. */
    public void isolationLevel(IsolationLevelEnum level) {
    }

    /** Runs the statement; the program ignores the answer, so there is none. */
    public _Recordset execute(String commandText, Object recordsAffected, int options) {
        app.execute(commandText);
        // Gives null, unlike ADO, whose Execute always returns a Recordset.
        return null;
    }
}
