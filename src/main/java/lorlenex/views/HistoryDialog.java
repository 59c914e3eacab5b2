/*
 * Read-only viewer for a period of logged history text. setPeriod() picks a caption for the
 * period, asks the registry's history manager for the logs of that many days and puts them in a
 * text area. When nothing but whitespace comes back, it shows a placeholder text instead. The
 * constructor only builds the layout and fixes the size, so setPeriod() must run before the dialog
 * is shown or the area stays empty. The dialog is always modal, whatever the constructor's
 * argument, because initComponents() calls setModal(true).
 */
package lorlenex.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;

/**
 * Shows the operations history (daily files written by HistoryManager) of the last days.
 */
public class HistoryDialog extends AbstractActionDialog {

    /**
     * Initialized with the declaration, which runs after super() and before the rest of the
     * constructor body, so both initComponents() and setPeriod() can use it.
     */
    private ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(HistoryDialog.class);

    public HistoryDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Set after initComponents(), whose pack() would otherwise decide the size.
        this.setSize(HISTORY_DIALOG_DIMENSION);
    }

    /**
     * @param days 1 (today), 7 (week) or 30 (month)
     */
    public void setPeriod(int days) {
        // Only 1 and 7 have their own captions; any other count, for example 3 or 30, gets
        // period.month. The days are still passed on unchanged below.
        String key = days == 1 ? "period.today" : (days == 7 ? "period.week" : "period.month");
        // The caption is rebuilt from the base text each time, so calling setPeriod() again
        // replaces the suffix instead of appending a second one.
        jLabel1.setText(resourceMap.getString("jLabel1.text") + " " + resourceMap.getString(key));

        String logs = registry.getHistoryManager().getLogsFromPeriod(days);
        // Text of only whitespace counts as empty and shows the textHistory.empty resource
        // instead. Otherwise the logs are shown as returned, untrimmed.
        textHistory.setText(logs.trim().isEmpty() ? resourceMap.getString("textHistory.empty") : logs);
        // Moving the caret to 0 keeps the view on the first line after setText.
        textHistory.setCaretPosition(0);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        scrollHistory = new JScrollPane();
        textHistory = new JTextArea();
        btnClose = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // Overrides whatever modality the constructor was given.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        scrollHistory.setName("scrollHistory"); // NOI18N

        textHistory.setEditable(false);
        textHistory.setFont(resourceMap.getFont("textHistory.font")); // NOI18N
        textHistory.setName("textHistory"); // NOI18N
        scrollHistory.setViewportView(textHistory);

        btnClose.setFont(resourceMap.getFont("btnClose.font")); // NOI18N
        btnClose.setIcon(resourceMap.getIcon("btnClose.icon")); // NOI18N
        btnClose.setText(resourceMap.getString("btnClose.text")); // NOI18N
        btnClose.setFocusable(false);
        btnClose.setName("btnClose"); // NOI18N
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the label, scroll pane and Close button share one column, 30 pixels in from
        // each side. The label is pinned left and the button right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(30, 30, 30)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(scrollHistory, GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
                        .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGap(30, 30, 30))
        );
        // Vertically the scroll pane takes all spare height between the label and the Close
        // button.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14)
                    .addComponent(jLabel1)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(scrollHistory, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .addGap(30, 30, 30)
                    .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private JButton btnClose;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JScrollPane scrollHistory;
    private JTextArea textHistory;
}
