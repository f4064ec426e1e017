/*
 * Shows an update offer built from a VersionConfig passed in the starting intent, and closes at
 * once when that extra is missing. The confirm button opens the download URL through an
 * ACTION_VIEW intent and then closes the screen. Both the close button and the back key depend on
 * whether the close view is visible.
 */
package com.quavonex.hongbao.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavonex.hongbao.R;
import com.quavonex.hongbao.data.VersionConfig;

import unnamed.IntentExtras;

/**
 * Offers a newer version of the game: its name and notice, an update button that opens the
 * download URL, and a close button unless the update is forced.
 */
public class UpdateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VersionConfig config = getIntent().getParcelableExtra(IntentExtras.VERSION_CONFIG_EXTRA);
        // Without a config there is nothing to show, so the screen closes before setContentView
        // runs.
        if (config == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_update);
        ((TextView) findViewById(R.id.update_name)).setText(config.getName());
        ((TextView) findViewById(R.id.update_notice)).setText(config.getNotice());
        findViewById(R.id.update_confirm).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getUrl())));
            finish();
        });
        View close = findViewById(R.id.update_close);
        // The close button shows only when isShowClose is "1" and isForceUpdate is not "1". For
        // example, "1" and "0" show it, while "1" and "1", or "0" and "0", hide it.
        close.setVisibility("1".equals(config.getIsShowClose()) && !"1".equals(config.getIsForceUpdate()) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        // Back works only while the close button is visible, so a forced update cannot be
        // dismissed with the back key.
        if (findViewById(R.id.update_close).getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }
}
