/*
 * Loads one URL from the intent into a WebView after configuring it, and finishes when the back
 * image is clicked through the onClick it registers.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;

/**
 * Shows the web page of the "web_url" extra (a banner's link). The back image closes it.
 */
public class WebSiteActivity extends BaseActivity {
    private ImageView imgBack;
    private WebView webView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_webview_2);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv1);
        // Set before loadUrl so the first page already runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // Settings and client must be in place before this call, since the first load uses them.
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // The back image is the only view registered with this listener, so it is the only id
        // handled.
        case R.id.img_back:
            finish();
            break;
        }
    }
}
