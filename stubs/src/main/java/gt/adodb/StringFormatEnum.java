/*
 * Stand-in for the ADODB enumeration of the same name (generated COM wrappers of a Windows-only
 * program that cannot run here). Only the constants the program uses.
 */
package gt.adodb;

import com4j.ComEnum;

public enum StringFormatEnum implements ComEnum {
    adClipString(2);

    private final int value;

    StringFormatEnum(int value) {
        this.value = value;
    }

    public int comEnumValue() {
        return value;
    }
}
