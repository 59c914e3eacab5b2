package lorlenex.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CollectionsUtils {

    @SuppressWarnings("unchecked")
    public static Map<Integer, Integer> objectToMap(Object array) throws Exception {
        Map map = new HashMap();

        if (array instanceof Integer[]) {
            Integer[] intArr = (Integer[]) array;
            for (int i = 0; i < intArr.length; ++i) {
                map.put(i, intArr[i]);
            }
        } else if (array instanceof Integer) {
            map.put(0, (Integer) array);
        } else if (array instanceof int[]) {
            int[] intArr = (int[]) array;
            for (int i = 0; i < intArr.length; ++i) {
                map.put(i, intArr[i]);
            }
        } else if (array instanceof String[]) {
            String[] strArr = (String[]) array;
            for (int i = 0; i < strArr.length; ++i) {
                map.put(i, Integer.valueOf(strArr[i]));
            }
        } else if (array instanceof String) {
            map.put(0, Integer.valueOf((String) array));
        } else {
            throw new Exception("Unknown object: " + array.getClass().getCanonicalName());
        }

        return map;
    }

    @SuppressWarnings("unchecked")
    public static Object[] mapToArray(Map map) {
        Object[] array = new Object[map.size()];

        int i = 0;
        for (Object key : map.keySet()) {
            array[i++] = map.get(key);
        }

        return array;
    }

    @SuppressWarnings("unchecked")
    public static Map sortMapByValues(Map map) {
        ValueComparator bvc = new ValueComparator(map);
        TreeMap sorted_map = new TreeMap(bvc);
        sorted_map.putAll(map);
        return sorted_map;
    }
}
