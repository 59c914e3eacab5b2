/*
 * Drives the two configuration dialogs through the running application, opening each by its menu
 * entry, and checks what they write by decoding config.xml afresh instead of reading the in-memory
 * ConfigBean. Each test first enters a value that the dialog must reject and checks the error it
 * shows. It then enters valid values, saves, and compares the file. Private dialog fields are
 * reached by reflection. Each test records the live values it changes and writes them back with
 * Config.save() in finally, so the file is restored even when an assertion fails.
 */
package lorlenex.views.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Colors;
import lorlenex.constants.Constants;
import lorlenex.utils.MsgUtils;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.views.dialogs.WarningDialog;

/**
 * Application menu > Configuration: what the dialogs save is what config.xml gives a restarted
 * program.
 */
public class ConfigurationDialogsTest {

	@Test
	public void connectionIsCheckedAgainstTheShopBeforeItIsSaved() throws Exception {
		// The current URL is kept so that the URL can be restored in finally and compared with
		// what is saved later.
		ConfigBean cfg = config();
		String url = cfg.getShopUrl();
		try {
			ConnectionConfigurationDialog dialog = open("Połączenie ze sklepem", ConnectionConfigurationDialog.class);
			JTextField pass = field(dialog, "txtPass");
			AppFixture.onEdt(() -> pass.setText("wrong"));
			AppFixture.click(dialog, "Zapisz");
			ErrorDialog error = AppFixture.dialog(ErrorDialog.class);
			assertTrue(AppFixture.shows(error, MsgUtils.get("error.api.wrong.login.data")));
			AppFixture.onEdt(error::dispose);
			assertEquals(Colors.invalidInputColor, pass.getBackground());
			// The rejected password must not reach the file, which still holds the fixture's
			// password.
			assertEquals(AppFixture.PASSWORD, saved().getApiPassDecrypted());

			// typed without the protocol, with SSL the shop lacks: saved as the plain address that works
			AppFixture.onEdt(() -> {
				this.<JTextField>field(dialog, "txtUrl").setText(url.substring("http://".length()) + "/");
				pass.setText(AppFixture.PASSWORD);
				this.<JCheckBox>field(dialog, "checkboxSecure").setSelected(true);
			});
			AppFixture.click(dialog, "Zapisz");
			// A warning here, not an error: the secure attempt fails but the dialog still saves,
			// closes and stores a plain connection.
			WarningDialog warning = AppFixture.dialog(WarningDialog.class);
			assertTrue(AppFixture.shows(warning, MsgUtils.get("error.shop.connection.secure")));
			AppFixture.onEdt(warning::dispose);
			assertFalse(dialog.isShowing());
			assertEquals(url, saved().getShopUrl());
			assertFalse(saved().isSecureConnection());
		} finally {
			// The live bean is reset and saved so that later tests find the fixture's URL and
			// password in the file.
			cfg.setShopUrl(url);
			cfg.setApiPassDecrypted(AppFixture.PASSWORD);
			cfg.setSecureConnection(false);
			Config.getInstance().save();
		}
	}

	@Test
	public void applicationSettingsAreSaved() throws Exception {
		ConfigBean cfg = config();
		boolean fade = cfg.isFade();
		boolean hide = cfg.isHideWhenMinimized();
		boolean login = cfg.isLoginEnabled();
		boolean reports = cfg.isAlwaysSendReports();
		Integer minutes = cfg.getAutoSyncOrdersTime();
		try {
			ConfigureDialog dialog = open("Ustawienia programu", ConfigureDialog.class);
			// the minutes typed, with the focus left in the field
			JTextField typed = ((JSpinner.DefaultEditor) this.<JSpinner>field(dialog, "spinnerOrdersTime").getEditor()).getTextField();
			AppFixture.onEdt(() -> typed.setText("abc"));
			AppFixture.click(dialog, "Zapisz");
			ErrorDialog error = AppFixture.dialog(ErrorDialog.class);
			// The text "abc" is rejected with the float validation message, and the dialog stays
			// open.
			assertTrue(AppFixture.shows(error, MsgUtils.get("error.validation.float")));
			AppFixture.onEdt(error::dispose);
			assertTrue(dialog.isShowing());
			AppFixture.onEdt(() -> {
				this.<JCheckBox>field(dialog, "checkboxFade").setSelected(!fade);
				this.<JCheckBox>field(dialog, "checkboxHideWhenMinimized").setSelected(!hide);
				this.<JCheckBox>field(dialog, "checkboxLoginEnabled").setSelected(!login);
				this.<JCheckBox>field(dialog, "checkboxAlwaysSendReports").setSelected(!reports);
				// With 15 stored minutes the field gets "20", and the file must then hold 20.
				typed.setText(String.valueOf(minutes + 5));
			});
			AppFixture.click(dialog, "Zapisz");
			// The file is read only after the dialog has closed; the wait gives up at the limit of
			// 10, in AppFixture's units.
			AppFixture.waitFor(() -> !dialog.isShowing(), 10);
			ConfigBean saved = saved();
			assertEquals(!fade, saved.isFade());
			assertEquals(!hide, saved.isHideWhenMinimized());
			assertEquals(!login, saved.isLoginEnabled());
			assertEquals(!reports, saved.isAlwaysSendReports());
			assertEquals(Integer.valueOf(minutes + 5), saved.getAutoSyncOrdersTime());
		} finally {
			cfg.setFade(fade);
			cfg.setHideWhenMinimized(hide);
			cfg.setLoginEnabled(login);
			cfg.setAlwaysSendReports(reports);
			cfg.setAutoSyncOrdersTime(minutes);
			Config.getInstance().save();
		}
	}

	private static ConfigBean config() throws Exception {
		AppFixture.start();
		return Config.getInstance().getConfigBean();
	}

	/** config.xml as a restarted program reads it. */
	private static ConfigBean saved() throws Exception {
		// A new bean is decoded from Constants.CONFIG_URL on each call, so only what was written
		// is seen. Try-with-resources closes the decoder.
		try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(Constants.CONFIG_URL))) {
			return (ConfigBean) decoder.readObject();
		}
	}

	/** Application menu > Configuration > the entry with that text. */
	private static <T extends JDialog> T open(String entry, Class<T> type) throws Exception {
		// The fixture is started first, then the entry is chosen and the dialog of the given type
		// is awaited.
		AppFixture.start();
		AppFixture.menuEntry(entry);
		return AppFixture.dialog(type);
	}

	@SuppressWarnings("unchecked")
	private <T> T field(Object owner, String name) {
		try {
			// getDeclaredField searches only the owner's own class, not its superclasses. Any
			// failure is rethrown unchecked, and a wrong T fails with ClassCastException at the
			// caller's assignment.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
