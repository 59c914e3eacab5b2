/*
 * Runs the registry's synchronization manager once on its own thread, with no error handling here.
 */
package lorlenex.threads;

import org.apache.commons.logging.Log;

import lorlenex.utils.LogFactory;

public class SynchronizationThread extends AbstractThread implements Runnable {
	
	private static Log log = LogFactory.getLogger(SynchronizationThread.class);

	@Override
	public void run() {
		registry.getSynchronizationManager().synchronize();
	}
}
