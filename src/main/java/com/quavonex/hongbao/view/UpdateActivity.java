package com.quavonex.hongbao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavonex.hongbao.data.VersionConfig;

import unnamed.IntentExtras;

/**
 * Offers a newer version of the game: its notice, an update button that opens the download URL,
 * and a close button unless the update is forced.
 */
public class UpdateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VersionConfig config = getIntent().getParcelableExtra(IntentExtras.VERSION_CONFIG_EXTRA);
        if (config == null) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(config.getName())
                .setMessage(config.getNotice())
                .setCancelable(false)
                .setPositiveButton("更新", (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getUrl())));
                    finish();
                });
        if ("1".equals(config.getIsShowClose()) && !"1".equals(config.getIsForceUpdate())) {
            builder.setNegativeButton("关闭", (dialog, which) -> finish());
        }
        builder.show();
    }
}
