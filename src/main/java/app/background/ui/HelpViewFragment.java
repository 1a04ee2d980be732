/*
 * Shows a help overlay with two finger images that slide outward in an endless loop, and closes
 * itself through MainActivity.onBackPressed when tapped. onCreateView starts both animations once.
 * Each animation then restarts itself from its end callback, so the two loop independently.
 */
package app.background.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valtelor.eraser.editphoto.MainActivity;

import photoeditor.backgrounderaser.R;

public class HelpViewFragment extends Fragment {
    public static final int startIndex=0;
    public ImageView rightFinger,leftFinger;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.help_view_hand, container, false);
        LinearLayout helpView = view.findViewById(R.id.rl_helpview);
       rightFinger = view.findViewById(R.id.img_finger_right);
        leftFinger = view.findViewById(R.id.img_finger_left);
        // The finger views must be assigned before these calls, since both methods start an
        // animation on them.
        animateRight();
        animateLeft();
       helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only a MainActivity host reacts; under any other activity the tap does nothing.
                if (requireActivity() instanceof MainActivity) {
                    MainActivity mainActivity = ((MainActivity) requireActivity());
                    mainActivity.onBackPressed();
                }
            }
        });
        return view;
    }

    public final void animateLeft() {
        // Moves the finger 150 pixels left of its layout position over 1.5 seconds. Without
        // fillAfter the view jumps back when the animation ends, and onAnimationEnd starts a new
        // one, so each cycle is slide, snap back, slide.
        Animation animation = new TranslateAnimation(0.0F, -150.0F, 0.0F, 0.0F);
        animation.setDuration(1500);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateLeft();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        leftFinger.startAnimation(animation);
    }

    public final void animateRight() {
        // Mirror of animateLeft: the same 150 pixels, but to the right.
        Animation animation = new TranslateAnimation(0.0F, 150.0F, 0.0F, 0.0F);
        animation.setDuration(1500);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRight();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rightFinger.startAnimation(animation);
    }

}
