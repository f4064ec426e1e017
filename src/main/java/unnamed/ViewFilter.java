package unnamed;

import android.view.View;

/**
 * Contract with separate reject and accept checks for a View. The interface itself does not tie
 * the two results together.
 */
public interface ViewFilter {
    boolean reject(View view);

    boolean accept(View view);
}
