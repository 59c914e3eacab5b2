/*
 * Turns a WebApiException into an error dialog with text from MsgUtils and marks the related input
 * fields. Each public overload fills in defaults and calls the six-argument handleWebApiException.
 * That method classifies the exception by its message text, and for connection and SSL errors also
 * by its cause, then calls the private error helpers. The helpers pick the DialogUtils.error
 * overload that fits the owner window. The result is false only for the empty-session and
 * unrecognized cases and true for every other case.
 */
package lorlenex.utils;

import java.awt.Window;
import java.net.ConnectException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import lorlenex.Registry;
import lorlenex.constants.Colors;
import lorlenex.exceptions.WebApiException;

public class MyExceptionHandler {

    /**
     * When toFront is false nothing is shown, so callers passing isLazyClose=false get only the
     * field marking and the return value. A JDialog or JFrame owner gets its own overload; any
     * other Window, null included since instanceof is false for null, falls back to the main frame
     * from Registry.
     */
    private static void error(Window obj, String msg, boolean toFront, int width, int height) {
        if (!toFront) return;

        if (obj instanceof JDialog) {
            DialogUtils.error((JDialog) obj, msg, width, height);
        } else if (obj instanceof JFrame) {
            DialogUtils.error((JFrame) obj, msg, width, height);
        } else {
            DialogUtils.error(Registry.getInstance().getMainFrame(), msg, width, height);
        }
    }

    /**
     * Used by the cases with no explicit size; 0 and 0 are passed to DialogUtils as they are.
     */
    private static void error(Window obj, String msg, boolean toFront) {
        error(obj, msg, toFront, 0, 0);
    }

    /**
     * <p>handleWebApiException.</p>
     *
     * @param ex         a {@link lorlenex.exceptions.WebApiException} object.
     * @param serviceUrl a {@link javax.swing.JComponent} object.
     * @param loginObj   a {@link javax.swing.JComponent} object.
     * @param passObj    a {@link javax.swing.JComponent} object.
     * @param frame      a {@link java.awt.Window} object.
     * @param isLazyClose a boolean.
     * @return a boolean.
     */
    public static boolean handleWebApiException(WebApiException ex, JComponent serviceUrl, JComponent loginObj, JComponent passObj, Window frame, boolean isLazyClose) {
        // Branches are tested top to bottom and the first match wins, so a message holding both
        // "404" and "Connection refused" is reported as a wrong URL. Every test reads
        // ex.getMessage(), so the exception needs a non-null message.
        if (ex.getMessage().contains("404")) {
            // Field arguments are null-checked because the shorter overloads pass null for all
            // three.
            if (serviceUrl != null) {
                serviceUrl.setBackground(Colors.invalidInputColor);
                serviceUrl.requestFocus();
            }
            error(frame, MsgUtils.get("error.api.wrong.url"), isLazyClose);
        } else if (ex.getMessage().contains("500")) {
            if (serviceUrl != null) {
                serviceUrl.setBackground(Colors.invalidInputColor);
                serviceUrl.requestFocus();
            }
            error(frame, MsgUtils.get("error.api.500"), isLazyClose);
        } else if (ex.getMessage().contains("Network is unreachable") ||
                ex.getMessage().contains("UnknownHostException") ||
                ex.getMessage().contains("No route to host") ||
                ex.getMessage().contains("Connection timed out") ||
                ex.getMessage().contains("Connection refused") ||
                ex.getMessage().contains("connect timed out") ||
                ex.getMessage().contains("(0)null") ||
                ex.getMessage().contains("Connection reset") ||
                ex.getMessage().contains("Read timed out") ||
                (ex.getCause() instanceof ConnectException))
        {
            // Connection failures mark no fields. A ConnectException cause reaches this branch
            // even when the message has none of the listed phrases.
            error(frame, MsgUtils.get("error.api.no.connection"), isLazyClose);
        } else if (ex.getMessage().contains("nieprawidłowy login lub hasło")) {
            // For rejected login data both fields turn red, but focus goes to the password field.
            if (loginObj != null) {
                loginObj.setBackground(Colors.invalidInputColor);
            }
            if (passObj != null) {
                passObj.setBackground(Colors.invalidInputColor);
                passObj.requestFocus();
            }
            error(frame, MsgUtils.get("error.api.wrong.login.data"), isLazyClose);
        } else if (ex.getMessage().contains("credential")) {
            if (loginObj != null) {
                loginObj.setBackground(Colors.invalidInputColor);
            }
            if (passObj != null) {
                passObj.setBackground(Colors.invalidInputColor);
                passObj.requestFocus();
            }
            error(frame, MsgUtils.get("error.api.credentials"), isLazyClose);
        } else if (ex.getMessage().contains("Failure due to invalid IP being used")) {
            error(frame, MsgUtils.get("error.api.invalid.ip"), isLazyClose);
        } else if (ex.getMessage().contains("Access denied")) {
            error(frame, MsgUtils.get("error.api.access.denied"), isLazyClose);
        } else if (ex.getMessage().matches("Admin identified as id: \\d+ does not exist")) {
            if (loginObj != null) {
                loginObj.setBackground(Colors.invalidInputColor);
                loginObj.requestFocus();
            }
            error(frame, MsgUtils.get("error.api.admin.does.not.exist"), isLazyClose);
        } else if (ex.getMessage().contains("Software caused connection abort")) {
            error(frame, MsgUtils.get("error.api.connection.abort"), isLazyClose);
        } else if (ex.getMessage().contains("Application locked")) {
            // This case, the SSL case and the empty-session case set an explicit dialog size and
            // return at once instead of reaching the shared return true.
            error(frame, MsgUtils.get("error.api.application.locked"), isLazyClose, 450, 220);
            return true;
        } else if ((ex.getCause() instanceof SSLHandshakeException) || ex.getCause() instanceof SSLException) {
            error(frame, MsgUtils.get("error.api.ssl.error"), isLazyClose, 450, 180);
            return true;
        } else if (ex.getMessage().contains("WebAPI session is empty")) {
            error(frame, MsgUtils.get("error.api.session.empty"), isLazyClose, 450, 220);
            // Treated like the unknown case: a dialog is still shown, but the caller gets false.
            return false;
        } else if (ex.getMessage().contains("Webapi module is disabled")) {
            error(frame, MsgUtils.get("error.api.disabled"), isLazyClose);
        } else {
            error(frame, MsgUtils.get("error.api.unknown"), isLazyClose);
            return false;
        }

        return true;
    }

