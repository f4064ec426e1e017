/*
 * Countdown updater that writes the remaining seconds as text into the TextView held by
 * TextViewHolder.
 */
package unnamed;

import android.widget.TextView;

/**
 * 在文本视图中显示剩余秒数的更新器
 */
public class CountdownTextUpdater extends TextViewHolder
{

    @Override
    public void updateSeconds(int seconds) {
        TextView view = getView();
        if (view != null)
            view.setText(String.format("%ds", seconds));
        // Zero still shows "0s". A negative value such as -1 first sets "-1s" and then hides the
        // view.
        if (seconds < 0) // 时间已经到了，则直接隐藏计时器
            ViewUtils.hide(view);
    }

    public CountdownTextUpdater(TextView view) {
        super(view);
    }
}
