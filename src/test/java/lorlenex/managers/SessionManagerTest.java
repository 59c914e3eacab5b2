/*
 * Checks SessionManager's lookups between names and ids for producers, categories, locales, taxes,
 * statuses and availabilities, on the session of the application returned by AppFixture.start. The
 * tests expect names the session does not know to map to null, and headers and stock-based
 * availability entries to have no id.
 */
package lorlenex.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import lorlenex.AppFixture;

public class SessionManagerTest {

	private SessionManager session() throws Exception {
		// Every test asks AppFixture.start for the registry and takes its session manager.
		return AppFixture.start().getSessionManager();
	}

	@Test
	public void namesMapToIdsAndUnknownNamesToNull() throws Exception {
		SessionManager session = session();
		Integer producerId = session.getProducerId(session.getProducersNames()[0]);
		assertTrue(producerId != null);
		assertNull(session.getProducerId("Nie ma takiego"));

		// Every category name maps to an id that maps back to the same name.
		for (String name : session.getCategoriesNames()) {
			assertEquals(name, session.getCategoryName(session.getCategoryId(name)));
		}
		assertNull(session.getCategoryId("Nie ma takiej"));
		// The current locale id maps to a name that maps back to the same id.
		assertEquals(session.getLocaleId(), session.getLocaleId(session.getLocaleName(session.getLocaleId())));
		assertNull(session.getTaxId("99%"));
	}

	@Test
	public void categoriesAreBreadcrumbsOncePerCategory() throws Exception {
		String[] names = session().getCategoriesNames();
		// The distinct count equals the length only if no category name repeats.
		assertEquals(names.length, Arrays.stream(names).distinct().count());
		// At least one name must contain the " » " separator of a nested category; the whole list
		// serves as the failure message.
		assertTrue(Arrays.toString(names), Arrays.stream(names).anyMatch(n -> n.contains(" \u00bb ")));
	}

	@Test
	public void statusNamesGroupedUnderTypeHeadersThatHaveNoId() throws Exception {
		SessionManager session = session();
		String[] names = session.getStatusNames();
		// The first entry is a header starting with "type:" and has no id, while the entry after
		// it is a real status with one.
		assertTrue(names[0].startsWith("type:"));
		assertNull(session.getStatusId(names[0]));
		assertTrue(session.getStatusId(names[1]) != null);
	}

	@Test
	public void stockDependentAvailabilityFollowsTheStockAndHasNoId() throws Exception {
		SessionManager session = session();
		String low = session.getCustomAvailabilityName(0.0);
		String high = session.getCustomAvailabilityName(1000000.0);
		assertTrue(!low.equals(high));
		// For a stock of 1000000, the high-stock name is what getAvailabilityName returns when no
		// availability id is given. That name has no id of its own but is still in the list of
		// names.
		assertEquals(high, session.getAvailabilityName(null, 1000000.0));
		assertNull(session.getAvailabilityId(high));
		assertTrue(Arrays.asList(session.getAvailabilitiesNames()).contains(high));
	}

	@Test
	public void matchingTaxComparesTheRateAsANumber() throws Exception {
		SessionManager session = session();
		// The rate "23" must match a tax whose value parses to 23.0, while "17" matches none.
		Integer taxId = session.getMatchingTaxId("23");
		assertEquals(23.0, Double.parseDouble(session.getTaxValue(taxId)), 0.001);
		assertNull(session.getMatchingTaxId("17"));
	}

	@Test
	public void storeKeepsFlags() throws Exception {
		SessionManager session = session();
		session.put("testFlag", true);
		assertTrue(session.containsKey("testFlag"));
		assertEquals(Boolean.TRUE, session.get("testFlag"));
	}
}
