/*
 * Abstract base dialog that adds a second separator pair near the bottom edge, a light line above
 * a dark one, to the chrome the base class draws. Its constructors only pass the owner and
 * modality on, so the base class's fade handling still applies.
 */
package lorlenex.views;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.commons.logging.Log;

import lorlenex.constants.Colors;
import lorlenex.utils.LogFactory;

@SuppressWarnings("serial")
public abstract class AbstractActionDialog extends AbstractDialog {

	private static Log log = LogFactory.getLogger(AbstractActionDialog.class);
	
	// ---------------------------------------------------------------
	// Constructors and related methods
	// ---------------------------------------------------------------
	public AbstractActionDialog(final JFrame owner, boolean modal) {
		super(owner, modal);
	}
	
	public AbstractActionDialog(final JDialog owner, boolean modal) {
		super(owner, modal);
	}
	
	// ---------------------------------------------------------------
	// View related methods
	// ---------------------------------------------------------------
	@Override
	public void initialize() {
		super.initialize();
		
		// The lines use the height at the time of the call, so the final size must be set before
		// initialize runs; a 400-pixel-high dialog gets lines at rows 336 and 337.
		addLine(getHeight()-64, Colors.dialogLight, this);
		addLine(getHeight()-63, Colors.dialogDark, this);		
	}
}
