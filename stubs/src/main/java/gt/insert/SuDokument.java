/*
 * Stand-in for the Subiekt GT "Sfera" COM interface of the same name (a Windows-only host
 * program that cannot run here). Only the members the program calls.
 */
package gt.insert;

import com4j.Com4jObject;

public interface SuDokument extends Com4jObject {
    void kontrahentId(Object kontrahentId);
    void liczonyOdCenBrutto(boolean liczonyOdCenBrutto);
    void uwagi(String uwagi);
    void rezerwacja(boolean rezerwacja);
    void dataWystawienia(Object data);
    void terminRealizacji(Object termin);
    void numerOryginalny(Object numer);
    void walutaSymbol(String symbol);
    void walutaKurs(Float kurs);
    SuPozycje pozycje();
    void zapisz();
}
