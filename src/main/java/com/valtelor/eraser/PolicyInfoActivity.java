/*
 * Shows one of two bundled HTML pages in a WebView under a matching title, chosen by the "title"
 * intent extra. The close icon finishes the screen through a PolicyBackListener bound to this
 * activity.
 */
package com.valtelor.eraser;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.PolicyBackListener;

import photoeditor.backgrounderaser.R;

public class PolicyInfoActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policylayout);
        TextView textView = findViewById(R.id.txt_title);

        String policyUrl;
        String extra = getIntent().getStringExtra("title");
        // Only the exact value "t" selects the terms of service; any other value shows the privacy
        // policy.
        if (extra.equals("t")) {
            textView.setText(R.string.termsandcondition);
            policyUrl = "file:///android_asset/policy/termsofservice.html";
        } else {
            textView.setText(R.string.privacypolicy);
            policyUrl = "file:///android_asset/policy/privacy.html";
        }

        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages load through PolicyWebViewClient, whose error callbacks are empty, so a failed
        // load shows no message.
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.loadUrl(policyUrl);
        findViewById(R.id.close_icon).setOnClickListener(new PolicyBackListener(this));
    }
}
