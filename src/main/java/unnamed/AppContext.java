package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The ad views laid over the game activity: a full-screen container for splash ads and one for
 * feed and banner ads. Both are added to the activity when the services start.
 */
public class AppContext {
    public static AppContext instance;

    public FrameLayout adContainer;
    public FrameLayout containerView;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void attach(Activity activity) {
        adContainer = new FrameLayout(activity);
        // INVISIBLE keeps the splash container laid out at full size while hidden, unlike the GONE
        // container below.
        adContainer.setVisibility(View.INVISIBLE);
        activity.addContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView = new FrameLayout(activity);
        containerView.setVisibility(View.GONE);
        // Added after adContainer, so it draws above it; its height follows its content.
        activity.addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * null until attach has run.
     */
    public FrameLayout getAdContainer() {
        return adContainer;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }
}
