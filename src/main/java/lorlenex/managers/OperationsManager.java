/*
 * Holds process-wide static state for a long-running operation: its numeric ID and a cooperative
 * stop flag. startOperation records the ID and clears the flag. stopOperation only raises the
 * flag, which running work polls through isStopOperation. The flag stays raised until the next
 * start.
 */
package lorlenex.managers;

public class OperationsManager {

	// sklep

	public static final int OPERATION_SYNCHRONIZATION = 1;
	public static final int OPERATION_CONFLICTS = 2;

	public static final int OPERATION_INITIALIZE = 3;
	public static final int OPERATION_PHOTOS = 4;
	public static final int OPERATION_DOWNLOAD_ALL = 5;

	public static final int OPERATION_LOAD_PRODUCTS = 6;
	public static final int OPERATION_LOAD_ORDERS = 7;

	// subiekt

	public static final int SUBIEKT_IMPORT_PRODUCTS = 8;
	public static final int SUBIEKT_SYNCHRONIZE = 9;
	public static final int SUBIEKT_ORDERS = 10;
	
	// wfmag
	public static final int WFMAG_SYNCHRONIZE = 11;	
	public static final int WFMAG_ORDERS = 12;	
	public static final int WFMAG_IMPORT_PRODUCTS = 13;

	private static boolean stopOperation = false;

	/**
	 * Stays 0 until the first startOperation and is not reset when an operation ends.
	 */
	private static int currentOperation = 0;

	public static void stopOperation() {
		stopOperation = true;
	}

	public static void startOperation(int op) {
		stopOperation = false;
		currentOperation = op;
	}

	public static boolean isStopOperation() {
		return stopOperation;
	}

	public static int getOperation() {
		return currentOperation;
	}

	/**
	 * Returns true only for IDs 2, 4, 8, 9, 10 and 11; 0 and every other ID, including the WFMAG
	 * order and import IDs, give false.
	 */
	public static boolean isSafe(){
		switch(currentOperation) {
		case 2: // conflict resolution
		case 4: // img download
		case 8: // subiekt import
		case 9: // subiekt sync
		case 10: // import subiekt orders
		case 11: // wf sync
			return true;
		default:
			return false;
		}
	}
	
}
