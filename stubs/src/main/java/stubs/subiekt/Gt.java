/*
 * Stand-in for the Subiekt GT Sfera start-up object (_GT): takes the server, database, operator
 * and password and starts "Subiekt" on the company database of the SQL Server stand-in
 * (stubs.mssql). Subiekt's own window, in which a user picks the company and logs in when these
 * are not given, does not exist here: unset values are those of the demo company
 * (localhost\INSERTGT, SUBIEKT_DEMO, operator Szef with an empty password).
 */
package stubs.subiekt;

import gt.insert.Aplikacja;
import gt.insert.AutentykacjaEnum;
import gt.insert.UruchomEnum;
import gt.insert._GT;

public class Gt extends ComObject implements _GT {

    private String serwer = "localhost\\INSERTGT";
    private AutentykacjaEnum autentykacja = AutentykacjaEnum.gtaAutentykacjaWindows;
    private String baza = "SUBIEKT_DEMO";
    private String operator = "Szef";
    private String haslo = "";

    public void serwer(String serwer) {
        this.serwer = serwer;
    }

    public void autentykacja(AutentykacjaEnum autentykacja) {
        this.autentykacja = autentykacja;
    }

    public void baza(String baza) {
        this.baza = baza;
    }

    public void operator(String operator) {
        this.operator = operator;
    }

    public void operatorHaslo(String haslo) {
        this.haslo = haslo == null ? "" : haslo;
    }

    /** Started in the background (gtaUruchomWTle) the window stays hidden, otherwise it shows. */
    public Aplikacja uruchom(int dopasuj, int tryb) {
        boolean visible = (tryb & UruchomEnum.gtaUruchomWTle.comEnumValue()) == 0;
        return SubiektApp.start(serwer, autentykacja, baza, operator, haslo, visible);
    }
}
