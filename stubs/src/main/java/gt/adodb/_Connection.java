/*
 * Stand-in for the ADODB Connection COM interface (generated wrappers used by the Subiekt GT
 * integration, Windows only). Only the members the program calls.
 */
package gt.adodb;

import com4j.Com4jObject;

public interface _Connection extends Com4jObject {
    int state();
    void isolationLevel(IsolationLevelEnum level);
    _Recordset execute(String commandText, Object recordsAffected, int options);
}
