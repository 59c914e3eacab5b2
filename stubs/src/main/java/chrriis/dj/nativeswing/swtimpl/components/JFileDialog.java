/*
 * Stand-in for DJ Native Swing's JFileDialog, the native file dialog that
 * utils/FileChooserAdapter.java uses on Windows only (elsewhere it takes its JFileChooser
 * branch). This one shows a Swing JFileChooser with the same settings.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class JFileDialog {

    public enum SelectionMode { SINGLE_SELECTION, MULTIPLE_SELECTION }

    public enum DialogType { OPEN_DIALOG_TYPE, SAVE_DIALOG_TYPE }

    private final JFileChooser chooser = new JFileChooser();
    private String[] selectedFileNames;
    private String parentDirectory;

    public void setSelectionMode(SelectionMode mode) {
        chooser.setMultiSelectionEnabled(mode == SelectionMode.MULTIPLE_SELECTION);
    }

    public void setDialogType(DialogType type) {
        chooser.setDialogType(type == DialogType.SAVE_DIALOG_TYPE ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
    }

    public void setTitle(String title) {
        chooser.setDialogTitle(title);
    }

    public void show(Component parent) {
        selectedFileNames = null;
        if (chooser.showDialog(parent, null) == JFileChooser.APPROVE_OPTION) {
            File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
            selectedFileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                selectedFileNames[i] = files[i].getName();
            }
        }
        parentDirectory = chooser.getCurrentDirectory().getAbsolutePath();
    }

    public String[] getSelectedFileNames() {
        return selectedFileNames;
    }

    public String getParentDirectory() {
        return parentDirectory;
    }
}
