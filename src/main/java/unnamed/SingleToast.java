/*
 * Shows text through one shared Toast, dropping show requests while its view is on screen so
 * messages do not stack.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

public class SingleToast implements View.OnAttachStateChangeListener {
    public static SingleToast instance;
    public final Toast toast;
    public boolean attached;
    /**
     * True only if the toast had a view to watch; otherwise show never drops a request, because
     * attached state cannot be tracked.
     */
    public boolean listening = false;

    public SingleToast() {
        toast = Toast.makeText(AppEnvironment.getApp(), "", Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view != null) {
            view.addOnAttachStateChangeListener(this);
            listening = true;
        }
    }

    public static SingleToast getInstance() {
        if (instance == null) {
            synchronized (SingleToast.class) {
                if (instance == null) {
                    instance = new SingleToast();
                }
            }
        }
        return instance;
    }

    public synchronized void show(String text) {
        // While the view is on screen, a new text is discarded, not queued or swapped in.
        if (attached && listening)
            return;

        // Set before the view attaches, so calls made in the gap before the attach callback are
        // dropped too.
        attached = true;
        toast.setText(text);
        toast.show();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        AdLog.i("kmt", "Toast onViewAttachedToWindow");
        attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AdLog.i("kmt", "Toast onViewDetachedFromWindow");
        // Cleared when the toast leaves the window, which lets the next show through.
        attached = false;
    }
}
