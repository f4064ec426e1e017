/*
 * Shows a long-duration custom toast inflated from dialog_toast, with a plain title and an
 * HTML-formatted message. It is placed at the top of the screen and shifted down by a third of the
 * display height. The static fields keep the latest toast and views.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.hongbao.R;

public class ToastHelper {

    public static Toast toast;

    public static TextView messageView;
    public static TextView titleView;

    public static void showToast(Context context, String message, String title) {

        // Both ids must exist in dialog_toast, or setText is called on null.
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        messageView = toastLayout.findViewById(R.id.message);
        titleView = toastLayout.findViewById(R.id.title);
        // Html.fromHtml turns tags in the message into styled text. The title is set as plain
        // text.
        messageView.setText(Html.fromHtml(message));
        titleView.setText(title);


        // A new Toast on every call replaces the static reference but does not cancel the previous
        // toast.
        toast = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Example: a display 1920 pixels high → y offset 640.
        int height = wm.getDefaultDisplay().getHeight();
        //显示在顶部，向下偏移屏幕高度的三分之一
        toast.setGravity(Gravity.TOP, 0,height/3);
        //长时间显示
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }
}
