/*
 * Stand-in for the Subiekt GT Sfera enumeration of the same name (generated COM wrappers of a Windows-only
 * program that cannot run here). Only the constants the program uses.
 */
package gt.insert;

import com4j.ComEnum;

public enum UruchomEnum implements ComEnum {
    gtaUruchomNowy(1),
    gtaUruchomWTle(2),
    gtaUruchomNieArchiwizujPrzyZamykaniu(4);

    private final int value;

    UruchomEnum(int value) {
        this.value = value;
    }

    public int comEnumValue() {
        return value;
    }
}
