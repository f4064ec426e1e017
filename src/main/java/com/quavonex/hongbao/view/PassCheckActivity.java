package com.quavonex.hongbao.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavonex.hongbao.R;
import com.quavonex.hongbao.def.AppConfigDef;

import unnamed.JsBridge;

/**
 * The screen a nature-channel user gets before the game: the page at checkUrl. It keeps the
 * game's ready script ("backString") that JsBridge hands it, and hands it to the game when the
 * user goes on.
 */
public class PassCheckActivity extends Activity {
    /**
     * The last screen created. onDestroy clears it only while it still points at that screen, so
     * an older screen's destroy never clears a newer one.
     */
    public static PassCheckActivity instance;
    public String backString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Null when the intent carries no backString; it goes to invokeScript as it is.
        backString = getIntent().getStringExtra("backString");
        setContentView(R.layout.activity_pass_check);
        WebView webView = findViewById(R.id.pass_check_page);
        webView.setWebViewClient(new WebViewClient());
        // With an empty checkUrl the page stays blank, but the enter button still works.
        if (!TextUtils.isEmpty(AppConfigDef.checkUrl)) {
            webView.loadUrl(AppConfigDef.checkUrl);
        }
        findViewById(R.id.pass_check_enter).setOnClickListener(v -> {
            // Marked ready before the script runs, so the game's ready script finds the client
            // ready.
            JsBridge.getInstance().clientReady = true;
            JsBridge.getInstance().invokeScript(backString);
            finish();
        });
    }

    /**
     * The game waits for backString, so the screen is left only through its enter button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
