package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/** Factory whose {@link #INSTANCE} throws {@link UnsupportedOperationException} when creating a source. */
@Deprecated
public interface UnsupportedMediaSourceFactory extends MediaSource.Factory {

    /**
     * createMediaSource always throws. The setters ignore their arguments and return the same instance,
     * so chained calls still work.
     */
    UnsupportedMediaSourceFactory INSTANCE =
            new UnsupportedMediaSourceFactory() {
                @Override
                public MediaSource createMediaSource(MediaItem mediaEntry) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public UnsupportedMediaSourceFactory setDrmSessionManagerProvider(@Nullable DrmSessionManagerProvider drmSessionManager) {
                    return this;
                }

                @Override
                public UnsupportedMediaSourceFactory setLoadErrorHandlingPolicy(@Nullable LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
                    return this;
                }

                @Override
                public int[] getSupportedTypes() {
                    return new int[] {C.CONTENT_TYPE_OTHER};
                }
            };
}
