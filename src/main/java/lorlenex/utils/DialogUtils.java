/*
 * Provides static helpers for error, information, warning and confirm dialogs over a frame or
 * dialog parent. The error, info and warning helpers queue the dialog on the Swing event thread
 * with invokeLater and return at once, so background threads are not blocked. errorModal and
 * warningModal use JOptionPane, and confirm shows its modal dialog on the calling thread and
 * returns the answer. Width and height apply only when both are positive; otherwise the dialog
 * keeps its own size.
 */
package lorlenex.utils;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import lorlenex.Registry;
import lorlenex.views.dialogs.ConfirmDialog;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.views.dialogs.InformationDialog;
import lorlenex.views.dialogs.WarningDialog;

public class DialogUtils {

    /**
     * Always uses the registry's main frame; passing 0 for width and height keeps the dialog's
     * default size.
     */
    public static void error(String message) {
        error(Registry.getInstance().getMainFrame(), message, 0, 0);
    }

    public static void error(String message, int width, int height) {
        error(Registry.getInstance().getMainFrame(), message, width, height);
    }

    /**
     * Parent, text and size are final so the anonymous Runnable can read them later on the event
     * thread.
     */
    public static void error(final JFrame parent, final String text, final int width, final int height) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ErrorDialog dlg = new ErrorDialog(parent, true);
                dlg.setModal(true);
                // Both values must be positive, so 400 by 0 leaves the default size in place.
                if (width > 0 && height > 0) {
                    dlg.setSize(width, height);
                }
                dlg.initialize(MsgUtils.get("error.title"), text);
                dlg.setVisible(true);
            }
        });
    }

    /**
     * A null frame falls back to the registry's main frame.
     */
    public static void error(JFrame parent, String message) {
        if (parent == null) {
            error(Registry.getInstance().getMainFrame(), message, 0, 0);
        } else {
            error(parent, message, 0, 0);
        }
    }

    public static void error(final JDialog parent, final String text, final int width, final int height) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ErrorDialog dlg = new ErrorDialog(parent, true);
                dlg.setModal(true);
                if (width > 0 && height > 0) {
                    dlg.setSize(width, height);
                }
                dlg.initialize(MsgUtils.get("error.title"), text);
                dlg.setVisible(true);
            }
        });
    }

    /**
     * A null dialog parent is replaced by the main frame, which sends the call to the JFrame
     * overload.
     */
    public static void error(JDialog parent, String message) {
        if (parent == null) {
            error(Registry.getInstance().getMainFrame(), message, 0, 0);
        } else {
            error(parent, message, 0, 0);
        }
    }

    /**
     * Shows a JOptionPane over the main frame and returns only after the user closes it.
     */
    public static void errorModal(String message) {
        JOptionPane.showMessageDialog(Registry.getInstance().getMainFrame(), message, MsgUtils.get("error.title"), JOptionPane.ERROR_MESSAGE);
    }

    public static void info(final JFrame parent, final String text, final int width, final int height) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                InformationDialog dlg = new InformationDialog(parent, true);
                dlg.setModal(true);
                if (width > 0 && height > 0) {
                    dlg.setSize(width, height);
                }
                dlg.initialize(MsgUtils.get("info.title"), text);
                dlg.setVisible(true);
            }
        });
    }

    /**
     * The parent is passed on unchanged, with no main-frame fallback for null as in the error
     * overloads.
     */
    public static void info(JFrame parent, String message) {
        info(parent, message, 0, 0);
    }

    public static void info(final JDialog parent, final String text, final int width, final int height) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                InformationDialog dlg = new InformationDialog(parent, true);
                dlg.setModal(true);
                if (width > 0 && height > 0) {
                    dlg.setSize(width, height);
                }
                dlg.initialize(MsgUtils.get("info.title"), text);
                dlg.setVisible(true);
            }
        });
    }

    public static void info(JDialog parent, String message) {
        info(parent, message, 0, 0);
    }

    public static void warning(final JFrame parent, final String text, final int width, final int height) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                WarningDialog dlg = new WarningDialog(parent, true);
                dlg.setModal(true);
                if (width > 0 && height > 0) {
                    dlg.setSize(width, height);
                }
                dlg.initialize(MsgUtils.get("warning.title"), text);
                dlg.setVisible(true);
            }
        });
    }

    public static void warning(JFrame parent, String message) {
        warning(parent, message, 0, 0);
    }

    public static void warning(final JDialog parent, final String text, final int width, final int height) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                WarningDialog dlg = new WarningDialog(parent, true);
                dlg.setModal(true);
                if (width > 0 && height > 0) {
                    dlg.setSize(width, height);
                }
                dlg.initialize(MsgUtils.get("warning.title"), text);
                dlg.setVisible(true);
            }
        });
    }

    public static void warning(JDialog parent, String message) {
        warning(parent, message, 0, 0);
    }

    public static void warningModal(String message) {
        JOptionPane.showMessageDialog(Registry.getInstance().getMainFrame(), message, MsgUtils.get("warning.title"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * The dialog is shown directly instead of through invokeLater, because the answer must exist
     * when setVisible returns; the modal dialog blocks the caller until it closes.
     */
    public static boolean confirm(final JFrame parent, String text, String title) {
        ConfirmDialog dlg = new ConfirmDialog(parent, true);
        dlg.setModal(true);
        dlg.initialize(title, text);
        dlg.setVisible(true);
        // Holds the answer the user gave before the dialog closed.
        return dlg.getResponse();
    }

    public static boolean confirm(final JDialog parent, String text, String title) {
        ConfirmDialog dlg = new ConfirmDialog(parent, true);
        dlg.setModal(true);
        dlg.initialize(title, text);
        dlg.setVisible(true);
        return dlg.getResponse();
    }
}
