package com.valtelor.eraser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.backgrounderaser.R;

@RunWith(RobolectricTestRunner.class)
public class PolicyInfoActivityTest {

    private PolicyInfoActivity open(String title) {
        Intent intent = new Intent().putExtra("title", title);
        return Robolectric.buildActivity(PolicyInfoActivity.class, intent).setup().get();
    }

    @Test
    public void termsExtraShowsTheTermsPage() {
        PolicyInfoActivity activity = open("t");
        assertEquals("Terms of Service", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/policy/termsofservice.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void otherExtraShowsThePrivacyPage() {
        PolicyInfoActivity activity = open("p");
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/policy/privacy.html", shadowOf(webView).getLastLoadedUrl());
    }
}
