/*
 * Checks how OrdersManager.getOrderIds narrows the orders by client, date range, status and
 * confirmed flag. Each assertion calls the ids helper, which builds one OrderFilter per call. The
 * expected lists depend on the seed orders and on other tests adding only orders dated today.
 */
package lorlenex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.managers.OrdersManager;
import lorlenex.models.filters.OrderFilter;

/**
 * The order filter rules the orders view rests on, against the seed orders 1 (2024-02-01, Jan
 * Kowalski, status 1, unconfirmed), 2 (2024-02-02, Anna Nowak, status 2, confirmed) and 3
 * (2024-02-05, status 3, confirmed). Orders other tests add are dated today.
 */
public class OrdersDaoTest {

	/**
	 * A null argument leaves that filter field null. Dates are parsed as yyyy-MM-dd in the default
	 * time zone, giving midnight at the start of that day. AppFixture.start launches the program
	 * only on the first call and later just returns the registry.
	 */
	private static List<Integer> ids(String client, String from, String to, Integer statusId, Boolean confirmed) throws Exception {
		OrderFilter filter = new OrderFilter();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		filter.setClient(client);
		filter.setDateFrom(from == null ? null : fmt.parse(from));
		filter.setDateTo(to == null ? null : fmt.parse(to));
		filter.setStatusId(statusId);
		filter.setConfirmed(confirmed);
		OrdersManager manager = AppFixture.start().getOrdersManager();
		return manager.getOrderIds(filter);
	}

	@Test
	public void dateRangeTakesWholeDaysNewestFirstAndIsEmptyWhenEndIsBeforeStart() throws Exception {
		assertEquals(Arrays.asList(2), ids(null, "2024-02-02", "2024-02-02", null, null));
		// A range from 02-02 to 02-05 gives [3, 2]: order 3 is newer, so it comes first, and the
		// end day 02-05 is counted in full even though it was parsed as midnight.
		assertEquals(Arrays.asList(3, 2), ids(null, "2024-02-02", "2024-02-05", null, null));
		// With only an end date the result is order 1 alone: orders 2 and 3 and today's orders all
		// fall after 02-01.
		assertEquals(Arrays.asList(1), ids(null, null, "2024-02-01", null, null));
		assertTrue(ids(null, "2024-02-05", "2024-02-01", null, null).isEmpty());
	}

	@Test
	public void clientMatchesPartOfTheNameInAnyCaseOrNothing() throws Exception {
		assertEquals(Arrays.asList(2), ids("NOWAK", null, null, null, null));
		assertTrue(ids("kowal", null, null, null, null).contains(1));
		assertTrue(ids("Nie ma takiego klienta", null, null, null, null).isEmpty());
		// Client and date filters combine. The only order matching the name is dated 02-02, which
		// is before the 02-03 start, so nothing is left.
		assertTrue(ids("nowak", "2024-02-03", null, null, null).isEmpty());
	}

	@Test
	public void statusAndConfirmedSplitTheOrders() throws Exception {
		List<Integer> confirmed = ids(null, null, null, null, true);
		List<Integer> unconfirmed = ids(null, null, null, null, false);
		assertTrue(confirmed.containsAll(Arrays.asList(2, 3)) && !confirmed.contains(1));
		assertTrue(unconfirmed.contains(1));
		// Every order is either confirmed or unconfirmed, so the two lists together must add up to
		// the total order count.
		assertEquals(AppFixture.start().getOrdersDao().getOrdersCount(), confirmed.size() + unconfirmed.size());
		assertFalse(ids(null, null, null, 2, null).contains(3));
		assertTrue(ids(null, null, null, 2, null).contains(2));
		assertFalse(ids(null, null, null, 2, false).contains(2));
		// With all filters at once, only order 3 has status 3, is confirmed and lies inside the
		// range.
		assertEquals(Arrays.asList(3), ids(null, "2024-02-01", "2024-02-05", 3, true));
	}
}
