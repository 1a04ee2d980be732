/*
 * Shows a fixed help web page in a WebView with JavaScript enabled, and wires the close icon to
 * BackClickListener. Attaching UnsubscribeWebViewClient keeps link navigation inside the view
 * instead of handing it to a browser.
 */
package com.valtelor.eraser;

import android.os.Bundle;
import android.webkit.WebView;

import app.utils.BackClickListener;

import androidx.appcompat.app.AppCompatActivity;

import photoeditor.backgrounderaser.R;

public class UnsubscribeActivity extends AppCompatActivity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policylayout);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UnsubscribeWebViewClient());
        webView.loadUrl("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en");
        findViewById(R.id.close_icon).setOnClickListener(new BackClickListener(UnsubscribeActivity.this));

    }
}
