/*
 * Shows a large centred message over a FrameLayout and fades it out shortly afterwards. The
 * constructor builds one hidden text view and adds it to the layout. showText sets new text, makes
 * the view visible and schedules this Runnable on the view. run then starts a 300 ms fade whose
 * end hides the view again. The fading flag, written by showText and by the animation listener,
 * decides whether the end of an animation may hide the text.
 */
package com.zenrelix.selfie.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.ui.custom.TextViewTypeFaced;

public class FadeOutText implements Runnable {
    private TextViewTypeFaced textView;
    /**
     * Read in onAnimationEnd to decide whether the view is hidden; set when a fade starts and
     * cleared by showText.
     */
    private volatile boolean fading = false;

    public FadeOutText(FrameLayout frameLayout) {
            textView = new TextViewTypeFaced(frameLayout.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            int padding = DisplayUtils.dpToPx(textView.getContext(), 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
            int textColor = frameLayout.getContext().getResources()
                            .getColor(R.color.textColor);
            textView.setTextColor(textColor);
            // Starts hidden; only showText makes it visible.
            textView.setVisibility(View.GONE);
            textView.setFont("JosefinSans_Bold.ttf");
            frameLayout.addView(textView);
        }

    public void showText(String text) {
        // Stops any fade still running, so new text is not shown partly transparent.
        textView.clearAnimation();
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        // Drops a fade still pending from an earlier call, so each call restarts the delay: text
        // shown at 0 ms and again at 150 ms starts fading at 350 ms and is gone at about 650 ms.
        textView.removeCallbacks(this);
        textView.postDelayed(this, 200);
        fading = false;
    }

    @Override
    public void run() {
        // The platform fade-out is loaded fresh on every run, with its duration overridden to 300
        // ms.
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(textView.getContext(), android.R.anim.fade_out);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fading = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // showText resets fading to false, so an end callback that arrives after newer
                    // text and before the next fade starts leaves that text on screen.
                    if (fading) {
                        textView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        textView.startAnimation(fadeOutAnimation);
    }
}
