/*
 * Stand-in for the Subiekt GT "Sfera" COM interface of the same name (a Windows-only host
 * program that cannot run here). Only the members the program calls.
 */
package gt.insert;

import com4j.Com4jObject;

public interface SuPozycja extends Com4jObject {
    void wartoscBruttoPoRabacie(Double wartosc);
    void vatId(Integer vatId);
    void iloscJm(Double ilosc);
    void cenaBruttoPrzedRabatem(double cena);
    void jm(String jm);
    void rabatProcent(Double rabat);
    void opis(String opis);
}
