/*
 * Drives the running program's main window. The first test checks the ribbon's task titles and
 * switches from the products view to the orders view and back. The second test checks that a
 * reported error opens the bug report dialog, then dismisses that dialog. Both tests use the one
 * program that AppFixture.start launches.
 */
package lorlenex;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.pushingpixels.flamingo.api.ribbon.JRibbon;

import lorlenex.bugtracker.BugTracker;
import lorlenex.utils.MsgUtils;
import lorlenex.views.BugTrackerDialog;
import lorlenex.views.MainView;

public class MainWindowTest {

	@Test
	public void startOpensMainWindowWithRibbonAndBothViews() throws Exception {
		final MainView view = AppFixture.start().getMainView();
		JRibbon ribbon = view.getRibbon();
		List<String> tasks = new ArrayList<String>();
		for (int i = 0; i < ribbon.getTaskCount(); i++) {
			tasks.add(ribbon.getTask(i).getTitle());
		}
		assertTrue(tasks.toString(), tasks.contains(MsgUtils.get("text.task.data")));
		assertTrue(view.getProductsTable().isShowing());
		assertTrue(view.getProductsTable().getRowCount() >= 3);

		AppFixture.onEdt(new Runnable() {
			public void run() {
				view.selectOrdersAction();
			}
		});
		AppFixture.waitFor(new AppFixture.Condition() {
			public boolean holds() {
				return view.getOrdersTable().isShowing() && view.getOrdersTable().getRowCount() >= 3;
			}
		}, 20);
		// Switching back to products leaves the window as the other tests expect it, because they
		// all share the same running program.
		AppFixture.onEdt(new Runnable() {
			public void run() {
				view.selectProductsAction();
			}
		});
	}

	@Test
	public void reportedErrorIsShownInTheBugReportDialog() throws Exception {
		final MainView view = AppFixture.start().getMainView();
		// The report waits for the main window to be the active one: click into it.
		AppFixture.waitFor(() -> !AppFixture.loading(), 60);
		// A real mouse click 100 px in from the left edge and 50 px up from the bottom of the main
		// window makes it the active window before the error is reported.
		Point corner = view.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(corner.x + 100, corner.y + view.getHeight() - 50);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		BugTracker.getInstance().reportError("Test error", getClass(), new IllegalStateException("test"));
		BugTrackerDialog dialog = AppFixture.dialog(BugTrackerDialog.class);
		// The dialog is closed through the button with that label. The test then only waits until
		// the dialog is no longer showing.
		AppFixture.click(dialog, "Nie wysy\u0142aj");
		AppFixture.waitFor(() -> !dialog.isShowing(), 10);
	}
}
