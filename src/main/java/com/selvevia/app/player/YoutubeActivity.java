/*
 * Builds a black full-screen WebView with JavaScript and DOM storage on, shows it, then loads the
 * trimmed URL from the launching intent; each time a page finishes loading, a new TaskDispatcher
 * runs against that WebView.
 */
package com.selvevia.app.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.TaskDispatcher;

/**
 * Plays a YouTube server in a WebView: loads the URL passed in {@link #EXTRA_URL} and, once the page
 * has loaded, runs the unmute-and-play script (TaskDispatcher 26).
 */
public class YoutubeActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setBackgroundColor(Color.BLACK);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets media start without a tap, so playback started by script after load is not blocked.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire for each page or redirect, so a fresh dispatcher runs
                // each time.
                new TaskDispatcher(YoutubeActivity.this, view).run();
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing, empty or whitespace-only extra such as "  " closes the activity without
        // loading anything.
        if (url == null || url.trim().isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(url.trim());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView; this also runs when onCreate returned early because no URL was
            // given.
            webView.destroy();
        }
        super.onDestroy();
    }
}
