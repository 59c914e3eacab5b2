/*
 * Stand-in for the Subiekt GT "Sfera" COM interface of the same name (a Windows-only host
 * program that cannot run here). Only the members the program calls.
 */
package gt.insert;

import com4j.Com4jObject;

public interface Kontrahent extends Com4jObject {
    void nip(String nip);
    void symbol(String symbol);
    void typ(int typ);
    void kodPocztowy(String kodPocztowy);
    void nazwa(String nazwa);
    Object nazwa();
    void nazwaPelna(String nazwaPelna);
    void wojewodztwo(Object wojewodztwo);
    void miejscowosc(String miejscowosc);
    void email(String email);
    void ulica(String ulica);
    void nrDomu(String nrDomu);
    void nrLokalu(String nrLokalu);
    void panstwo(Object panstwo);
    void wlascicielPesel(String pesel);
    KhTelefony telefony();
    void grupaId(Integer grupaId);
    void zapisz();
    Object identyfikator();
    void zamknij();
}
