/*
 * Shows an image that switches between the screen-on and screen-off pictures on each click and
 * reports the new flag to a listener.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenrelix.selfie.R;

/**
 * Image toggle between screen_on and screen_off. The flag starts false, with the screen_off image.
 */
public class ScreenToggle extends ImageView implements View.OnClickListener {
    boolean on = false;
    private ToggleListener listener;

    public ScreenToggle(Context context) {
        super(context);
        init();
    }

    public ScreenToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
        setImageResource(R.drawable.screen_off);
    }

    /**
     * Sets the flag and the image without notifying the listener, so code can change the toggle
     * silently.
     */
    public void set(boolean setOn) {
        on = setOn;
        if (setOn) {
            setImageResource(R.drawable.screen_on);
        }
        else {
            setImageResource(R.drawable.screen_off);
        }
    }

    /**
     * Flips the flag, updates the image through set, then reports the new value.
     */
    @Override
    public void onClick(View v) {
        on = !on;
        set(on);
        if (listener != null) {
            listener.onToggled(on);
        }
    }

    public void setOnScreenToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    public interface ToggleListener {
        void onToggled(boolean on);
    }
}
