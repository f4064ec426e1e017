/*
 * Limits how many loaders of one network channel run at once. canRequest admits a loader only
 * while fewer than concurrency are loading, records it and starts its load on the main thread, and
 * recordFill frees its slot. Both methods are synchronized on the channel, so a size check and the
 * add that follows it cannot interleave across threads.
 */
package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A channel that starts the loaders it lets through, and counts them until each reports its
 * result.
 */
public class ChannelCheckImpl implements ChannelCheck {
    public final String channelName;
    /**
     * The set is identity-based, so two loaders that compare equal still take separate slots.
     */
    public final Set<BaseAdLoader> loading = Collections.newSetFromMap(new IdentityHashMap<>());
    public int concurrency = 1;

    public ChannelCheckImpl(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    @Override
    public synchronized boolean canRequest(BaseAdLoader loader) {
        // For example, with concurrency 2 and two loaders in flight, a third is rejected until
        // recordFill removes one; a concurrency of 0 or below admits none.
        if (loading.size() >= concurrency) {
            return false;
        }
        loading.add(loader);
        ThreadUtil.runOnMainThread(loader::load);
        return true;
    }

    @Override
    public synchronized void recordFill(BaseAdLoader loader, boolean filled) {
        // The slot is freed whether or not the loader filled, and removing a loader that is not in
        // the set does nothing.
        loading.remove(loader);
    }
}
