package unnamed;

import android.view.View;

/**
 * A notice with a title, a message and a confirm button; setOnConfirmClick sets what confirming does.
 */
public abstract class BaseNotice {
    /**
     * Stays null until setOnConfirmClick is called; a later call replaces it.
     */
    public View.OnClickListener onConfirmClick;

    public void setOnConfirmClick(View.OnClickListener listener) {
        onConfirmClick = listener;
    }

    public abstract String getTitle();

    public abstract String getMessage();
}
