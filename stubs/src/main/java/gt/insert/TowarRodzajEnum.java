/*
 * Stand-in for the Subiekt GT Sfera enumeration of the same name (generated COM wrappers of a Windows-only
 * program that cannot run here). Only the constants the program uses.
 */
package gt.insert;

import com4j.ComEnum;

public enum TowarRodzajEnum implements ComEnum {
    gtaTowarRodzajTowar(1),
    gtaTowarRodzajUsluga(2),
    gtaTowarRodzajOpakowanie(4),
    gtaTowarRodzajKomplet(8);

    private final int value;

    TowarRodzajEnum(int value) {
        this.value = value;
    }

    public int comEnumValue() {
        return value;
    }
}