    /**
     * <p>handleWebApiException.</p>
     *
     * @param ex a {@link lorlenex.exceptions.WebApiException} object.
     * @return a boolean.
     */
    public static boolean handleWebApiException(WebApiException ex) {
        // Uses the defaults: no fields to mark, the main frame as owner, and the dialog always
        // shown.
        return handleWebApiException(ex, null, null, null, Registry.getInstance().getMainFrame(), true);
    }

    /**
     * <p>handleWebApiException.</p>
     *
     * @param ex          a {@link lorlenex.exceptions.WebApiException} object.
     * @param isLazyClose a boolean.
     * @return a boolean.
     */
    public static boolean handleWebApiException(WebApiException ex, boolean isLazyClose) {
        return handleWebApiException(ex, null, null, null, Registry.getInstance().getMainFrame(), isLazyClose);
    }

    /**
     * <p>handleWebApiException.</p>
     *
     * @param ex    a {@link lorlenex.exceptions.WebApiException} object.
     * @param frame a {@link java.awt.Window} object.
     * @return a boolean.
     */
    public static boolean handleWebApiException(WebApiException ex, Window frame) {
        // A Window that is neither a JDialog nor a JFrame is swapped for the main frame here,
        // before the call. Every branch passes true, so this overload always shows the dialog.
        if (frame instanceof JDialog) {
            return handleWebApiException(ex, null, null, null, (JDialog) frame, true);
        } else if (frame instanceof JFrame) {
            return handleWebApiException(ex, null, null, null, (JFrame) frame, true);
        } else {
            return handleWebApiException(ex, null, null, null, Registry.getInstance().getMainFrame(), true);
        }

    }
}
