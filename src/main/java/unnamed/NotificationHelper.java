package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the game's notice in the notification bar. A new notice replaces the one shown before;
 * tapping it brings the game back as the launcher does.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "notice";
    public static final int NOTIFICATION_ID = 1;

    /**
     * Creates the notice channel (named after the title) where the system has channels, then posts
     * the notice with the title and content.
     */
    public void createChannel(Activity activity, String title, String content) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 (API 26). On older systems the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel id again changes only its name, so each new title
            // renames the channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Android 12 and later require a mutability flag on the pending intent. Auto-cancel
        // removes the notice once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(activity, 0,
                        activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
