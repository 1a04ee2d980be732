/*
 * Sets up the about screen and routes each row tap by view id. Terms and privacy open the same
 * PolicyInfoActivity and are told apart only by the "title" extra; unsubscribe opens its own
 * screen.
 */
package com.valtelor.eraser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import photoeditor.backgrounderaser.R;

/**
 * About screen opened from settings: rows for the terms of service and the privacy policy
 * (PolicyInfoActivity, extra "title" "t" or "p") and for the unsubscribe help.
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        ((TextView) findViewById(R.id.txt_saved)).setText(R.string.about_us);
        // The back arrow shares this handler and falls through to the last branch of onClick.
        findViewById(R.id.ivback).setOnClickListener(this);
        findViewById(R.id.ll_terms).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        findViewById(R.id.ll_unsubscribe).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_terms) {
            startActivity(new Intent(this, PolicyInfoActivity.class).putExtra("title", "t"));
        } else if (id == R.id.ll_privacy) {
            startActivity(new Intent(this, PolicyInfoActivity.class).putExtra("title", "p"));
        } else if (id == R.id.ll_unsubscribe) {
            startActivity(new Intent(this, UnsubscribeActivity.class));
        } else {
            // Every other id, which here means ivback, closes the screen.
            onBackPressed();
        }
    }
}
