/*
 * Stand-in for the ADODB class factory (generated com4j wrapper, Windows only): creates a
 * recordset of the stand-in (stubs.subiekt), which reads from Subiekt's database.
 */
package gt.adodb;

import stubs.subiekt.AdoRecordset;

public abstract class ClassFactory {

    private ClassFactory() {
    }

    public static _Recordset createRecordset() {
        return new AdoRecordset();
    }
}
