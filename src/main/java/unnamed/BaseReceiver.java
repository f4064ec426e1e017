package unnamed;

import android.content.BroadcastReceiver;

/**
 * Base of the broadcast receiver class that the SDK config can name.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
}
