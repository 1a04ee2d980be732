/*
 * Reward listener that sets rewardEarned to true on the MainActivity of the owning
 * AdFailureHandler when the user earns the reward; it never resets the flag.
 */
package app.editor;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardListener implements OnUserEarnedRewardListener {
    public final AdFailureHandler owner;

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        owner.activity.rewardEarned = true;
    }

    public RewardListener(AdFailureHandler adFailureHandler)
    {
        this.owner=adFailureHandler;
    }
}
