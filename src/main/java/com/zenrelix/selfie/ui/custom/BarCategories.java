/*
 * A horizontally scrolling bar of filter category buttons. setCategories builds one CategoryButton
 * per category, tagged with its index. onClick turns that tag back into the category for the
 * listener and moves the selection highlight. On each size change the bar marks the button whose
 * label matches the current primary or secondary effect category in FilterManager; setType chooses
 * which of the two. Selected and unselected text colours come from the view's XML attributes.
 */
package com.zenrelix.selfie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes;
import com.zenrelix.selfie.helpers.RotationAnimator;

import java.util.ArrayList;

public class BarCategories extends HorizontalScrollView implements View.OnClickListener, RotationAnimator.RotatableHost {

    private OnCategoryClickListener listener;
    private ArrayList<View> categoryButtons;
    /**
     * Indexed by each button's Integer tag; set by setCategories.
     */
    private FilterCategory[] categories;
    private LinearLayout buttonContainer;
    /**
     * Both colours fall back to R.color.textColor when their attribute is missing.
     */
    private int selectedColor;
    private int unselectedColor;
    /**
     * 0 matches against primary effects and 1 against secondary effects; any other value selects
     * nothing on resize. Defaults to 0.
     */
    private int filterType;

    public interface OnCategoryClickListener {
        void onCategorySelected(FilterCategory category);
    }

    public BarCategories(Context context) {
        super(context);
        init(null);
    }

    public BarCategories(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BarCategories(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        categoryButtons = new ArrayList<>();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_bar_categories, this, true);
        setScrollBarSize(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        buttonContainer = findViewById(R.id.llHolder);

        TypedArray typedArray = getContext().getTheme().
                obtainStyledAttributes(attrs, StyleableRes.StripeLayoutStyleable.BarCategories, 0, 0);
        selectedColor = typedArray.getColor(0, getResources().getColor(R.color.textColor));
        unselectedColor = typedArray.getColor(1, getResources().getColor(R.color.textColor));
        typedArray.recycle();

        // In the layout editor there are no categories, so five placeholder buttons fill the
        // preview. They are not added to categoryButtons and have no click handling.
        if (isInEditMode()) {
            for (int i=0; i<5; i++) {
                Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.category_button, this, false);
                button.setText(getContext().getString(R.string.cat_selfie));
                button.setTextColor(selectedColor);
                buttonContainer.addView(button);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (View view : categoryButtons) {
            if (view instanceof CategoryButton) {
                // Only the matching button is set selected; the others keep their state. copyState
                // is called once for each button compared.
                switch (filterType) {
                    case 0:
                        if (FilterManager.getInstance().copyState().getPrimaryEffects().getLabel().equals(((CategoryButton) view).getText().toString()))
                            view.setSelected(true);
                        break;
                    case 1:
                        if (FilterManager.getInstance().copyState().getSecondaryEffects().getLabel().equals(((CategoryButton) view).getText().toString()))
                            view.setSelected(true);
                        break;
                }
            }
        }
    }

    public void setCategories(FilterCategory[] categories) {
        this.categories = categories;
        // Buttons are appended to those already present; nothing is cleared, and tags restart at 0
        // on every call.
        for (int i=0; i<categories.length; i++) {
            CategoryButton button = new CategoryButton(getContext());
            button.setText(categories[i].getLabel());
            // The tag is the position in categories, and onClick reads it back.
            button.setTag(i);
            button.requestLayout();
            button.setTextColorActive(selectedColor);
            button.setTextColorInactive(unselectedColor);
            button.setOnClickListener(this);
            categoryButtons.add(button);
            buttonContainer.addView(button);
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a click changes nothing, not even the highlight.
        if (listener != null) {
            listener.onCategorySelected(categories[(Integer)v.getTag()]);
            // Clears every button before selecting the tapped one, so at most one is highlighted
            // after a click.
            for (View view : categoryButtons) {
                if (view instanceof CategoryButton)
                    view.setSelected(false);
            }
            if (v instanceof CategoryButton)
                v.setSelected(true);
        }
    }

    @Override
    public View[] getRotatableViews() {
        // The bar offers no views to the rotation helper.
        return new View[0];
    }

    /**
     * Takes effect at the next size change; it does not reselect anything by itself.
     */
    public void setType(int type) {
        this.filterType = type;

    }
}
