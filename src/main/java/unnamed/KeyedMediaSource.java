package unnamed;

import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.UnknownNull;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;

/**
 * {@link BaseMediaSource} that serves child {@link MediaSource media sources}, each associated
 * with a unique key of type {@code T}.
 *
 * @param <T> The type of the key associated with each child {@link MediaSource}.
 */
public abstract class KeyedMediaSource<T> extends BaseMediaSource {

    /**
     * One entry per prepared child, removed by releaseChildSource or cleared by
     * releaseSourceInternal.
     */
    public final HashMap<T, ChildInfo<T>> childrenById = new HashMap<>();

    /**
     * Set in prepareSourceInternal; prepareChildSource needs a non-null handler, so children can
     * only be prepared after this source.
     */
    @Nullable public Handler handler;
    @Nullable public TransferListener transferListener;

    /**
     * Prepares a child source for which {@link #onChildSourceInfoRefreshed(Object, MediaSource,
     * Timeline)} will be called with the prepared timeline. This child source will be automatically
     * released in {@link #releaseSourceInternal()}, but can also be released explicitly by calling
     * {@link #releaseChildSource(Object)}.
     *
     * @param id A unique id to identify the child to prepare. The id must be the same as the one used
     *     for releasing the child via {@link #releaseChildSource(Object)}.
     * @param mediaSource The child {@link MediaSource}.
     */
    public final void prepareChildSource(@UnknownNull T id, MediaSource mediaSource) {
        // The id must not already be registered; this runs before any caller, listener or entry is
        // created.
        Assertions.checkArgument(!childrenById.containsKey(id));
        // The caller captures id so refreshes reach onChildSourceInfoRefreshed with the child's
        // key. The same instance is later passed to enable, disable and release, which must get
        // the caller used here.
        MediaSource.MediaSourceCaller caller = (source, timeline) -> forwardChildSourceInfo(id, source, timeline);
        ChildEventListener eventListener = new ChildEventListener(id);
        // Registered before preparing, so enableInternal, disableInternal and
        // releaseSourceInternal, which walk childrenById, include this child.
        childrenById.put(id, new ChildInfo<>(mediaSource, caller, eventListener));
        mediaSource.addEventListener(Assertions.checkNotNull(handler), eventListener);
        mediaSource.addDrmEventListener(Assertions.checkNotNull(handler), eventListener);
        mediaSource.prepareSource(caller, transferListener, getPlayerId());
        if (!isEnabled()) {
            mediaSource.disable(caller);
        }
    }

    /**
     * Releases a child source previously prepared with {@link #prepareChildSource(Object,
     * MediaSource)}. The child source must have been prepared.
     *
     * @param id The unique id used for preparing the child to release.
     */
    public final void releaseChildSource(@UnknownNull T id) {
        // The id must have been prepared; the entry is removed before the child is released. Steps
        // match releaseSourceInternal.
        ChildInfo childInfo = Assertions.checkNotNull(childrenById.remove(id));
        childInfo.mediaSource.releaseSource(childInfo.mediaSourceCaller);
        childInfo.mediaSource.removeEventListener(childInfo.eventListener);
        childInfo.mediaSource.removeDrmEventListener(childInfo.eventListener);
    }

    /**
     * Returns the window index in the composite source corresponding to the specified window index in
     * the child source. The default implementation does not alter the window index.
     *
     * @param id The unique id of the child.
     * @param windowIndex A window index of the child source.
     * @return The corresponding window index in the composite source.
     */
    public int getWindowIndexForChild(@UnknownNull T id, int windowIndex) {
        // Identity by default; subclasses map child indexes into this source's.
        return windowIndex;
    }

    /**
     * Returns the media period id to use for events of the child with the given id, or {@code null}
     * if events for this {@code mediaPeriodId} are to be ignored.
     *
     * @param id The unique id of the child.
     * @param mediaPeriodId The media period id of the event.
     * @return The media period id to dispatch with, or {@code null}.
     */
    @Nullable
    public abstract MediaSource.MediaPeriodId getChildMediaPeriodId(
            @UnknownNull T id, MediaSource.MediaPeriodId mediaPeriodId);

    /**
     * Maps a media time of the child's load data. The default implementation returns it unchanged.
     *
     * @param id The unique id of the child.
     * @param windowOffsetUs The time to map.
     * @return The mapped time.
     */
    public long getWindowOffsetForChild(@UnknownNull T id, long windowOffsetUs) {
        // Identity by default; applied to both start and end times in adjustMediaLoadData.
        return windowOffsetUs;
    }

