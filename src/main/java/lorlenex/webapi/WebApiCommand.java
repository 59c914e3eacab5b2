/*
 * Base for the adapter's anonymous commands, each of which overrides only the hook matching the
 * executor method it is passed to; any hook not overridden throws UnsupportedOperationException.
 */
package lorlenex.webapi;

import java.util.List;
import java.util.Map;

import lorlenex.exceptions.WebApiException;

/**
 * Abstract Web API command
 */
public abstract class WebApiCommand {
	/**
	 * params carries extra arguments; getModificationTimesFromApi, for example, reads the object
	 * type from params[0].
	 */
	List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
		throw new UnsupportedOperationException("Please override executeLoad method!");
	}
	
	Map executeSave(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
		throw new UnsupportedOperationException("Please override executeSave method!");
	}	
	
	Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
		throw new UnsupportedOperationException("Please override executeSave method!");
	}
	
	/**
	 * Gets IDs as a List, unlike executeLoad's array, so overrides convert them with toArray.
	 */
	Map executeDelete(WebApiManager api, List<Integer> data) throws WebApiException {
		throw new UnsupportedOperationException("Please override executeDelete method!");
	}
}
