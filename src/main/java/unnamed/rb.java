package unnamed;

import androidx.annotation.Nullable;

import com.android.volley.Header;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface rb {
    @Nullable
    public a get(String key);

    public void a(String key, a entry);

    public void initialize();

    public void invalidate(String key, boolean fullExpire);

    /**
     * Timestamps are compared with System.currentTimeMillis(); entries count as expired strictly
     * after the given time.
     */
    public static class a {
        public byte[] a;

        public String b;

        public long c;

        public long d;

        // Expiry time in milliseconds, checked by b(long)
        public long e;

        // Soft expiry time, checked by c(long)
        public long f;

        /**
         * Defaults to an empty immutable map, so g is non-null unless it is assigned null.
         */
        public Map<String, String> g = Collections.emptyMap();

        public List<Header> h;

        public boolean a() {
            return b(System.currentTimeMillis());
        }

        public boolean c(long now) {
            return this.f < now;
        }

        public boolean b(long now) {
            return this.e < now;
        }
    }
}
