/*
 * Stand-in for the Subiekt GT "Sfera" COM interface of the same name (a Windows-only host
 * program that cannot run here). Only the members the program calls.
 */
package gt.insert;

import com4j.Com4jObject;

public interface Towar extends Com4jObject {
    Object aktywny();
    void aktywny(boolean aktywny);
    void zapisz();
    void nazwa(String nazwa);
    Object nazwa();
    void opis(String opis);
    Object opis();
    void symbol(String symbol);
    Object symbol();
    TwCeny ceny();
    Object identyfikator();
    TwMiary miary();
    void pkWiU(String pkWiU);
    Object pkWiU();
    Object grupaId();
    Com4jObject cechy();
    Object rodzaj();
    TwKodyKreskowe kodyKreskowe();
    Object producentId();
    Object sprzedazVatId();
    Object sprzedazJm();
    Object charakterystyka();
}
