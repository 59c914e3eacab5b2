/*
 * Validates identifier numbers by check digit. REGON, NIP and PESEL strip non-digits, require a
 * fixed length and compare a weighted sum of the leading digits with the last digit. IBAN is
 * rearranged, its letters are turned into digits and it is tested modulo 97, while EAN-13 uses
 * alternating weights 1 and 3. Each long overload delegates to its String version.
 */
package lorlenex.utils;

import java.util.ArrayList;
import java.util.List;

public abstract class Validator {

    public static boolean isValidRegon(String number) {
        String regon = trimInput(number);
        boolean result = true;

        int len = regon.length();

        // Only 9 or 14 digits are accepted; each length has its own weight table.
        if (!(len == 9 || len == 14)) {
            result = false;
        } else {
            int sum = 0;
            int rest = 0;
            int checkSum = 0;

            // Only the first len - 1 digits are weighted, hence 13 and 8 entries.
            int[] weight = len == 14 ? new int[] {2, 4, 8, 5, 0, 9, 7, 3, 6, 1, 2, 4, 8}
                    : new int[] {8, 9, 2, 3, 4, 5, 6, 7};
            checkSum = new Integer(regon.substring(len - 1));

            for (int i = 0; i < len - 1; i++) {
                int numer = Integer.parseInt(String.valueOf(regon.charAt(i)));
                sum = sum + numer * weight[i];
            }

            // For 123456785 the first eight digits give a weighted sum of 192; 192 % 11 = 5, which
            // matches the last digit.
            rest = sum % 11;
            if (rest == 10)
                rest = 0;

            if (rest != checkSum)
                result = false;
        }

        return result;
    }

    public static boolean isValidRegon(long number) {
        return isValidRegon(new Long(number).toString());
    }

    public static boolean isValidNip(String number) {
        String nip = trimInput(number);
        boolean result = true;

        int len = nip.length();

        if (len != 10) {
            result = false;
        } else {
            int sum = 0;
            int rest = 0;
            int checkSum = 0;

            int[] weight = {6, 5, 7, 2, 3, 4, 5, 6, 7};
            // A trailing 0 becomes 10 and is reduced back to 0 for the comparison; a remainder
            // of 10 is never valid.
            checkSum = new Integer(nip.substring(len - 1));

            if (checkSum == 0)
                checkSum = 10;

            for (int i = 0; i < len - 1; i++) {
                int numer = Integer.parseInt(String.valueOf(nip.charAt(i)));
                sum = sum + numer * weight[i];

            }

            // For 1234563218 the first nine digits give a weighted sum of 118; 118 % 11 = 8, which
            // matches the last digit.
            rest = sum % 11;

            if (rest == 10 || rest != checkSum % 10)
                result = false;

        }

        return result;
    }

    public static boolean isValidNip(long number) {
        return isValidNip(new Long(number).toString());
    }

    public static boolean isValidPesel(String number) {
        String pesel = trimInput(number);
        boolean result = true;

        int len = pesel.length();

        if (len != 11) {
            result = false;
        } else {
            int sum = 0;
            int rest = 0;
            int checkSum = 0;

            int[] weight = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};
            checkSum = new Integer(pesel.substring(len - 1));

            for (int i = 0; i < len - 1; i++) {
                int numer = Integer.parseInt(String.valueOf(pesel.charAt(i)));
                sum = sum + numer * weight[i];

            }

            // The check digit tops the sum up to a multiple of 10: 44051401359 gives 101, so 10 -
            // 1 = 9, which matches the last digit.
            rest = 10 - sum % 10;
            if (rest == 10) {
                rest = 0;
            }

            if (rest != checkSum) {
                result = false;
            }

        }

        return result;
    }


    public static boolean isValidPesel(long number) {
        // %011d restores leading zeros that a long cannot hold, so 4051401359 is checked as
        // 04051401359.
        return isValidPesel(String.format("%011d", number));
    }


    public static boolean isValidIban(String input) {
        // Spaces, dashes and other punctuation are removed, so grouped IBANs are accepted; a null
        // input throws NullPointerException.
        String iban = input.toUpperCase().replaceAll("[\\p{Punct}\\p{Space}]*", "");

        // Two country letters and two check digits followed by at least ten letters or digits;
        // lowercase input is already uppercased.
        if (!iban.matches("^[A-Z]{2}[0-9]{2}[A-Z0-9]{10,}")) return false;

        // The IBAN check runs on the number with its first four characters moved to the end.
        iban = iban.substring(4, iban.length()) + iban.substring(0, 4);

        String tmp;
        char curr;
        int i;

        // this converts all letters to their numeric values
        // 'A' becomes 10..'Z' becomes 35
        for (i = 0; i < iban.length(); i++) {
            curr = iban.charAt(i);
            if (Character.isUpperCase(curr)) {
                int value = Character.getNumericValue(curr);
                // A letter becomes two digits, so the string grows; the loop rereads the length,
                // and the inserted digits are skipped because they are not uppercase.
                tmp = iban.substring(0, i) + value + iban.substring(i + 1, iban.length());
                iban = tmp;
            }
        }

        // calculates iban % 97 in chunks of 6 digits
        int j = 0;
        String s;
        int len = iban.length();
        int rem = 0;

        // Each step prefixes the previous remainder (at most two digits) to up to six digits, so
        // the parsed value stays below eight digits and fits an int.
        for (i = 0; i < len; i += 6) {
            try {
                // Example: digits 12345678 give 0123456 % 97 = 72, then 7278 % 97 = 3.
                s = "" + rem + iban.substring(i, Math.min(i + 6, len));
                j = Integer.parseInt(s, 10);
                rem = j % 97;
            } catch (StringIndexOutOfBoundsException e) {
                return false;
            }
        }

        // Under the IBAN standard a valid number leaves remainder 1.
        return (rem == 1);
    }


    public static boolean isValidIban(long number) {
        return isValidIban(new Long(number).toString());
    }

    /**
     * Drops every non-digit, so 123-456-785 is checked as 123456785; a null input throws
     * NullPointerException.
     */
    private static String trimInput(String input) {
        return input.replaceAll("\\D*", "");
    }

    public static boolean isValidEan13(String number13) {
        // Length is checked before non-digits are dropped, so a 13-character string with
        // non-digits is summed over fewer digits.
        if (number13 == null || number13.length() != 13) return false;
        char[] chars = number13.toCharArray();
        List<Integer> list = new ArrayList();
        for (char c : chars) {
            if (Character.isDigit(c)) list.add(Integer.valueOf(c - '0'));
        }
        int length = list.size();
        int sum = 0;
        boolean even = false;
        // Weights run 1, 3, 1, ... from the rightmost check digit leftwards, and a valid code sums
        // to a multiple of 10.
        for (int i = length - 1; i >= 0; i--) {
            sum += ((Integer) list.get(i)).intValue() * (even ? 3 : 1);
            even = even ? false : true;
        }
        if (sum % 10 == 0) return true;
        else return false;
    }


    public static void main(String[] args) {

        // 1234567890128 sums to 100 under these weights, so this prints EAN13 OK.
        if (isValidEan13("1234567890128")) System.out.println("EAN13 OK");

    }


}
