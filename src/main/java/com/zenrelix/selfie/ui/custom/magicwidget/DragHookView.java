package com.zenrelix.selfie.ui.custom.magicwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * The MagicWidget's drag handle: its touches go to the widget that holds it, which moves itself.
 */
public class DragHookView extends ImageView {

    public DragHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof MagicWidget) {
                return ((MagicWidget) parent).onTouch(this, event);
            }
        }
        return super.onTouchEvent(event);
    }
}
