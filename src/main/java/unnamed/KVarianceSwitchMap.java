/*
 * Maps each KVariance ordinal to a case number (INVARIANT 1, IN 2, OUT 3) for switch lookups; any
 * other ordinal stays 0.
 */
package unnamed;

import kotlin.reflect.KVariance;

public final class KVarianceSwitchMap {

    public static final int[] $SwitchMap$kotlin$reflect$KVariance = new int[KVariance.values().length];

    static {
        $SwitchMap$kotlin$reflect$KVariance[KVariance.INVARIANT.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.IN.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$KVariance[KVariance.OUT.ordinal()] = 3;
    }

}
