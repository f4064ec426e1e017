package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/** Factory whose {@link #INSTANCE} throws {@link UnsupportedOperationException} when creating a source. */
@Deprecated
public interface UnsupportedMediaSourceFactory extends PlaybackSource.Factory {

    /**
     * createSource always throws. The setters ignore their arguments and return the same instance,
     * so chained calls still work.
     */
    UnsupportedMediaSourceFactory INSTANCE =
            new UnsupportedMediaSourceFactory() {
                @Override
                public PlaybackSource createSource(MediaEntry mediaEntry) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public UnsupportedMediaSourceFactory setDrmProvider(@Nullable DrmManagerProvider drmSessionManager) {
                    return this;
                }

                @Override
                public UnsupportedMediaSourceFactory setLoadErrorPolicy(@Nullable LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
                    return this;
                }
            };
}
