/*
 * Stand-in for the com4j wrapper behind every Subiekt GT Sfera and ADODB object (a COM pointer
 * on Windows): here a plain Java object, so the pointer members answer 0 and queryInterface
 * hands back the object itself when it implements the asked interface.
 */
package stubs.subiekt;

import com4j.Com4jObject;
import com4j.ComThread;
import com4j.EventCookie;

public abstract class ComObject implements Com4jObject {

    /** E_NOINTERFACE */
    static final int NO_INTERFACE = 0x80004002;
    /** E_FAIL */
    static final int FAIL = 0x80004005;

    public int getPtr() {
        return 0;
    }

    public long getPointer() {
        return 0;
    }

    public long getIUnknownPointer() {
        return 0;
    }

    public ComThread getComThread() {
        // Null here; com4j gives the thread this object is bound to.
        return null;
    }

    public void dispose() {
    }

    public <T extends Com4jObject> boolean is(Class<T> type) {
        return type.isInstance(this);
    }

    public <T extends Com4jObject> T queryInterface(Class<T> type) {
        if (!type.isInstance(this)) {
            throw new SferaException("No such interface supported", NO_INTERFACE);
        }
        return type.cast(this);
    }

    public <T> EventCookie advise(Class<T> type, T receiver) {
        throw new SferaException("No events", NO_INTERFACE);
    }

    public void setName(String name) {
    }
}
