/*
 * Checks, against the started fixture, that the system manager accepts the shop's version but
 * refuses both trial activations, the web API one and the Subiekt one. The API session is logged
 * out even when an assertion fails.
 */
package lorlenex.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

public class SystemManagerTest {

	@Test
	public void trialActivationIsRefusedAndTheShopVersionIsAccepted() throws Exception {
		Registry registry = AppFixture.start();
		AutonegotiationWebApiAdapter api = new AutonegotiationWebApiAdapter(AppFixture.shopUrl(), AppFixture.LOGIN, AppFixture.PASSWORD);
		try {
			assertTrue(registry.getSystemManager().checkShopVersion(api));
			assertFalse(registry.getSystemManager().activateTrial(api));
			assertFalse(registry.getSystemManager().activateSubiektTrial());
		} finally {
			api.logout();
		}
	}
}
