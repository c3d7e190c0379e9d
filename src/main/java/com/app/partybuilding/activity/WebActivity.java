/*
 * Shows a web page inside the app under a title bar. Callers go through
 * startWebViewWithWhiteHeader, which packs the title and address into the intent as the "title"
 * and "url" extras that onCreate reads back to fill the bar and load the page.
 */
package com.app.partybuilding.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.partybuilding.R;

/**
 * A web page under a white title bar with back and title.
 */
public class WebActivity extends BaseActivity {

    /**
     * The extra keys written here must match the ones onCreate reads, or the screen opens with no
     * title and no address.
     */
    public static void startWebViewWithWhiteHeader(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        // Lets loaded pages run JavaScript, which WebView keeps off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
