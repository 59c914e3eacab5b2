/*
 * Holds query rows in the order they were added, each a map of lowercase column name to string
 * value as filled by dump. getRow takes a 0-based index and fails with IndexOutOfBoundsException
 * outside 0 to getRowCount() - 1.
 */
package lorlenex.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class Result {

    protected List<Map<String, String>> result = new ArrayList<Map<String, String>>();

    public void addRow(Map<String, String> row) {
        result.add(row);
    }

    public Map<String, String> getRow(int index) {
        return result.get(index);
    }

    public int getRowCount() {
        return result.size();
    }

    /**
     * Compares every non-null value in every row ignoring case and stops at the first match. Null
     * cells are skipped, and a null argument never matches.
     */
    @SuppressWarnings("unchecked")
    public boolean containsValue(String value) {
        for (Map<String, String> row : result) {
            for (String val : (Collection<String>) (Collection<?>) row.values()) {
                if(val != null && val.equalsIgnoreCase(value))
                    return true;
            }
        }

        return false;
    }
}
