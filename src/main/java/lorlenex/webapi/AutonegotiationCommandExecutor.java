/*
 * Sends loads, saves, adds and deletes through a WebApiCommand in batches whose size adapts to
 * timeouts, while driving the registry's shared secondary progress. Each method takes up to step
 * items from its input and calls the matching WebApiCommand method. Timed-out items are retried,
 * and step shrinks to the number that succeeded, or doubles up to maxStep after a clean batch. A
 * WebApiException from a batch drops step to 1, sleeps and retries; after three failures
 * (consecutive for loads, total for the others) the error surfaces as a WebApiException. The save,
 * add and delete paths remove answered entries from the caller's map or list, so that collection
 * is consumed.
 */
package lorlenex.webapi;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.constants.ApiCodes;
import lorlenex.exceptions.WebApiException;
import lorlenex.managers.SynchronizationManager;
import lorlenex.utils.LogFactory;
import lorlenex.utils.TimeUtil;

public class AutonegotiationCommandExecutor {
    /**
     * Pause passed to TimeUtil.sleep after every failed batch, before the retry.
     */
    public static final int ERROR_SLEEP_TIME = 3000;
    /**
     * Its secondary progress is the one counter that every method here resets, sizes and advances.
     */
    protected static Registry registry = Registry.getInstance();
    private static Log log = LogFactory.getLogger(AutonegotiationCommandExecutor.class);

    /**
     * Loads every id and returns a map from id to loaded object; ids is copied into a work queue
     * and left unchanged. maxStep caps the batch size and is also the size of the first batch.
     */
    public Map executeLoadCommand(WebApiManager webApiManager, WebApiCommand webApiCommand, List<Integer> ids, Object[] parameters, int maxStep) throws
            WebApiException {
        Map map = new HashMap();
        WebApiException exception = null;
        int step = maxStep;
        // An empty id list returns at once, before the progress counter is touched.
        if(ids.isEmpty()) {
            return new HashMap();
        }
        try {
            registry.getSecondaryProgress().reset();
            registry.getSecondaryProgress().setMax(ids.size());
            // Work queue: batches come off the front and timed-out ids go back on the end, so they
            // are retried after the untried ones.
            List<Integer> remainingIds = new LinkedList(ids);
            List<Integer> currentIds = new LinkedList();
            List<Integer> timeOutIds = new LinkedList();
            // Counts consecutive failed batches; it is set back to zero after each batch that
            // returns, so three errors in a row are needed to give up.
            int attempts = 0;
            while (attempts < 3) {
                try {
                    timeOutIds.clear();
                    while (!remainingIds.isEmpty()) {
                        currentIds.clear();
                        timeOutIds.clear();
                        log.debug("step=" + step);
                        // Takes up to step ids from the front of the queue, fewer on the last
                        // batch.
                        for(int i = 0 ; i < step && !remainingIds.isEmpty() ; i++) {
                            currentIds.add(remainingIds.remove(0));
                        }
                        // The returned list is read by position against currentIds, so entry i
                        // belongs to currentIds.get(i); a null entry means that id timed out.
                        List current = webApiCommand.executeLoad(webApiManager, parameters, currentIds.toArray(new Integer[0]));
                        int currIndex = 0;
                        for(Object o : current) {
                            if(o != null) {
                                map.put(currentIds.get(currIndex), o);
                                // Progress advances only for objects actually loaded, so it
                                // reaches ids.size() once all have arrived.
                                registry.getSecondaryProgress().incCurrent();
                            } else {
                                log.debug("Timeout on object "+ currentIds.get(currIndex));
                                timeOutIds.add(currentIds.get(currIndex));
                            }
                            currIndex++;
                        }

                        // After timeouts the next step becomes the number that succeeded, with a
                        // floor of one: a batch of 8 with 3 timeouts gives step 5, and a batch of
                        // 4 that all time out gives step 1.
                        if(currentIds.size() >= timeOutIds.size() && timeOutIds.size() > 0) {
                            step = currentIds.size() - timeOutIds.size();
                            if(step == 0) {
                                step = 1;
                            }
                        } else {
                            // A clean batch doubles step up to maxStep: with maxStep 8, step 5
                            // becomes 8 rather than 10.
                            if(timeOutIds.isEmpty()) {
                                step = step*2;
                                if(step > maxStep) {
                                    step = maxStep;
                                }
                            }
                        }
                        remainingIds.addAll(timeOutIds);
                        attempts = 0;
                    }
                    exception = null;
                    break;
                } catch (WebApiException e) {
                    log.warn("Error ["+(attempts+1)+"]: "+e.getMessage());
                    exception = e;
                    // The failed batch goes back on the queue, and step drops to 1 so the retries
                    // send one id at a time.
                    remainingIds.addAll(currentIds);
                    step = 1;
                    TimeUtil.sleep(ERROR_SLEEP_TIME);
                }
                attempts++;
            }
            // Reached only after the third failure; a pass that empties the queue clears exception
            // before the break.
            if(exception != null) {
                throw exception;
            }
            return map;
        } catch (Exception e) {
            throw new WebApiException(e);
        } finally {
            // The progress counter is reset on every exit, success or failure.
            registry.getSecondaryProgress().reset();
        }
    }


