/*
 * An ad loader that takes a listener and a config, with a factory that builds one from an
 * activity, a config, an index and listeners.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface AdLoader extends s60 {

    void setListener(be0 listener);

    void setConfig(eb0 adConfig);

    interface Factory {
        AdLoader create(ih0 activity, eb0 adConfig, int loaderIndex, be0 listener, @Nullable mh0 groupListener);
    }
}