    /**
     * Called when the source info of a child source has been refreshed.
     *
     * @param id The unique id of the child.
     * @param mediaSource The child source whose source info has been refreshed.
     * @param timeline The timeline of the child source.
     */
    public abstract void onChildSourceInfoRefreshed(
            @UnknownNull T id, MediaSource mediaSource, Timeline timeline);

    @Override
    @CallSuper
    public void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        this.transferListener = mediaTransferListener;
        // A new handler per preparation; children prepared afterwards bind their listeners to it.
        handler = Util.createHandlerForCurrentLooper();
    }

    @Override
    @CallSuper
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        // Stops at the first child that throws.
        for (ChildInfo<T> childInfo : childrenById.values()) {
            childInfo.mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    @CallSuper
    public void enableInternal() {
        for (ChildInfo<T> childInfo : childrenById.values()) {
            childInfo.mediaSource.enable(childInfo.mediaSourceCaller);
        }
    }

    @Override
    @CallSuper
    public void disableInternal() {
        for (ChildInfo<T> childInfo : childrenById.values()) {
            childInfo.mediaSource.disable(childInfo.mediaSourceCaller);
        }
    }

    @Override
    @CallSuper
    public void releaseSourceInternal() {
        // Every child is released and unhooked before the map is cleared, so ids can be reused
        // after preparing again.
        for (ChildInfo<T> childInfo : childrenById.values()) {
            childInfo.mediaSource.releaseSource(childInfo.mediaSourceCaller);
            childInfo.mediaSource.removeEventListener(childInfo.eventListener);
            childInfo.mediaSource.removeDrmEventListener(childInfo.eventListener);
        }
        childrenById.clear();
    }

    private void forwardChildSourceInfo(@UnknownNull T id, MediaSource mediaSource, Timeline timeline) {
        // Called through each child's caller with the key captured at preparation.
        onChildSourceInfoRefreshed(id, mediaSource, timeline);
    }

    /**
     * Keeps the exact caller and listener instances registered with the child so the same ones can
     * be passed back to enable, disable, release and remove.
     */
    public static final class ChildInfo<T> {

        public final MediaSource mediaSource;
        public final MediaSource.MediaSourceCaller mediaSourceCaller;
        public final KeyedMediaSource<T>.ChildEventListener eventListener;

        public ChildInfo(
                MediaSource mediaSource,
                MediaSource.MediaSourceCaller mediaSourceCaller,
                KeyedMediaSource<T>.ChildEventListener eventListener) {
            this.mediaSource = mediaSource;
            this.mediaSourceCaller = mediaSourceCaller;
            this.eventListener = eventListener;
        }

    }

    /**
     * Per-child listener that maps window index, period id and load times into this source's terms
     * before re-dispatching.
     */
    public final class ChildEventListener
            implements MediaSourceEventListener, DrmSessionEventListener {

        @UnknownNull public final T id;
        public MediaSourceEventListener.EventDispatcher mediaEventDispatcher;
        public DrmSessionEventListener.EventDispatcher drmEventDispatcher;

        public ChildEventListener(@UnknownNull T id) {
            // Starts with dispatchers for no period; shouldForwardEvent swaps them once an event
            // names a window or period.
            mediaEventDispatcher = createEventDispatcher(null);
            drmEventDispatcher = createDrmEventDispatcher(null);
            this.id = id;
        }

        @Override
        public void onLoadStarted(
                int windowIndex,
                @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                LoadEventInfo loadEventInfo,
                MediaLoadData mediaLoadData) {
            // Each handler drops the event when the child's period has no mapping, and otherwise
            // dispatches through refreshed dispatchers.
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            mediaEventDispatcher.loadStarted(loadEventInfo, adjustMediaLoadData(mediaLoadData));
        }

        @Override
        public void onLoadCompleted(
                int windowIndex,
                @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                LoadEventInfo loadEventInfo,
                MediaLoadData mediaLoadData) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            mediaEventDispatcher.loadCompleted(loadEventInfo, adjustMediaLoadData(mediaLoadData));
        }

        @Override
        public void onLoadCanceled(
                int windowIndex,
                @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                LoadEventInfo loadEventInfo,
                MediaLoadData mediaLoadData) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            mediaEventDispatcher.loadCanceled(loadEventInfo, adjustMediaLoadData(mediaLoadData));
        }

        @Override
        public void onLoadError(
                int windowIndex,
                @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                LoadEventInfo loadEventInfo,
                MediaLoadData mediaLoadData,
                IOException error,
                boolean wasCanceled) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            mediaEventDispatcher.loadError(
                    loadEventInfo, adjustMediaLoadData(mediaLoadData), error, wasCanceled);
        }

        @Override
        public void onDownstreamFormatChanged(
                int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            mediaEventDispatcher.downstreamFormatChanged(adjustMediaLoadData(mediaLoadData));
        }

        @Override
        public void onUpstreamDiscarded(
                int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            mediaEventDispatcher.upstreamDiscarded(adjustMediaLoadData(mediaLoadData));
        }

        @Override
        public void onDrmSessionManagerError(
                int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            drmEventDispatcher.drmSessionManagerError(error);
        }

        @Override
        public void onDrmKeysLoaded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            drmEventDispatcher.drmKeysLoaded();
        }

        @Override
        public void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            // Unlike the other callbacks, this one is not filtered by shouldForwardEvent.
            DrmSessionEventListener.super.onDrmSessionAcquired(windowIndex, mediaPeriodId);
        }

        @Override
        public void onDrmKeysRestored(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            drmEventDispatcher.drmKeysRestored();
        }

        @Override
        public void onDrmKeysRemoved(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            drmEventDispatcher.drmKeysRemoved();
        }

        @Override
        public void onDrmSessionReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            drmEventDispatcher.drmSessionReleased();
        }

        @Override
        public void onDrmSessionAcquired(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, int state) {
            if (!shouldForwardEvent(windowIndex, mediaPeriodId)) {
                return;
            }
            drmEventDispatcher.drmSessionAcquired(state);
        }

        /**
         * Returns false only when a non-null period id maps to null; events with no period id are
         * always forwarded.
         */
        public final boolean shouldForwardEvent(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
            @Nullable MediaSource.MediaPeriodId childMediaPeriodId = null;
            if (mediaPeriodId != null) {
                childMediaPeriodId = KeyedMediaSource.this.getChildMediaPeriodId(id, mediaPeriodId);
                if (childMediaPeriodId == null) {
                    // Media period not found. Ignore event.
                    return false;
                }
            }
            int childWindowIndex = getWindowIndexForChild(id, windowIndex);
            // Dispatchers are rebuilt only when window or period changes, so repeated events for
            // one child period reuse them.
            if (mediaEventDispatcher.windowIndex != childWindowIndex
                    || !Util.areEqual(mediaEventDispatcher.mediaPeriodId, childMediaPeriodId)) {
                mediaEventDispatcher =
                        createEventDispatcher(childWindowIndex, childMediaPeriodId, 0L);
            }
            if (drmEventDispatcher.windowIndex != childWindowIndex
                    || !Util.areEqual(drmEventDispatcher.mediaPeriodId, childMediaPeriodId)) {
                drmEventDispatcher =
                        createDrmEventDispatcher(childWindowIndex, childMediaPeriodId);
            }
            return true;
        }

        public final MediaLoadData adjustMediaLoadData(MediaLoadData mediaLoadData) {
            // Both bounds go through the same hook; e.g. a hook adding 1_000_000 turns
            // 0..5_000_000 into 1_000_000..6_000_000.
            long adjustedStartTimeUs = getWindowOffsetForChild(id, mediaLoadData.mediaStartTimeMs);
            long adjustedEndTimeUs = getWindowOffsetForChild(id, mediaLoadData.mediaEndTimeMs);
            // Returns the original object when neither time changed; otherwise a copy where only
            // the times differ.
            return (adjustedStartTimeUs == mediaLoadData.mediaStartTimeMs
                    && adjustedEndTimeUs == mediaLoadData.mediaEndTimeMs)
                    ? mediaLoadData
                    : new MediaLoadData(
                    mediaLoadData.dataType,
                    mediaLoadData.trackType,
                    mediaLoadData.trackFormat,
                    mediaLoadData.trackSelectionReason,
                    mediaLoadData.trackSelectionData,
                    adjustedStartTimeUs,
                    adjustedEndTimeUs);
        }
    }

}
