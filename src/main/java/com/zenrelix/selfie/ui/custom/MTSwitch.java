/*
 * Shows a labelled three-state switch built from an inactive icon and a button image, which swap
 * with scale animations. State 0 shows the inactive icon and a gray label; states 1 and 2 show the
 * button with the alternate or active image and a highlighted label. Touching either image cycles
 * 0 to 2, 2 to 1 and 1 back to 2, and each state change made through setState is reported to the
 * listener with the old and new values.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes.StripeLayoutStyleable;

public class MTSwitch extends RelativeLayout implements View.OnTouchListener {
    private ImageView button;
    private ImageView inactiveIcon;
    private TextViewTypeFaced label;
    /**
     * Current state, 0 at construction; setState compares against it and acts only on a change.
     */
    private int state;
    private int activeResId;
    private int alternateResId;
    private int inactiveResId;
    private MTSwitchStateListener stateListener;

    public MTSwitch(Context context) {
        super(context);
        init(null);
    }

    public MTSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MTSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Both images get this touch listener, because either may be the visible one. Styleable
     * indices: 0 label text, 1 active image, 2 alternate image, 3 inactive image, with 0 as the
     * resource default.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_switch, this, true);
        button = findViewById(R.id.ivButton);
        inactiveIcon = findViewById(R.id.ivInactive);
        label = findViewById(R.id.tvMagicText);
        button.setOnTouchListener(this);
        inactiveIcon.setOnTouchListener(this);
        TypedArray params = getContext().obtainStyledAttributes(attrs, StripeLayoutStyleable.MTSwitch, 0, 0);
        activeResId = params.getResourceId(1, 0);
        alternateResId = params.getResourceId(2, 0);
        inactiveResId = params.getResourceId(3, 0);
        label.setText(params.getText(0));
        params.recycle();
        inactiveIcon.setImageResource(inactiveResId);
        // The state is already 0 here, so this call returns without animating or notifying.
        setState(0, false);
    }

    // states: 0 off, 1 alternate image, 2 active image
    public void setState(int newState, boolean animate) {
        // The listener is called before the field changes, so it receives the previous state as
        // oldState. The animate flag reaches it as isUser, and the animations run either way. A
        // value other than 0, 1 or 2 changes no view but is still stored and reported.
        if (state != newState) {
            switch (newState) {
                case 0:
                    label.setTextColor(getResources().getColor(R.color.stripe_view_text_gray));
                    animateFadeOut();
                    break;
                case 1:
                    label.setTextColor(getResources().getColor(R.color.bck_filter_bar));
                    animateToAlternate();
                    break;
                case 2:
                    label.setTextColor(getResources().getColor(R.color.bck_filter_bar));
                    animateToActive();
                    break;
                default:
                    break;
            }
            if (stateListener != null) {
                stateListener.onStateChanged(this, newState, state, animate);
            }
            state = newState;
        }
    }

    /**
     * If the button is already showing, as when coming from state 1, only the image is swapped.
     * Otherwise the button grows horizontally from 55 % to full width over 300 ms, showing the
     * active image as the animation starts.
     */
    private void animateToActive() {
        if (button.getVisibility() == View.VISIBLE) {
            inactiveIcon.setVisibility(INVISIBLE);
            button.setImageResource(activeResId);
            button.setVisibility(VISIBLE);
        }
        else {
            Animation anim = new ScaleAnimation(0.55f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    inactiveIcon.setVisibility(INVISIBLE);
                    button.setImageResource(activeResId);
                    button.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    inactiveIcon.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            button.startAnimation(anim);
        }
    }

    /**
     * Works like animateToActive, but with the alternate image and a 200 ms animation.
     */
    private void animateToAlternate() {
        if (button.getVisibility() == View.VISIBLE) {
            inactiveIcon.setVisibility(INVISIBLE);
            button.setImageResource(alternateResId);
            button.setVisibility(VISIBLE);
        }
        else {
            Animation anim = new ScaleAnimation(0.55f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(200);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    inactiveIcon.setVisibility(INVISIBLE);
                    button.setImageResource(alternateResId);
                    button.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            button.startAnimation(anim);
        }
    }

    /**
     * Shrinks the button to 40 % of its width over 200 ms; only when that ends does it hide the
     * button and show the inactive icon.
     */
    private void animateFadeOut() {
        Animation anim = new ScaleAnimation(1f, 0.4f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setVisibility(INVISIBLE);
                inactiveIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        button.startAnimation(anim);
    }

    /**
     * Returns whichever image is on screen, preferring the inactive icon when it is visible.
     */
    public ImageView getButton() {
        return inactiveIcon.getVisibility() == View.VISIBLE ? inactiveIcon : button;
    }

    /**
     * Only ACTION_DOWN is handled and consumed; touches never return the switch to state 0.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (state == 0) {
                    setState(2, true);
                }
                else if (state == 2) {
                    setState(1, true);
                }
                else if (state == 1) {
                    setState(2, true);
                }
                result = true;
                break;
        }
        return result;
    }

    public void setOnStateChangeListener(MTSwitchStateListener listener) {
        stateListener = listener;
    }

    public interface MTSwitchStateListener {
        void onStateChanged(View v, int newState, int oldState, boolean isUser);
    }
}
