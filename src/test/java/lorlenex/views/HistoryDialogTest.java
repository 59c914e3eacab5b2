/*
 * Checks that each period button of the history dialog shows only history entries from its own
 * range of days. The test logs a current operation through the history manager and writes history
 * files dated 6, 7, 29 and 30 days back into the history directory. For each ribbon button it
 * opens the dialog and reads its text area, expecting one entry inside the range and one outside
 * it. The files it wrote are deleted in the end, even when an assertion fails.
 */
package lorlenex.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;
import org.pushingpixels.flamingo.api.ribbon.JRibbon;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.constants.Constants;
import lorlenex.managers.HistoryManager;

public class HistoryDialogTest {

	@Test
	public void todayWeekAndMonthShowOnlyTheirDays() throws Exception {
		Registry registry = AppFixture.start();
		// The products view is selected first, because find only searches the contextual task
		// groups that the ribbon shows.
		AppFixture.onEdt(() -> registry.getMainView().selectProductsAction());
		registry.getHistoryManager().startOperation("Test historii");
		registry.getHistoryManager().log("WPIS-0");
		// Indexed by the age in days, so 31 slots cover ages up to 30; the slots that are never
		// written stay null and are skipped at cleanup.
		File[] old = new File[31];
		for (int days : new int[] { 6, 7, 29, 30 }) {
			// The 24L keeps the product in long arithmetic: 30 days is 2,592,000,000 ms, which is
			// more than the int maximum of 2,147,483,647.
			Date date = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
			// One file per day, named by the manager's date format plus ".txt", so the dialog
			// takes it for that day's history.
			old[days] = new File(Constants.HISTORY_DIR, new SimpleDateFormat(HistoryManager.DATE_FORMAT).format(date) + ".txt");
			// Written in the manager's encoding, so the entry reads back as written.
			Files.write(old[days].toPath(), ("> WPIS-" + days + "\n").getBytes(HistoryManager.ENCODING));
		}
		try {
			assertShows("Dzisiaj", "WPIS-0", "WPIS-6");
			assertShows("Ostatni tydzień", "WPIS-6", "WPIS-7");
			assertShows("Ostatni miesiąc", "WPIS-29", "WPIS-30");
		} finally {
			for (File f : old) {
				if (f != null) {
					f.delete();
				}
			}
		}
	}

	/**
	 * The button is clicked, the dialog is awaited, and its text is read. The shown entry must
	 * appear together with the operation name logged by the test.
	 */
	private static void assertShows(String button, String shown, String notShown) throws Exception {
		JRibbon ribbon = AppFixture.start().getMainView().getRibbon();
		// The click is queued without waiting, so the test thread can go on to wait for the dialog
		// that the click opens.
		SwingUtilities.invokeLater(() -> HistoryDialogTest.<AbstractCommandButton>find(ribbon, button).doActionClick());
		HistoryDialog dialog = AppFixture.dialog(HistoryDialog.class);
		String text = HistoryDialogTest.<JTextArea>find(dialog, null).getText();
		// The dialog is disposed before the checks, so a failed assertion leaves no open dialog
		// behind for the next button.
		AppFixture.onEdt(dialog::dispose);
		assertTrue(text, text.contains(shown) && text.contains("Test historii"));
		assertFalse(text, text.contains(notShown));
	}

	/** The ribbon button with that text in any task group, or the first text area. */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Object root, String text) {
		// For a ribbon, the search covers only visible contextual task groups, each task and each
		// band. If nothing matches, it fails with the text that was sought.
		if (root instanceof JRibbon) {
			JRibbon ribbon = (JRibbon) root;
			for (int g = 0; g < ribbon.getContextualTaskGroupCount(); g++) {
				if (ribbon.isVisible(ribbon.getContextualTaskGroup(g))) {
					for (int t = 0; t < ribbon.getContextualTaskGroup(g).getTaskCount(); t++) {
						for (Component band : ribbon.getContextualTaskGroup(g).getTask(t).getBands()) {
							T found = find(band, text);
							if (found != null) {
								return found;
							}
						}
					}
				}
			}
			throw new AssertionError(text);
		}
		// Depth-first search. With a null text the first JTextArea matches; otherwise a command
		// button whose text equals the given text matches.
		for (Component c : ((Container) root).getComponents()) {
			if (text == null ? c instanceof JTextArea : c instanceof AbstractCommandButton && text.equals(((AbstractCommandButton) c).getText())) {
				return (T) c;
			}
			T found = c instanceof Container ? find(c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
