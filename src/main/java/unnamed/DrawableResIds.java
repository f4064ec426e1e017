package unnamed;

import com.quavonex.hongbao.R;

/**
 * The on and off icons of a debug switch.
 */
public final class DrawableResIds {
    /**
     * switchOn is shown when a debug switch is on, switchOff when it is off.
     */
    public static final int switchOn = R.drawable.debug_switch_on;
    public static final int switchOff = R.drawable.debug_switch_off;
}
