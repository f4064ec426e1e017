package unnamed;

import android.content.Context;

/**
 * The duplicate-device id, when one is known; attribution treats a device that has one as a
 * nature user. Answers on the main thread.
 */
public class IdProvider {
    public static final IdProvider instance = new IdProvider();
    public String id;

    public static IdProvider getInstance() {
        return instance;
    }

    public void fetchId(Context context, Callback<String> callback) {
        // The id is read before posting, so the callback gets the value at call time even if id
        // changes later.
        String known = id;
        // The callback always runs later through ThreadUtil.post, never inside fetchId; it gets
        // null when no id is known.
        ThreadUtil.post(() -> callback.onResult(known));
    }
}
