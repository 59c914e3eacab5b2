/*
 * Stand-in for the Subiekt GT "Sfera" COM interface of the same name (a Windows-only host
 * program that cannot run here). Only the members the program calls.
 */
package gt.insert;

import com4j.Com4jObject;

public interface Subiekt extends Com4jObject {
    Baza baza();
    String operatorNazwa();
    Uzytkownicy uzytkownicy();
    Aplikacja aplikacja();
    void zakoncz();
    Kontrahenci kontrahenci();
    KontrahenciManager kontrahenciManager();
    Towary towary();
    TowaryManager towaryManager();
    void magazynId(Integer magazynId);
    SuDokumentyManager suDokumentyManager();
    boolean zajeta();
}
