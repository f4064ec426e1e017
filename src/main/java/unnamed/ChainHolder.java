/*
 * Builds one fixed chain (Root, Second, Third, then Last) in a static initializer, and routes
 * checkAllowed to its head.
 */
package unnamed;

import android.content.Context;

public class ChainHolder {
    public static ChainLink chain;
    static {
        // The head is stored in the public chain field as it is created, so every check starts at
        // RootChainLink.
        ChainLink chainHead = chain = new RootChainLink();
        ChainLink nextForSecond = new SecondChainLink();
        chainHead.setNext(nextForSecond);

        ChainLink chainNextNext = new ThirdChainLink();
        nextForSecond.setNext(chainNextNext);

        chainNextNext.setNext(new LastChainLink());
    }

    public static boolean checkAllowed(Context context, String adPosition) {
        return chain.checkAllowed(context, adPosition);
    }
}
