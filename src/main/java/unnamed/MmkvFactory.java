package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * Opens the SDK's named MMKV stores (MMKV.initialize runs in AppEnvironment.initComponents).
 */
public class MmkvFactory {
    public static MMKV getMmkv(String name) {
        // Calls with the same name share one store and its data.
        return MMKV.mmkvWithID(name);
    }
}
