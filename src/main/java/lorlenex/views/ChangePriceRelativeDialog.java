package lorlenex.views;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import lorlenex.LorleNexApp;

/**
 * The price change dialog worded for "other shops price = product price changed by the value";
 * ProductsManager.changeOtherPricesRelative applies the result.
 */
public class ChangePriceRelativeDialog extends ChangePriceDialog {

    public ChangePriceRelativeDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initTexts();
    }

    public ChangePriceRelativeDialog(JDialog parent, boolean modal) {
        super(parent, modal);
        initTexts();
    }

    /**
     * Runs after the superclass constructor has built, packed and sized the dialog. It only swaps
     * the title and label texts; layout and size stay as the base dialog set them.
     */
    private void initTexts() {
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(ChangePriceRelativeDialog.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
    }
}
