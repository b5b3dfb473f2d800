/*
 * A clickable icon-and-label view that cycles through a caller-supplied list of named states,
 * shows a drawable for each state and reports every change to a ToggleListener. Callers must set
 * drawables and states before the first click or setCurrentState, because advanceState indexes
 * states and applyCurrentDrawable indexes drawables without null checks. When no states are set, a
 * click only reports empty strings. The view starts hidden outside the editor and becomes visible
 * once a drawable is applied or setImageResource is called.
 */
package com.zenrelix.selfie.ui.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrelix.selfie.R;

public class ToggleImageButton extends LinearLayout implements View.OnClickListener {

    /**
     * Holds one drawable per state, or a single drawable shared by all states.
     */
    private int[] drawables;
    private String[] states;
    private ToggleListener toggleListener;
    /**
     * Index into states, and into drawables when there is more than one, for the state now shown.
     */
    private int currentIndex = 0;

    private ImageView iconView;
    private TextViewTypeFaced labelView;
    /**
     * Set once the single shared drawable is loaded, so toggling does not reload it each time.
     */
    private boolean drawableLoaded = false;

    public ToggleImageButton(Context context) {
        super(context);
        setupViews();
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    private void setupViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_toggle_image_button, this, true);
        iconView = findViewById(R.id.ivToggle);
        labelView = findViewById(R.id.tvLabel);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        setOnClickListener(this);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Hidden at runtime until an icon is supplied; shown in the editor so layouts can be
        // previewed.
        if (isInEditMode()){
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void advanceState(){
        int oldState = currentIndex;
        // Wraps around: with states {a, b, c}, index 2 returns to 0, and the listener gets
        // newState a and oldState c.
        if (currentIndex == states.length-1){
            currentIndex = 0;
        } else {
            currentIndex ++;
        }

        applyCurrentDrawable();
        if (toggleListener != null){
            toggleListener.onToggle(this, states[currentIndex], states[oldState]);
        }
    }

    private void applyCurrentDrawable() {
        // With several drawables, they are indexed by the state index, so there must be at least
        // as many drawables as states.
        if (drawables.length > 1){
            iconView.setImageResource(drawables[currentIndex]);
        } else if (!drawableLoaded){
            iconView.setImageResource(drawables[0]);
            drawableLoaded = true;
        }
        setVisibility(View.VISIBLE);
    }

    public void setDrawables(int ... drawables){
        this.drawables = drawables;
    }

    public void setStates(String... states){
        this.states = states;
    }

    public void setCurrentState(String currentState){
        // An unknown name leaves the index and icon unchanged; if names repeat, the last match
        // wins.
        for (int i=0; i < states.length; i++){
            if (states[i].equals(currentState)){
                currentIndex = i;
                // Set the current drawable
                applyCurrentDrawable();
            }
        }
    }

    public void setText(String text){
        labelView.setText(text);
    }

    public void setOnToggleListener(ToggleListener listener){
        this.toggleListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no states set, the click is still reported, with empty strings for both the new and
        // old state.
        if (states == null){
            if (toggleListener != null){
                toggleListener.onToggle(this, "", "");
            }
        } else {
            advanceState();
        }
    }

    /**
     * Advanced mode tints the icon white and hides the label while keeping its space; otherwise
     * the icon takes the icon tint and the label shows.
     */
    public void setAdvanced(boolean isAdvanced){
        iconView.setColorFilter(getResources()
                .getColor(isAdvanced?R.color.white:R.color.icon_tint));
        labelView.setVisibility(isAdvanced?INVISIBLE:VISIBLE);
    }

    public interface ToggleListener {
        void onToggle(View v, String newState, String oldState);
    }

    public View getIcon(){
        return iconView;
    }

    public void setImageResource(int iconRes){
        iconView.setImageResource(iconRes);
        setVisibility(View.VISIBLE);
    }

    public boolean hasStates(){
        // True only when at least one state has been set.
        return states!=null && states.length>0;
    }
}
