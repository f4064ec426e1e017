package unnamed;

import android.content.Context;

/**
 * One link of ChainHolder's check chain: a position that passes this link is handed to the next
 * link, and one that passes the last link is allowed.
 */
public abstract class ChainLink {
    public ChainLink next;

    public void setNext(ChainLink next) {
        this.next = next;
    }

    /**
     * A link with no next allows the position. This base link passes every position to the rest of
     * the chain.
     */
    public boolean checkAllowed(Context context, String adPosition) {
        return next == null || next.checkAllowed(context, adPosition);
    }
}
