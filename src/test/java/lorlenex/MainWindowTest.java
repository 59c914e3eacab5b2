package lorlenex;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.pushingpixels.flamingo.api.ribbon.JRibbon;

import lorlenex.utils.MsgUtils;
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
		AppFixture.onEdt(new Runnable() {
			public void run() {
				view.selectProductsAction();
			}
		});
	}
}
