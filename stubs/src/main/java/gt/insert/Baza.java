/*
 * Stand-in for the Subiekt GT "Sfera" COM interface of the same name (a Windows-only host
 * program that cannot run here). Only the members the program calls.
 */
package gt.insert;

import com4j.Com4jObject;

public interface Baza extends Com4jObject {
    String serwer();
    AutentykacjaEnum autentykacja();
    String nazwa();
    String uzytkownik();
    gt.adodb._Connection polaczenie();
}
