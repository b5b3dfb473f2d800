/*
 * Displays a menu row that shows and flips the app's watermark preference. The label comes from a
 * layout attribute, and the state text reads on or off from Prefs. Each click inverts the stored
 * preference and redraws the state from it.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes.StripeLayoutStyleable;

public class NavigationMenuSwitch extends LinearLayout implements View.OnClickListener {

    private TextView stateView;

    public NavigationMenuSwitch(Context context) {
        super(context);
        init(null);
    }

    public NavigationMenuSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NavigationMenuSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_navigation_switch, this, true);
        TextView tvOption = findViewById(R.id.tvOption);
        stateView = findViewById(R.id.tvState);
        if (attrs != null) {
            TypedArray params = getContext().obtainStyledAttributes(attrs, StripeLayoutStyleable.NavigationMenuSwitch, 0, 0);
            tvOption.setText(params.getText(0));
            params.recycle();
        }
        // In the layout editor preview Prefs is not read, and the state view keeps its layout
        // text.
        if (!isInEditMode()) {
            updateState();
        }
        setOnClickListener(this);
    }

    /**
     * On shows the on string in orange; off shows the off string in blue.
     */
    private void updateState() {
        boolean watermarkState = Prefs.isWatermark();
        String switchState = watermarkState ? getContext().getString(R.string.label_on) : getContext().getString(R.string.label_off);
        int colorResId = watermarkState ? R.color.element_orange : R.color.element_blue;
        stateView.setText(switchState);
        stateView.setTextColor(getContext().getResources().getColor(colorResId));
    }

    @Override
    public void onClick(View view) {
        // The preference is read back after it is written, so the row always shows the stored
        // value.
        Prefs.setWatermark(!Prefs.isWatermark());
        updateState();
    }
}
