/*
 * Stand-in for the Subiekt GT "Sfera" COM interface of the same name (a Windows-only host
 * program that cannot run here). Only the members the program calls.
 */
package gt.insert;

import com4j.Com4jObject;

public interface _GT extends Com4jObject {
    void serwer(String serwer);
    void autentykacja(AutentykacjaEnum autentykacja);
    void baza(String baza);
    void operator(String operator);
    void operatorHaslo(String haslo);
    Aplikacja uruchom(int dopasuj, int tryb);
}
