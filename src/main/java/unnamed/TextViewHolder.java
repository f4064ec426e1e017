package unnamed;

import android.widget.TextView;

/**
 * Holds a text view and shows a number of seconds in it; subclasses decide how.
 */
public abstract class TextViewHolder {
    public final TextView view;

    public TextViewHolder(TextView view) {
        this.view = view;
    }

    public TextView getView() {
        return view;
    }

    /**
     * Subclasses format and set the text. seconds is passed as given, with no range check here.
     */
    public abstract void updateSeconds(int seconds);
}
