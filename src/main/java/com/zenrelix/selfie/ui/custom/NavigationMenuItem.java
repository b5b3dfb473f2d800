/*
 * Displays a navigation row with an icon and a text label taken from layout attributes, and shows
 * a short toast when it is tapped.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes.StripeLayoutStyleable;

public class NavigationMenuItem extends LinearLayout implements View.OnClickListener {
    public NavigationMenuItem(Context context) {
        super(context);
        init(null);
    }

    public NavigationMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NavigationMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_navigation_item, this, true);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        TextView tvOption = findViewById(R.id.tvOption);
        if (attrs != null) {
            TypedArray params = getContext().obtainStyledAttributes(attrs, StripeLayoutStyleable.NavigationMenuItem, 0, 0);

            // Index 0 is the icon, defaulting to the launcher icon, and index 1 is the label;
            // without attrs both keep the layout's own values.
            ivIcon.setImageResource(params.getResourceId(0, R.mipmap.ic_launcher));
            tvOption.setText(params.getText(1));
            params.recycle();
        }

        // The whole row is the click target, not just the icon or the text.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(getContext(), "clicked!", Toast.LENGTH_SHORT).show();
    }
}
