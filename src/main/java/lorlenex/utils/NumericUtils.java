package lorlenex.utils;

public class NumericUtils {

    /**
     * <p>getPercent.</p>
     *
     * @param count a int.
     * @param max   a int.
     * @return a int.
     */
    public static int getPercent(int count, int max) {
        // The result is truncated toward zero: 2 of 3 gives 66. A max of 0 gives a float infinity
        // or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        return (int) ((float) count / (float) max * 100);
    }
}
