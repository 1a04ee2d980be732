/*
 * Click listener that passes a tap on to the policy screen's onBackPressed, so the view acts like
 * the back key.
 */
package app.utils;

import android.view.View;

import com.valtelor.eraser.PolicyInfoActivity;

public final class PolicyBackListener implements View.OnClickListener {
    public final PolicyInfoActivity activity;

    public PolicyBackListener(PolicyInfoActivity policyInfoActivity) {
        this.activity = policyInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
