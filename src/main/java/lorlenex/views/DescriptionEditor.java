/*
 * Dialog for editing HTML text with a live preview. A vertical split pane holds a wrapped source
 * text area on top and a read-only HTML editor pane below, refreshed on each insertion or removal
 * in the source. Construction restores the window size and divider position from the stored
 * settings when they are present and positive; otherwise it uses defaults. Callers pass the text
 * in with setDescription(), show the dialog, then read isSave() and getDescription(). Both buttons
 * go through close(), which writes the current size and divider position back to the settings and
 * saves them before disposing, whichever button was pressed.
 */
package lorlenex.views;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;
import lorlenex.config.Config;

/**
 * Editor of a product's (short) description: HTML source above, preview below. The caller saves
 * getDescription() when isSave() is true. Size and divider position are kept in the config.
 */
public class DescriptionEditor extends AbstractActionDialog {

    /**
     * Only the Save button sets this to true. The window's close button disposes without calling
     * close(), so it also leaves this false and skips storing the geometry.
     */
    private boolean save = false;

    public DescriptionEditor(JFrame parent, boolean modal) {
        super(parent, modal);
        init();
    }

    public DescriptionEditor(JDialog parent, boolean modal) {
        super(parent, modal);
        init();
    }

    private void init() {
        initComponents();
        // Width and height are used only together: if either is null or not positive, both fall
        // back to HISTORY_DIALOG_DIMENSION.
        Dimension size = HISTORY_DIALOG_DIMENSION;
        if (cfg.getDescEditorWidth() != null && cfg.getDescEditorWidth() > 0
                && cfg.getDescEditorHeight() != null && cfg.getDescEditorHeight() > 0) {
            size = new Dimension(cfg.getDescEditorWidth(), cfg.getDescEditorHeight());
        }
        // Applied after initComponents(), whose pack() would otherwise set the size.
        setSize(size);
        if (cfg.getDescEditorDividerLocation() != null && cfg.getDescEditorDividerLocation() > 0) {
            splitPane.setDividerLocation(cfg.getDescEditorDividerLocation().intValue());
        } else {
            // Without a stored position, the divider goes to half of the height minus 140. For a
            // height of 640 that is (640 - 140) / 2 = 250.
            splitPane.setDividerLocation((size.height - 140) / 2);
        }
        // Registered after setup, so the listener sees only text set by setDescription() or typed
        // by the user. setText fires a removal and an insertion, so each loaded description is
        // previewed at once.
        txtSource.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                preview();
            }

            public void removeUpdate(DocumentEvent e) {
                preview();
            }

            // Attribute changes don't alter a plain text area's text, so there is nothing to
            // re-render here.
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public void setDescription(String description) {
        // Null becomes an empty string, so getDescription() returns "" rather than null when no
        // description was given.
        txtSource.setText(description == null ? "" : description);
        // Puts the caret at the start so a long source opens scrolled to its top.
        txtSource.setCaretPosition(0);
    }

    /**
     * Returns the text as it stands, even after Cancel, so isSave() is what tells the caller
     * whether to use it.
     */
    public String getDescription() {
        return txtSource.getText();
    }

    public boolean isSave() {
        return save;
    }

    private void preview() {
        // Re-renders the whole source on each insertion or removal. The pane's text/html content
        // type makes it parse the string as HTML.
        htmlPreview.setText(txtSource.getText());
        // Resets the caret so the preview stays scrolled to its top after each re-render.
        htmlPreview.setCaretPosition(0);
    }

    /**
     * The flag is set first. The geometry is then stored whether saving or cancelling, and the
     * settings are written before dispose() lets a modal caller resume.
     */
    private void close(boolean save) {
        this.save = save;
        cfg.setDescEditorWidth(getWidth());
        cfg.setDescEditorHeight(getHeight());
        // The divider position is stored in absolute pixels and restored unchanged by init().
        cfg.setDescEditorDividerLocation(splitPane.getDividerLocation());
        Config.getInstance().save();
        dispose();
    }

    private void initComponents() {
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel1 = new JLabel();
        splitPane = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        txtSource = new JTextArea();
        jScrollPane2 = new JScrollPane();
        htmlPreview = new JEditorPane();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(DescriptionEditor.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setIcon(resourceMap.getIcon("jLabel1.icon")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.5 splits any change in the pane's height evenly between source and
        // preview.
        splitPane.setResizeWeight(0.5);
        splitPane.setName("splitPane"); // NOI18N

        txtSource.setFont(resourceMap.getFont("txtSource.font")); // NOI18N
        txtSource.setLineWrap(true);
        txtSource.setWrapStyleWord(true);
        txtSource.setName("txtSource"); // NOI18N
        jScrollPane1.setViewportView(txtSource);
        splitPane.setTopComponent(jScrollPane1);

        // The content type is set before any text arrives, so preview() text is parsed as HTML
        // rather than shown as plain text.
        htmlPreview.setContentType("text/html"); // NOI18N
        htmlPreview.setEditable(false);
        htmlPreview.setName("htmlPreview"); // NOI18N
        jScrollPane2.setViewportView(htmlPreview);
        splitPane.setBottomComponent(jScrollPane2);

        btnSave.setFont(resourceMap.getFont("btnSave.font")); // NOI18N
        btnSave.setIcon(resourceMap.getIcon("btnSave.icon")); // NOI18N
        btnSave.setText(resourceMap.getString("btnSave.text")); // NOI18N
        btnSave.setFocusable(false);
        btnSave.setName("btnSave"); // NOI18N
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close(true);
            }
        });

        btnCancel.setFont(resourceMap.getFont("btnCancel.font")); // NOI18N
        btnCancel.setIcon(resourceMap.getIcon("btnCancel.icon")); // NOI18N
        btnCancel.setText(resourceMap.getString("btnCancel.text")); // NOI18N
        btnCancel.setFocusable(false);
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close(false);
            }
        });

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the split pane fills the width between 20-pixel margins. The bottom row
        // puts jLabel1 at the left and pushes the two buttons right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addGap(20, 20, 20))
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addComponent(jLabel1)
                    .addPreferredGap(ComponentPlacement.RELATED, 100, Short.MAX_VALUE)
                    .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .addGap(30, 30, 30))
        );
        // Vertically the split pane takes all the height not used by the 30-pixel top strip, the
        // gaps and the 32-pixel button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14)
                    .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addGap(34, 34, 34)
                    .addGroup(layout.createParallelGroup(Alignment.CENTER)
                        .addComponent(jLabel1)
                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private JButton btnCancel;
    private JButton btnSave;
    private JEditorPane htmlPreview;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane splitPane;
    private JTextArea txtSource;
}
