package unnamed;

import com.quavonex.hongbao.R;

/**
 * Strings of the anti-addiction notices.
 */
public final class StringIds {
    /**
     * The id of a resource in the app's R class, reachable from the SDK package through this
     * constant.
     */
    public static final int minor_notice_title = R.string.minor_notice_title;
}
