/*
 * Drives one modal loading dialog and two Progress objects bound to its bars. All dialog work runs
 * on the Swing event thread via invokeLater, so requests take effect in call order.
 * createLoadingDialog must be queued before the first showLoading(text), which reuses the current
 * dialog. closeLoading closes the dialog and immediately builds a fresh one owned by the main
 * frame, rebinding both progress objects. Callers can therefore keep the Progress references
 * returned by the getters.
 */
package lorlenex.managers;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.utils.LogFactory;
import lorlenex.utils.Progress;
import lorlenex.views.LoadingDialog;

public class LoadingManager{

	private static Log log = LogFactory.getLogger(LoadingManager.class);
	
	private LoadingDialog loadingDialog;

	private Progress updateProgress = new Progress();
	private Progress secondaryProgress = new Progress();

	public void createLoadingDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public synchronized void run() {
				loadingDialog = new LoadingDialog(Registry.getInstance().getMainFrame(), true);
				updateProgress.setProgressBar(loadingDialog.getProgressBar());
				secondaryProgress.setProgressBar(loadingDialog.getProgressBarSecondary());
				loadingDialog.initialize();
			}
		});

	}

	public void showLoading(final String text) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					loadingDialog.setText(text);
					loadingDialog.setVisible(true);
				} catch (Exception e) {
					if(log.isDebugEnabled()) e.printStackTrace();
				}
			}
		});
	}
	public void showLoading(final String text, final JDialog dialog) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// Replaces the current dialog with one owned by the given dialog and not kept
					// on top; the next closeLoading restores a dialog owned by the main frame.
					loadingDialog = new LoadingDialog(dialog, true);
					updateProgress.setProgressBar(loadingDialog.getProgressBar());
					secondaryProgress.setProgressBar(loadingDialog.getProgressBarSecondary());

					loadingDialog.setText(text);
					loadingDialog.initialize();
					loadingDialog.setAlwaysOnTop(false);
					loadingDialog.setVisible(true);

				} catch (Exception e) {
					if(log.isDebugEnabled()) e.printStackTrace();
				}
			}
		});
	}
	
	
	
	
	

	public void closeLoading() {
		SwingUtilities.invokeLater(new Runnable() {
			public synchronized void run() {
				loadingDialog.close();
				// The replacement is built right away so that the next showLoading(text) has a
				// dialog to show.
				loadingDialog = new LoadingDialog(Registry.getInstance().getMainFrame(), true);
				updateProgress.setProgressBar(loadingDialog.getProgressBar());
				secondaryProgress.setProgressBar(loadingDialog.getProgressBarSecondary());
				loadingDialog.initialize();
			}
		});
	}

	public Progress getUpdateProgress(){
		return updateProgress;
	}
	
	public Progress getSecondaryProgress() {
		return secondaryProgress;
	}

}
