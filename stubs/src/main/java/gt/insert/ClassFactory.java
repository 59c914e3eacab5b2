/*
 * Stand-in for the Subiekt GT Sfera class factory (generated com4j wrapper of a Windows-only
 * program): creates the start-up object of the stand-in (stubs.subiekt).
 */
package gt.insert;

import stubs.subiekt.Gt;

public abstract class ClassFactory {

    private ClassFactory() {
    }

    public static _GT createGT() {
        return new Gt();
    }
}
