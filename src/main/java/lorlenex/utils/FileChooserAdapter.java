/*
 * Shows a multi-select "open files" dialog and reports what was picked: on Windows it uses the
 * native JFileDialog, elsewhere a Swing JFileChooser whose labels the static block sets to Polish
 * text. showDialog creates the dialog, keeps it in dlg, and saves the folder the user ended in to
 * the shared Config, so the next Swing chooser starts there. getSelectedFileNames and
 * getParentDirectory then read that same dialog. showDialog must run first, because dlg is null
 * until then.
 */
package lorlenex.utils;

import chrriis.dj.nativeswing.swtimpl.components.JFileDialog;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Constants;

/**
 * Adapter over JFileDialog and JFileChooser.
 */
public class FileChooserAdapter {

    /**
     * Runs once when the class loads. UIManager.put changes application-wide defaults, so these
     * labels apply to every JFileChooser created afterwards, not only the ones built here.
     */
    static
    {
        UIManager.put("FileChooser.lookInLabelText", "Szukaj w");
        UIManager.put("FileChooser.filesOfTypeLabelText", "Typy plików");
        UIManager.put("FileChooser.upFolderToolTipText", "Do góry");

        UIManager.put("FileChooser.fileNameLabelText", "Nazwa pliku");

        UIManager.put("FileChooser.homeFolderToolTipText", "Katalog domowy");
        UIManager.put("FileChooser.newFolderToolTipText", "Mowy folder");

        UIManager.put("FileChooser.listViewButtonToolTipTextlist", "Lista");

        UIManager.put("FileChooser.saveButtonText", "Zapisz");
        UIManager.put("FileChooser.openButtonText", "Otwórz");
        UIManager.put("FileChooser.cancelButtonText", "Anuluj");
        UIManager.put("FileChooser.updateButtonText", "Aktualizuj");
        UIManager.put("FileChooser.helpButtonText", "Pomoc");

        UIManager.put("FileChooser.saveButtonToolTipText", "Zapisz");
        UIManager.put("FileChooser.openButtonToolTipText", "Otwórz");
        UIManager.put("FileChooser.cancelButtonToolTipText", "Anuluj");
        UIManager.put("FileChooser.updateButtonToolTipText", "Aktualizuj");
        UIManager.put("FileChooser.helpButtonToolTipText", "Pomoc");
    }

    /**
     * Declared as Object because it holds either a JFileDialog or a JFileChooser, which share no
     * useful type. The getters tell the two apart with instanceof.
     */
    private Object dlg;

    /**
     * <bold>Default config.</bold>
     */
    private ConfigBean cfg = Config.getInstance().getConfigBean();

    /**
     * Show dialog.
     *
     * @param parent owner.
     */
    public void showDialog(final JDialog parent) {
        // The Windows branch never reads the stored path, so only the Swing branch starts in the
        // remembered folder.
        if (Constants.IS_WINDOWS) {
            dlg = new JFileDialog();
            ((JFileDialog) dlg).setSelectionMode(JFileDialog.SelectionMode.MULTIPLE_SELECTION);
            ((JFileDialog) dlg).setDialogType(JFileDialog.DialogType.OPEN_DIALOG_TYPE);
            ((JFileDialog) dlg).setTitle("Wybierz pliki");
            ((JFileDialog) dlg).show(parent);

            // The folder is stored and saved even when the user cancels.
            String path = ((JFileDialog) dlg).getParentDirectory();
            cfg.setFileChooserPath(path);

            Config.getInstance().save();
        } else {
            // Falls back to the user's home folder when no path is stored or the stored folder no
            // longer exists. For example, a saved "/mnt/usb" that is now unmounted opens in the
            // home folder instead.
            File dir = new File(System.getProperty("user.home"));
            if (cfg.getFileChooserPath() != null && new File(cfg.getFileChooserPath()).exists()) {
                dir = new File(cfg.getFileChooserPath());
            }
            dlg = new JFileChooser(dir);
            ((JFileChooser) dlg).setMultiSelectionEnabled(true);
            ((JFileChooser) dlg).setDialogTitle("Wybierz pliki");
            ((JFileChooser) dlg).setPreferredSize(new Dimension(600, 400));
            // A cancelled dialog returns no files, whatever was highlighted in it.
            if (((JFileChooser) dlg).showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
                ((JFileChooser) dlg).setSelectedFiles(null);
            }

            // Recorded whether the dialog was approved or cancelled, so the next dialog reopens
            // wherever the user browsed last.
            String path = ((JFileChooser) dlg).getCurrentDirectory().getAbsolutePath();
            cfg.setFileChooserPath(path);

            Config.getInstance().save();
        }
    }

    /**
     * Get selected file name(s).
     *
     * @return array of file names.
     */
    public String[] getSelectedFileNames() {
        // Returns bare names without folders, so callers join each one with getParentDirectory to
        // get a full path.
        if (dlg instanceof JFileDialog) {
            return ((JFileDialog) dlg).getSelectedFileNames();
        } else {
            // After a cancel, setSelectedFiles(null) makes this an empty array, so the loop
            // returns zero names.
            File[] files = ((JFileChooser) dlg).getSelectedFiles();
            String[] result = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                result[i] = files[i].getName();
            }
            return result;
        }
    }

    /**
     * Gets dialog parent directory.
     *
     * @return parent directory
     */
    public String getParentDirectory() {
        // Same dispatch as getSelectedFileNames. For the Swing chooser, the current directory is
        // the folder the user was browsing when the dialog closed.
        if (dlg instanceof JFileDialog) {
            return ((JFileDialog) dlg).getParentDirectory();
        } else {
            return ((JFileChooser) dlg).getCurrentDirectory().getAbsolutePath();
        }
    }

}
