package unnamed;

import android.content.Context;

/**
 * One ad network the SDK can load from, with the app id and key it was set up with. Its name
 * ("CSJ", "GDT", "baidu", ...) also serves as its source id and key.
 */
public class AdSource {
    public final String name;
    public final String appId;
    public final String appKey;
    /**
     * volatile, so a thread that reads the flag sees the value init wrote.
     */
    public volatile boolean inited;

    public AdSource(String name, String appId, String appKey) {
        this.name = name;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getName() {
        return name;
    }

    /**
     * Id, name, key and type all return the name, so one name means one source.
     */
    public String getSourceId() {
        return name;
    }

    public String getSourceName() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getType() {
        return name;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Sets the network up for this process with the app's id and key; the network SDKs here need
     * no other setup, so the callback reports success.
     */
    public void init(Context context, ParamsBuilder params, InitCallback callback) {
        // The flag is set before the callback, so a callback that checks isInited already sees
        // true.
        inited = true;
        AdLog.info("ygsdk_AD_LOAD", name + " 初始化，appId：" + appId);
        // Always reports success with a null message; this init has no failure path.
        callback.onResult(true, null);
    }

    /**
     * A version code the app configured for this network's SDK; 0 when none.
     */
    public int getConfiguredVersionCode() {
        return 0;
    }

    /**
     * The network SDK's version name when the source knows it; null otherwise.
     */
    public String getSdkVersionName() {
        return null;
    }

    public interface InitCallback {
        void onResult(boolean success, String message);
    }
}
