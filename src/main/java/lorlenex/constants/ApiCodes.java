/*
 * Integer result codes for operations: 1 completed, 0 failed, 2 locked, and negative values for
 * not valid or out of time.
 */
package lorlenex.constants;

public interface ApiCodes {
	
	public static final Integer OPERATION_FAILED = 0;
	
	public static final Integer OPERATION_COMPLETED = 1;
	
	public static final Integer OPERATION_LOCKED = 2;
	
	public static final Integer OPERATION_NOT_VALID = -1;
	
	public static final Integer OPERATION_OUT_OF_TIME = -2;
	
}
