/*
 * Orders map keys by the values they map to, comparing two String values case-insensitively and
 * any others by their Comparable order.
 */
package lorlenex.utils;

import java.util.Comparator;
import java.util.Map;

class ValueComparator implements Comparator {

    private Map base;

    public ValueComparator(Map base) {
        this.base = base;
    }

    @Override
    public int compare(Object a, Object b) {
        if (base.get(a) instanceof String && base.get(b) instanceof String) {
            return ((String)base.get(a)).compareToIgnoreCase((String)base.get(b));
        }
        return ((Comparable) base.get(a)).compareTo((Comparable) base.get(b));
    }
}