    /**
     * Saves the objects in the caller's map and returns the ids the command reported as completed.
     * Entries are removed from objects as the command answers them, so the map ends empty on
     * success and keeps only unanswered or timed-out entries after a failure.
     */
    public List<Integer> executeSaveCommand(WebApiManager webApiManager, WebApiCommand webApiCommand, Map<Integer, ?> objects, int maxStep) throws
            WebApiException {
        Map<Integer, Object> currentObjects = new HashMap();
        List<Integer> synchronizedIds = new LinkedList();
        WebApiException exception = null;
        int step = maxStep;
        try {
            registry.getSecondaryProgress().reset();
            registry.getSecondaryProgress().setMax(objects.size());
            List<Integer> timeOutIds = new LinkedList();
            // Unlike the load path this counter is never reset between batches, so three failed
            // batches over the whole call end it.
            int attempts = 0;
            while (attempts < 3) {
                try {
                    while (!objects.isEmpty()) {
                        int current = 0;
                        currentObjects.clear();
                        timeOutIds.clear();
                        // Takes the first step entries in the map's iteration order; timed-out
                        // entries stay in the map and are picked again.
                        for (Integer id : objects.keySet()) {
                            if (current >= step) {
                                break;
                            }
                            currentObjects.put(id, objects.get(id));
                            // Progress advances when an object is sent, not when it is saved, so a
                            // resent object advances it again.
                            registry.getSecondaryProgress().incCurrent();
                            current++;
                        }

                        // The result maps each id to an ApiCodes value; ids missing from it stay
                        // in objects and are sent again.
                        Map<Integer, Integer> result = webApiCommand.executeSave(webApiManager, currentObjects);

                        boolean errors = false;

                        for (Integer id : result.keySet()) {
                            if (result.get(id).equals(ApiCodes.OPERATION_OUT_OF_TIME)) {
                                log.debug("Object " + id + " timed out.");
                                timeOutIds.add(id);
                            } else {
                                // Any code other than timeout or completed drops the object and
                                // flags errors, so it is not retried and is absent from the
                                // returned list.
                                if (!result.get(id).equals(ApiCodes.OPERATION_COMPLETED)) {
                                    objects.remove(id);
                                    log.warn("Object " + id + " not saved.");
                                    errors = true;
                                } else {
                                    objects.remove(id);
                                    synchronizedIds.add(id);
                                    log.debug("Object " + id + " saved.");
                                }
                            }
                        }

                        // Same step rule as loads, but measured against result.size(): 10 results
                        // with 4 timeouts give step 6.
                        if (result.size() >= timeOutIds.size() && timeOutIds.size() > 0) {
                            step = result.size() - timeOutIds.size();
                            if (step == 0) {
                                step = 1;
                            }
                        } else {
                            if (timeOutIds.isEmpty()) {
                                step = step * 2;
                                if (step > maxStep) {
                                    step = maxStep;
                                }
                            }
                        }

                        // Validation errors are read from the manager after the whole batch and
                        // forwarded to SynchronizationManager, only for batches with a rejected
                        // object.
                        if (errors) {
                            for (String error : webApiManager.getValidationErrors()) {
                                SynchronizationManager.addSyncError(error);
                            }
                        }

                    }
                    exception = null;
                    break;
                } catch (WebApiException e) {
                    log.warn("Error ["+(attempts+1)+"]: "+e.getMessage());
                    exception = e;
                    // Nothing is requeued here because objects only loses entries the command has
                    // answered.
                    step = 1;
                    TimeUtil.sleep(ERROR_SLEEP_TIME);
                }
                attempts++;
            }
            if(exception != null) {
                throw exception;
            }
            return synchronizedIds;
        } catch (Exception e) {
            throw new WebApiException(e);
        } finally {
            registry.getSecondaryProgress().reset();
        }
    }


