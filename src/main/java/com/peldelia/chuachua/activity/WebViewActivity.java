/*
 * The URL travels in a static field rather than an intent extra, so it must be set before the
 * screen starts, and it holds whatever was set last.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.peldelia.chuachua.activity.base.BaseActivity;

/**
 * Shows the page at the URL a banner puts in {@link #url} before starting this screen.
 */
public class WebViewActivity extends BaseActivity {
    public static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(url);
    }
}
