/*
 * Shows a dialog that cannot be cancelled, with its title and message read from the
 * "APP_OPERATION_STATUS" preferences. Its only button finishes every activity of the task
 * affinity. When the activity is destroyed, it clears SourceStore's tip-showing flag.
 */
package com.yao.guang.pack.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.SharedPrefs;
import unnamed.SourceStore;

/**
 * The service-stop notice, with the title and text stored with the stop state; the app cannot be
 * used past it.
 */
public class AppUnusableNoticeActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, AppUnusableNoticeActivity.class);
        // Needed because an application or service context cannot start an activity without a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefs prefs = new SharedPrefs(this, "APP_OPERATION_STATUS");
        new AlertDialog.Builder(this)
                .setTitle(prefs.getString("APP_STOP_OPERATION_TITLE"))
                .setMessage(prefs.getString("APP_STOP_OPERATION_CONTENT"))
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> finishAffinity())
                .show();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared here, so it resets however the notice goes away.
        SourceStore.getInstance().setLogoutTipShowing(false);
        super.onDestroy();
    }
}
