/*
 * Joins two int parts into a long and scales it by 2^-53, as Random.nextDouble builds a fraction.
 */
package unnamed;

public final class RandomDoubleUtil {

    /**
     * 将两个整数按 (upper << 27) + lower 组合后除以 2^53，得到双精度浮点数
     */
    public static final double combineToDouble(int upper, int lower) {
        long combined = ((long) upper << 27) + lower;
        return (double) combined / (1L << 53);
    }
}
