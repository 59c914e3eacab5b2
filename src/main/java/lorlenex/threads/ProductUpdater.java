/*
 * Runs a background loop that saves queued products to the database one at a time through the
 * products DAO, always draining plain product updates before translation updates. Other threads
 * enqueue through addProduct and addProductTranslation, which clear the static ready flag and
 * raise the update progress maximum, while the loop raises the current count per item. After the
 * queues stay empty for two idle passes, the loop closes the loading overlay, commits through the
 * DAO and marks the database ready again. The static stop flag ends the loop, and ready, stop and
 * cnt are shared by all instances.
 */
package lorlenex.threads;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.models.vo.Product;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.TimeUtil;

/**
 * Should store queues of products, and on each moment update only one product to JDBC.
 * 
 */
public class ProductUpdater extends AbstractThread implements Runnable {

	// below this value, saving products will not lock the screen
	public static final int MIN_QUEUE_SIZE_TO_SHOW_LOADING = 100;
	/**
	 * Pause passed to TimeUtil.sleep on each idle pass while both queues are empty.
	 */
	public static final int SLEEP_TIME = 100;
	private static Log log = LogFactory.getLogger(ProductUpdater.class);
	/**
	 * Synchronized wrappers are needed because the loop removes from the head while other threads
	 * append; LinkedList keeps remove(0) cheap.
	 */
	private final List<Product> products = Collections.synchronizedList(new LinkedList<Product>());
	private final List<Product> productTranslations = Collections.synchronizedList(new LinkedList<Product>());
	/**
	 * Becomes true after one idle pass, and is cleared by every enqueue and every processed item.
	 */
	private static boolean ready = false;
	private static boolean stop = false;
	/**
	 * Counts only updates whose DAO call returned without an exception.
	 */
	private static long cnt = 0;

	public void run() {
		boolean isLoadingShown = false;
		boolean isCommitRequired = false;
		boolean isDbLocked = false;
		while (!stop) {
			// Checked on every pass, so 101 queued products show the overlay, but 100 do not.
			if (products.size() > MIN_QUEUE_SIZE_TO_SHOW_LOADING ||
					productTranslations.size() > MIN_QUEUE_SIZE_TO_SHOW_LOADING) {
				isLoadingShown = true;
				registry.showLoading(MsgUtils.get("info.saving"));
			}
			if (products.size() > 0) {
				try {
					// The database stays flagged busy from the first item until the idle pass that
					// commits or releases it.
					registry.setDbReady(false); // table gets locked when updating data
					isDbLocked = true;
					registry.getUpdateProgress().incCurrent();
					// FIFO order; if updateProduct throws, the product is already removed and is
					// dropped after reporting, yet the progress was already advanced.
					Product product = products.remove(0);
					registry.getProductsDao().updateProduct(product);
					isCommitRequired = true;
					cnt++;
				} catch (Exception e) {
					BugTracker.getInstance().reportError("Error updating product", getClass(), e);
				}
				ready = false;
			} else if (productTranslations.size() > 0) {
				try {
					registry.setDbReady(false); // table gets locked when updating data
					isDbLocked = true;
					registry.getUpdateProgress().incCurrent();
					Product product = productTranslations.remove(0);
					// Only the translation held by the queued product is saved, not the product
					// itself.
					registry.getProductsDao().updateProductTranslation(product.getProductTranslation());
					isCommitRequired = true;
					cnt++;
				} catch (Exception e) {
					BugTracker.getInstance().reportError("Error updating product translation", getClass(), e);
				}
				ready = false;
			} else {
				TimeUtil.sleep(SLEEP_TIME);
				// The first idle pass only sets ready; the next one, if nothing was enqueued
				// meanwhile, runs the closing block.
				if (ready) {
					// this block should be executed only once (because ready=true)
					if (isLoadingShown) {
						registry.closeLoading();
						isLoadingShown = false;
						registry.getUpdateProgress().reset();
						registry.getSecondaryProgress().reset();
						registry.getMainView().getProductsTable().setVisible(true); // show table
						registry.getMainView().getProductsTable().repaint(); // repaint
					}
					// A commit happens only if at least one update succeeded; if every update
					// failed, the database is just flagged ready.
					if (isCommitRequired) {
						registry.getDao().commit();
						isCommitRequired = false;
						registry.setDbReady(true);
						registry.getMainView().getProductsTable().setVisible(true); // show table
						registry.getMainView().getProductsTable().repaint(); // repaint
					} else if (isDbLocked) {
						registry.setDbReady(true);
					}
					isDbLocked = false;
				} else ready = true;
			}
			// cnt does not change on idle passes, so while it is 0 or a multiple of 500, such as
			// right after the 500th save, every pass adds a 50 sleep.
			if (cnt % 500 == 0) TimeUtil.sleep(50); // slow down the database
		}
	}

	public void addProduct(Product p) {
		ready = false;
		products.add(p);
		registry.getUpdateProgress().incMax();
	}

	public void addProductTranslation(Product p) {
		ready = false;
		productTranslations.add(p);
		registry.getUpdateProgress().incMax();
	}

	public static boolean isReady() {
		return ready;
	}

	public static void stop() {
		stop = true;
	}
}