    /**
     * Adds with progress reporting enabled.
     */
    public Map<Integer, Integer> executeAddCommand(WebApiManager webApiManager, WebApiCommand webApiCommand, Map<Integer, ?> objects, int maxStep) throws
            WebApiException {
        return executeAddCommand(webApiManager, webApiCommand, objects, maxStep, true);
    }

    /**
     * Adds the objects in the caller's map and returns every reported id with its last ApiCodes
     * value. When progress is false the shared secondary progress is neither reset nor advanced.
     */
    public Map<Integer, Integer> executeAddCommand(WebApiManager webApiManager, WebApiCommand webApiCommand, Map<Integer, ?> objects, int maxStep, boolean progress) throws
            WebApiException {
        Map<Integer, Object> currentObjects = new HashMap();
        Map<Integer, Integer> added = new HashMap();
        WebApiException exception = null;
        int step = maxStep;
        try {
            if(progress) {
                registry.getSecondaryProgress().reset();
                registry.getSecondaryProgress().setMax(objects.size());
            }
            List<Integer> timeOutIds = new LinkedList();
            int attempts = 0;
            while (attempts < 3) {
                try {
                    while (!objects.isEmpty()) {
                        int current = 0;
                        currentObjects.clear();
                        timeOutIds.clear();
                        for (Integer key : objects.keySet()) {
                            if (current >= step) {
                                break;
                            }
                            currentObjects.put(key, objects.get(key));
                            if(progress) {
                                registry.getSecondaryProgress().incCurrent();
                            }
                            current++;
                        }

                        Map<Integer, Integer> result = webApiCommand.executeAdd(webApiManager, currentObjects);

                        boolean errors = false;

                        for (Integer id : result.keySet()) {
                            // Only OPERATION_NOT_VALID counts as an error here; every other
                            // non-timeout code removes the object as added.
                            if (result.get(id).equals(ApiCodes.OPERATION_OUT_OF_TIME)) {
                                log.debug("Object " + id + " timed out.");
                                timeOutIds.add(id);
                            } else if(result.get(id).equals(ApiCodes.OPERATION_NOT_VALID)) {
                                objects.remove(id);
                                log.warn("Object " + id + " not saved.");
                                errors = true;
                            }else{
                                objects.remove(id);
                                log.debug("Object " + id + " saved.");
                            }
                            // Timeouts are recorded too; a later answer for the same id overwrites
                            // them, so on normal return each id holds the code from its last
                            // batch.
                            added.put(id, result.get(id));
                        }

                        if (result.size() >= timeOutIds.size() && timeOutIds.size() > 0) {
                            step = result.size() - timeOutIds.size();
                            if (step == 0) {
                                step = 1;
                            }
                        } else {
                            if (timeOutIds.isEmpty()) {
                                step = step * 2;
                                if (step > maxStep) {
                                    step = maxStep;
                                }
                            }
                        }

                        if (errors) {
                            for (String error : webApiManager.getValidationErrors()) {
                                SynchronizationManager.addSyncError(error);
                            }
                        }

                    }
                    exception = null;
                    break;
                } catch (WebApiException e) {
                    log.warn("Error ["+(attempts+1)+"]: "+e.getMessage());
                    exception = e;
                    step = 1;
                    TimeUtil.sleep(ERROR_SLEEP_TIME);
                }
                attempts++;
            }
            if(exception != null) {
                throw exception;
            }
            return added;
        } catch (Exception e) {
            throw new WebApiException(e);
        } finally {
            if(progress) {
                registry.getSecondaryProgress().reset();
            }
        }
    }

