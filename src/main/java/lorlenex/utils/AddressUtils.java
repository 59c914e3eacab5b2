/*
 * Provides static helpers that join address parts into street lines and split a name into its
 * first word and the rest.
 */
package lorlenex.utils;

public class AddressUtils {

    /**
     * Returns the street alone when addressName is empty; otherwise it joins the two with a space,
     * so ("ul.", "Polna") gives "ul. Polna".
     */
    public static String getStreet(String addressStreet, String addressName) {
        if (addressName.isEmpty()) {
            return addressStreet;
        } else {
            return addressStreet + " " + addressName;
        }
    }

    public static String getHouseNumber(String addressStreet, String addressNumber) {
        return "";
    }

    public static String getAppartmentNumber(String addressStreet, String addressNumber) {
        return "";
    }

    /**
     * The apartment is added after a slash only when it is non-empty: ("Polna", "5", "2") gives
     * "Polna 5/2", and ("Polna", "5", "") gives "Polna 5".
     */
    public static String makeStreet1(String streetName, String houseNumber, String appartmentNumber) {
        return streetName + " " + houseNumber + (appartmentNumber.isEmpty() ? "" : ("/" + appartmentNumber));
    }

    public static String makeStreet2(String streetName, String houseNumber) {
        return streetName + " " + houseNumber;
    }

    /**
     * Runs of whitespace are first collapsed to single spaces, then the text is split at the first
     * space, so "  A   B C " gives ["A", "B C"]. A single word gives [word, ""].
     */
    public static String[] parseName(String invoiceName) {
        invoiceName = invoiceName.trim().replaceAll("\\s+", " ");

        String[] tab = new String[]{invoiceName, ""};
        if (invoiceName.contains(" ")) {
            tab[0] = invoiceName.substring(0, invoiceName.indexOf(" ")).trim();
            tab[1] = invoiceName.substring(invoiceName.indexOf(" "), invoiceName.length()).trim();
        }
        return tab;
    }

}
