/*
 * Stand-in for the Subiekt GT Sfera enumeration of the same name (generated COM wrappers of a Windows-only
 * program that cannot run here). Only the constants the program uses.
 */
package gt.insert;

import com4j.ComEnum;

public enum AutentykacjaEnum implements ComEnum {
    gtaAutentykacjaWindows(0),
    gtaAutentykacjaMieszana(1);

    private final int value;

    AutentykacjaEnum(int value) {
        this.value = value;
    }

    public int comEnumValue() {
        return value;
    }
}
