/*
 * Extends the ZXing DetectorResult, which holds the bit matrix and result points, with an enabled
 * flag and minimum and maximum level values. All three are fixed at construction and read only
 * through getters.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class SpecBase extends DetectorResult {
    public final boolean isEnabled;
    public final int minLevel;
    public final int maxLevel;

    public SpecBase(BitMatrix context, ResultPoint[] ruleItems, boolean isEnabled, int minLevel, int maxLevel) {
        super(context, ruleItems);
        this.isEnabled = isEnabled;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
