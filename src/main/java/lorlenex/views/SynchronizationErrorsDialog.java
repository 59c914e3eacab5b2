/*
 * Reports how a synchronization went: three count lines and a scrollable, read-only list of
 * messages, closed by one button. Callers construct the dialog, then pass the counts and the
 * message list to setErrors before showing it; the count labels stay empty until then. The
 * resource map is loaded in a field initializer, which runs before the constructor body, so it is
 * ready when initComponents and setErrors use it.
 */
package lorlenex.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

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
 * Result of a synchronization that skipped products, variants (stocks) or orders.
 */
public class SynchronizationErrorsDialog extends AbstractActionDialog {

    /**
     * Looked up once per dialog through the running LorleNexApp instance. The same map supplies
     * the title, fonts, icon and the three count patterns.
     */
    private ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(SynchronizationErrorsDialog.class);

    /**
     * The size is set after initComponents, whose pack() would otherwise decide it.
     * WIZARD_DIMENSION is inherited.
     */
    public SynchronizationErrorsDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.setSize(WIZARD_DIMENSION);
    }

    /**
     * Each count is passed as a format argument to its resource string, so a productsErrors of 3
     * fills the products pattern with 3. A count of zero is shown as well, not hidden. Calling
     * this method again replaces all four texts.
     */
    public void setErrors(int productsErrors, int stocksErrors, int ordersErrors, List<String> messages) {
        labelProducts.setText(resourceMap.getString("labelProducts.text", productsErrors));
        labelStocks.setText(resourceMap.getString("labelStocks.text", stocksErrors));
        labelOrders.setText(resourceMap.getString("labelOrders.text", ordersErrors));

        // the list is shared with the next synchronization, so its lines are copied now
        StringBuilder sb = new StringBuilder();
        synchronized (messages) {
            // Each message becomes one line ending in a newline, so messages a and b give the text
            // a, newline, b, newline. An empty list leaves the area blank.
            for (String message : messages) {
                sb.append(message).append('\n');
            }
        }
        textErrors.setText(sb.toString());
        // setText can leave the caret at the end of the inserted text, which scrolls the area to
        // the last message. Moving the caret to 0 shows the first message instead.
        textErrors.setCaretPosition(0);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        labelProducts = new JLabel();
        labelStocks = new JLabel();
        labelOrders = new JLabel();
        scrollErrors = new JScrollPane();
        textErrors = new JTextArea();
        btnClose = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // Forces the dialog to be modal, whatever the constructor was given.
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setForeground(resourceMap.getColor("jLabel1.foreground")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel6.setName("jLabel6"); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        // The three count labels reuse jLabel2's font key, so they match the heading that sits
        // directly above the message list.
        labelProducts.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        labelProducts.setName("labelProducts"); // NOI18N
        labelStocks.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        labelStocks.setName("labelStocks"); // NOI18N
        labelOrders.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        labelOrders.setName("labelOrders"); // NOI18N

        scrollErrors.setName("scrollErrors"); // NOI18N

        // Read-only, so the report can be selected and copied but not changed.
        textErrors.setEditable(false);
        textErrors.setFont(resourceMap.getFont("textErrors.font")); // NOI18N
        textErrors.setName("textErrors"); // NOI18N
        scrollErrors.setViewportView(textErrors);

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
        // Text rows hug the left margin at 36 px. The message area stretches across the full width
        // between the margins, and the close button sits at the trailing edge. jLabel6 and jLabel7
        // are empty full-width bands.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addGap(36, 36, 36)
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel1)
                                .addComponent(labelProducts)
                                .addComponent(labelStocks)
                                .addComponent(labelOrders)
                                .addComponent(jLabel2))
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(scrollErrors, GroupLayout.DEFAULT_SIZE, 578, Short.MAX_VALUE)
                        .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGap(36, 36, 36))
        );
        // The message area starts 120 px high and takes up any extra height. A 30 px gap separates
        // it from the close button.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addGap(14, 14, 14)
                    .addComponent(jLabel1)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(labelProducts)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(labelStocks)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(labelOrders)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jLabel2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(scrollErrors, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                    .addGap(30, 30, 30)
                    .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private JButton btnClose;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelOrders;
    private JLabel labelProducts;
    private JLabel labelStocks;
    private JScrollPane scrollErrors;
    private JTextArea textErrors;
}
