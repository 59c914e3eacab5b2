/*
 * Stand-in for the com4j ComException that a failing Subiekt GT Sfera or ADODB call raises.
 * com4j's own getMessage() asks its Windows native library for the text of the error code, which
 * fails on Linux, so the message is kept here: the code in hex, then the text.
 */
package stubs.subiekt;

import com4j.ComException;

public class SferaException extends ComException {

    public SferaException(String message, int hresult) {
        super(message, hresult);
    }

    public SferaException(Throwable cause) {
        this(cause.getMessage(), ComObject.FAIL);
        initCause(cause);
    }

    @Override
    public String getMessage() {
        return getDetailMessage();
    }
}
