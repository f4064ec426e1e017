package com.quavonex.hongbao.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavonex.hongbao.def.AppConfigDef;

/**
 * The screen a nature-channel user gets instead of the game: the page at checkUrl. It keeps the
 * game's ready script ("backString") that JsBridge hands it.
 */
public class PassCheckActivity extends Activity {
    public static PassCheckActivity instance;
    public String backString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        backString = getIntent().getStringExtra("backString");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (!TextUtils.isEmpty(AppConfigDef.checkUrl)) {
            webView.loadUrl(AppConfigDef.checkUrl);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
