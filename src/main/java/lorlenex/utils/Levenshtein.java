/*
 * Computes Levenshtein edit distance: the fewest single-character inserts, deletes and
 * substitutions that turn one string into the other. It fills an (n+1)x(m+1) table row by row,
 * with memory growing as the product of the two lengths. distanceInPercent scales that distance by
 * the mean length.
 */
package lorlenex.utils;

public class Levenshtein
{

    private static int minimum(int a, int b, int c)
    {
        int mi;

        mi = a;
        if (b < mi)
        {
            mi = b;
        }
        if (c < mi)
        {
            mi = c;
        }
        return mi;

    }

    public static float distanceInPercent(String a, String b) {
        // Compares case-insensitively. For example, "Kot" and "kit" have distance 1 and mean
        // length 3, which gives 33.3. Two empty strings give 0/0, so the result is NaN.
        return distance(a.toLowerCase(), b.toLowerCase()) / ((a.length() + b.length()) / 2F) * 100F;
    }

    public static int distance(String s, String t)
    {
        int d[][]; // matrix
        int n; // length of s
        int m; // length of t
        int i; // iterates through s
        int j; // iterates through t
        char s_i; // ith character of s
        char t_j; // jth character of t
        int cost; // cost

        // Step 1

        n = s.length();
        m = t.length();
        if (n == 0)
        {
            return m;
        }
        if (m == 0)
        {
            return n;
        }
        // d[i][j] holds the distance between the first i characters of s and the first j
        // characters of t.
        d = new int[n + 1][m + 1];

        // Step 2

        for (i = 0; i <= n; i++)
        {
            // Turning i characters into an empty string takes i deletions; the first row below
            // covers insertions the same way.
            d[i][0] = i;
        }

        for (j = 0; j <= m; j++)
        {
            d[0][j] = j;
        }

        // Step 3

        for (i = 1; i <= n; i++)
        {

            // The string index is one below the row index, because row 0 stands for the empty
            // prefix.
            s_i = s.charAt(i - 1);

            // Step 4

            for (j = 1; j <= m; j++)
            {

                t_j = t.charAt(j - 1);

                // Step 5

                if (s_i == t_j)
                {
                    cost = 0;
                }
                else
                {
                    cost = 1;
                }

                // Step 6

                d[i][j] = minimum(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost);

            }

        }

        // Step 7

        return d[n][m];

    }
}
