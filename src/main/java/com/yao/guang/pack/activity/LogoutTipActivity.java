/*
 * Shows a dialog that cannot be cancelled. Its exit button records the logout as not undone and
 * finishes all activities of the affinity. When SourceStore allows it, an undo button asks
 * AccountStatusManager for the account info. Success clears the saved logout state, records the
 * logout as undone and closes only this activity; failure takes the same path as exit.
 */
package com.yao.guang.pack.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AccountStatusManager;
import unnamed.SourceStore;

/**
 * Tells a user whose account is logged out; when the logout can still be cancelled, the user may
 * restore the account on the server and go on.
 */
public class LogoutTipActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SourceStore store = SourceStore.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("账号已注销")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> {
                    store.finishLogout(false);
                    finishAffinity();
                });
        // Without this stored permission, exit is the only way out, since the dialog cannot be
        // cancelled.
        if (store.canCancelLogout) {
            builder.setNegativeButton("撤销注销", (dialog, which) ->
                    AccountStatusManager.getInstance(this).requestAccountInfo(response -> {
                        // The stored logout state is cleared before the logout is finished as
                        // undone. finish, rather than finishAffinity, leaves the app's other
                        // activities running.
                        store.saveLogoutState(false, false, 0);
                        store.finishLogout(true);
                        finish();
                    }, error -> {
                        store.finishLogout(false);
                        finishAffinity();
                    }));
        }
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Runs for every way out, so the flag does not stay set once the tip is gone.
        SourceStore.getInstance().setLogoutTipShowing(false);
        super.onDestroy();
    }
}
