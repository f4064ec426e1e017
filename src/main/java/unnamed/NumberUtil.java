/*
 * Reports whether an int is below zero; zero counts as non-negative.
 */
package unnamed;

public class NumberUtil {
    public static boolean isNegative(int number) {
        return !(number >= 0);
    }
}
