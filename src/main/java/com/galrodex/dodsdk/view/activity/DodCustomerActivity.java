/*
 * onCreate wires the close button, turns on JavaScript in the WebView and loads the customer
 * service address read from DodCoreConfig at creation time; the close button only finishes the
 * activity.
 */
package com.galrodex.dodsdk.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrodex.dodsdk.api.DodCoreConfig;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.dodsdk.util.ResourceUtils;

/**
 * Customer service page: DodCoreConfig.KefuUrl in a WebView, with a close button.
 */
public class DodCustomerActivity extends Activity {
    private static final String TAG = "DodSDK";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "dod_customer_layout"));
        findViewById(ResourceUtils.getId(this, "dod_close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(ResourceUtils.getId(this, "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        DodSdkLogger.d(TAG, "KefuUrl: " + DodCoreConfig.KefuUrl);
        // With no address set the page stays blank and nothing else signals it.
        if (!TextUtils.isEmpty(DodCoreConfig.KefuUrl)) {
            webView.loadUrl(DodCoreConfig.KefuUrl);
        }
    }
}
