package unnamed;

import androidx.annotation.Nullable;

import com.android.volley.Header;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface Cache {
    @Nullable
    public Entry get(String key);

    public void put(String key, Entry entry);

    public void initialize();

    public void invalidate(String key, boolean fullExpire);

    /**
     * Timestamps are compared with System.currentTimeMillis(); entries count as expired strictly
     * after the given time.
     */
    public static class Entry {
        public byte[] data;

        public String etag;

        public long serverDate;

        public long lastModified;

        // Expiry time in milliseconds, checked by isExpired(long)
        public long ttl;

        // Soft expiry time, checked by refreshNeeded(long)
        public long softTtl;

        /**
         * Defaults to an empty immutable map, so responseHeaders is non-null unless it is assigned
         * null.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public List<Header> allResponseHeaders;

        /**
         * Uses the wall clock, so changing the device time moves expiry.
         */
        public boolean isExpired() {
            return isExpired(System.currentTimeMillis());
        }

        public boolean refreshNeeded(long now) {
            // Strict comparison: with softTtl 1000, now 1000 gives false and now 1001 gives true.
            return this.softTtl < now;
        }

        public boolean isExpired(long now) {
            // Same strict rule as refreshNeeded, against ttl.
            return this.ttl < now;
        }
    }
}
