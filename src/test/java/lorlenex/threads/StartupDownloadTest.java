/*
 * Checks the application after start-up: the local tables filled by the first download, fetching
 * an order's addresses again, and how a refused shop login is reported. Each test calls
 * AppFixture.start itself and reads results back through the registry's DAOs.
 */
package lorlenex.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.constants.Colors;
import lorlenex.exceptions.WebApiException;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.MyExceptionHandler;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

public class StartupDownloadTest {

	@Test
	public void startupDownloadFillsEveryLocalTable() throws Exception {
		Registry registry = AppFixture.start();
		// The first five tables are checked for exact counts; the rest are checked only against a
		// minimum.
		assertEquals(2, registry.getLocalesDao().getLocalesCount());
		assertEquals(3, registry.getTaxesDao().getTaxesCount());
		assertEquals(5, registry.getAvailabilitiesDao().getAvailabilitiesCount());
		assertEquals(2, registry.getDeliveriesDao().getDeliveriesCount());
		assertEquals(4, registry.getStatusDao().getStatusCount());
		assertTrue(registry.getProducersDao().getProducersCount() >= 2);
		assertTrue(registry.getUnitsDao().getUnitsCount() >= 2);
		assertTrue(registry.getCategoriesDao().getCategoriesCount() >= 4);
		assertTrue(registry.getProductsDao().getProductsCount() >= 3);
		assertTrue(registry.getStocksDao().getStocksCount() >= 4);
		assertTrue(registry.getGfxDao().getImagesCount() >= 3);
		assertTrue(registry.getOrdersDao().getOrdersCount() >= 3);
		assertTrue(registry.getShippingMethodDao().getShippingMethodsCount() > 0);
		assertTrue(registry.getPaymentMethodDao().getPaymentMethodCount() > 0);
	}

	@Test
	public void orderWithoutAddressesGetsEachOfThemBack() throws Exception {
		Registry registry = AppFixture.start();
		// Removing the addresses first means the cities asserted below can only come from
		// updateOrders fetching them again.
		registry.getOrdersDao().removeOrderAddresses(2);
		AutonegotiationWebApiAdapter api = new AutonegotiationWebApiAdapter(AppFixture.shopUrl(), AppFixture.LOGIN, AppFixture.PASSWORD);
		registry.getOrdersManager().updateOrders(api, Arrays.asList(2));
		// Logs out once the update is done, then commits so the fetched addresses are stored
		// before they are read.
		api.logout();
		registry.getDao().commit();
		// Address types 1 and 2 must each come back with its own city.
		assertEquals("Warszawa", registry.getOrdersDao().getOrderAddress(2, "1").get("city"));
		assertEquals("\u0141\u00f3d\u017a", registry.getOrdersDao().getOrderAddress(2, "2").get("city"));
	}

	@Test
	public void wrongPasswordIsReportedAsTheLoginError() throws Exception {
		Registry registry = AppFixture.start();
		try {
			// The constructor logs in at once; a wrong password must throw WebApiException, and
			// otherwise fail() ends the test.
			new AutonegotiationWebApiAdapter(AppFixture.shopUrl(), AppFixture.LOGIN, "wrong");
			fail();
		} catch (WebApiException e) {
			JTextField[] fields = new JTextField[2];
			// Fields are created on the EDT and passed out through an array, because a lambda can
			// only assign to captured array elements, not to locals.
			AppFixture.onEdt(() -> { fields[0] = new JTextField(); fields[1] = new JPasswordField(); });
			JTextField login = fields[0];
			JTextField password = fields[1];
			final boolean[] handled = new boolean[1];
			// A true result means the handler dealt with the error; it must also colour the
			// password field as invalid and open an error dialog.
			AppFixture.onEdt(() -> handled[0] = MyExceptionHandler.handleWebApiException(e, null, login, password, registry.getMainFrame(), true));
			assertTrue(handled[0]);
			assertEquals(Colors.invalidInputColor, password.getBackground());
			ErrorDialog dialog = AppFixture.dialog(ErrorDialog.class);
			assertTrue(AppFixture.shows(dialog, MsgUtils.get("error.api.wrong.login.data")));
			dialog.dispose();
		}
	}
}
