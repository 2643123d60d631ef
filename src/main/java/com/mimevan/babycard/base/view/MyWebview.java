/*
 * Activity hooks for a single WebView page: initLayout sets the content and finds the WebView,
 * initViews adds the back button and title, and initObjects loads the url extra, so it needs
 * initLayout to have run first.
 */
package com.mimevan.babycard.base.view;

import android.webkit.WebView;

import com.mimevan.babycard.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class MyWebview extends BaseAc {

    private WebView webView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.ac_webview);
        webView = (WebView) findViewById(R.id.wv_content);
    }

    @Override
    public void initViews() {
        setBackButton();
        setTitleText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initObjects() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initContent() {
    }
}