    /**
     * Deletes the ids and returns those the command reported as completed; ids is the caller's
     * list and loses every id the command answers.
     */
    public List<Integer> executeDeleteCommand(WebApiManager webApiManager, WebApiCommand webApiCommand, List<Integer> ids, int maxStep) throws WebApiException {
        List<Integer> deleted = new LinkedList();
        WebApiException exception = null;
        int step = maxStep;
        try {
            registry.getSecondaryProgress().reset();
            registry.getSecondaryProgress().setMax(ids.size());
            List<Integer> timeOutIds = new LinkedList();
            List<Integer> currentIds = new LinkedList();
            int attempts = 0;
            while (attempts < 3) {
                try {
                    while (!ids.isEmpty()) {
                        int current = 0;
                        currentIds.clear();
                        timeOutIds.clear();
                        // Walks from the head of the list, so timed-out ids, left in place, lead
                        // the next batch.
                        for (Integer id : ids) {
                            if (current >= step) {
                                break;
                            }
                            currentIds.add(id);
                            registry.getSecondaryProgress().incCurrent();
                            current++;
                        }

                        Map<Integer, Integer> result = webApiCommand.executeDelete(webApiManager, currentIds);


                        for (Integer id : result.keySet()) {
                            if (result.get(id).equals(ApiCodes.OPERATION_OUT_OF_TIME)) {
                                log.debug("Object " + id + " timed out.");
                                timeOutIds.add(id);
                            } else {
                                // Rejected ids are dropped without a retry and, unlike saves and
                                // adds, no validation errors are forwarded.
                                if (!result.get(id).equals(ApiCodes.OPERATION_COMPLETED)) {
                                    // id is an Integer, so this is List.remove(Object) and removes
                                    // by value, not by index.
                                    ids.remove(id);
                                    log.warn("Object " + id + " not deleted.");
                                } else {
                                    ids.remove(id);
                                    deleted.add(id);
                                    log.debug("Object " + id + " deleted.");
                                }
                            }
                        }

                        if (result.size() >= timeOutIds.size() && timeOutIds.size() > 0) {
                            step = result.size() - timeOutIds.size();
                            if (step == 0) {
                                step = 1;
                            }
                        } else {
                            if(timeOutIds.isEmpty()) {
                                step = step * 2;
                                if (step > maxStep) {
                                    step = maxStep;
                                }
                            }
                        }
                    }
                    exception = null;
                    break;
                } catch (WebApiException e) {
                    log.warn("Error ["+(attempts+1)+"]: "+e.getMessage());
                    exception = e;
                    // As with saves, the list still holds every unanswered id, so the retry only
                    // needs the smaller step.
                    step = 1;
                    TimeUtil.sleep(ERROR_SLEEP_TIME);
                }
                attempts++;
            }
            if(exception != null) {
                throw exception;
            }
            return deleted;
        } catch (Exception e) {
            throw new WebApiException(e);
        } finally {
            registry.getSecondaryProgress().reset();
        }
    }

}
