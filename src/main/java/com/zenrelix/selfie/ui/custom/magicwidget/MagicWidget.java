/*
 * Floating square widget with two circular seek bars that set the shared FilterManager's opacity
 * and contrast, while the widget's own size sets saturation. Touches on the resize hook measure
 * the finger's screen distance from the widget's centre and turn it into a square side. That side
 * is checked against a minimum and the parent width before the layout params and saturation are
 * updated. Drag-hook touches move the widget by the finger's offset and record its centre. After
 * the parent's first layout the widget sizes itself once to 60% of the parent width.
 */
package com.zenrelix.selfie.ui.custom.magicwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.FilterState;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes;

public class MagicWidget extends RelativeLayout implements View.OnTouchListener, CircularSeekBar.SeekBarChangeListener {
    /**
     * Pixels per dp, used to turn the 20 dp padding and the 150 dp default minimum into pixels.
     */
    protected final float density;
    private CircularSeekBar leftSeekBar;
    private CircularSeekBar rightSeekBar;
    private TextView leftProgressText;
    private TextView rightProgressText;
    private DragHookView dragHook;
    /**
     * Smallest allowed side once padding is taken off, in pixels; it stays 0 when the widget is
     * built without attributes.
     */
    private float minSize;
    /**
     * The side may be at most the parent's width less this amount; it is 0 unless attributes set
     * it.
     */
    private float maxMargin;
    /**
     * Part of the side left out of the size checks and the saturation value; 20 dp, e.g. 40 px at
     * density 2.
     */
    private int padding;
    /**
     * Centre in parent coordinates, updated only by drag moves, so it reads (0, 0) until the first
     * one.
     */
    private PointF center;
    /**
     * Touch point of the last drag-hook ACTION_DOWN, in the hook's own coordinates.
     */
    private float downX = 0;
    private float downY = 0;
    private OnLayoutChangeListener layoutChangeListener;
    /**
     * Makes the parent-layout listener resize the widget only once.
     */
    private boolean sizeApplied = false;
    /**
     * Receives drag-hook events after this widget has handled them; it is set through
     * setOnTouchListener.
     */
    private OnTouchListener externalTouchListener;

    public MagicWidget(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        padding = (int) (20 * density);
        center = new PointF();

        initViews(null);
    }

    public MagicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        padding = (int) (20 * density);
        center = new PointF();

        initViews(attrs);
    }

    public MagicWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        padding = (int) (20 * density);
        center = new PointF();

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // Inflates the children into this layout, so the findViewById lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_csb_host, this, true);
        View resizeHook = findViewById(R.id.ivResizeHookTouch);
        dragHook = findViewById(R.id.ivDragHook);
        leftSeekBar = findViewById(R.id.circularSeekBarL);
        rightSeekBar = findViewById(R.id.circularSeekBarR);
        leftProgressText = findViewById(R.id.tvProgressL);
        rightProgressText = findViewById(R.id.tvProgressR);

        leftSeekBar.setOnSeekBarChangeListener(this);
        rightSeekBar.setOnSeekBarChangeListener(this);

        // In the layout editor FilterManager is not consulted; otherwise both bars start from a
        // copy of the current filter state.
        if (!isInEditMode()) {
            setState(FilterManager.getInstance().copyState());
        }

        resizeHook.setOnTouchListener(this);

        if (attrs != null) {
            // minSize defaults to 150 dp and maxMargin to 0 when the styled attributes do not
            // supply them.
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.styleable.CircularSeekBar, 0, 0);
            minSize = a.getDimension(24, 150 * density);
            maxMargin = a.getDimension(25, 0);
            a.recycle();
        }

        // The parent's width is known only after it has been laid out, so the first size is
        // applied from this listener and not in the constructor.
        layoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!sizeApplied && !isInEditMode()) {
                    resizeToParent();
                    sizeApplied = true;

                }
            }
        };
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only an explicit pixel width is used; MATCH_PARENT and WRAP_CONTENT are negative and an
        // unsized widget is 0, so saturation is left alone in those cases.
        if (visibility == VISIBLE && getLayoutParams().width > 0) {
            syncFilterFromSize();
        }
    }

    public void setState(FilterState state) {
        leftSeekBar.setProgress(state.getOpacity());
        rightSeekBar.setProgress(state.getContrast());

        leftProgressText.setText(state.getOpacity() + "%");
        rightProgressText.setText(state.getContrast() + "%");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Registers the one-shot sizing listener on the parent; the parent must be a ViewGroup by
        // the time layout runs.
        super.onLayout(changed, l, t, r, b);
        ((ViewGroup) getParent()).addOnLayoutChangeListener(layoutChangeListener);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;
        // Dispatches by child id; initViews registers only the resize hook with this listener.
        switch (view.getId()) {
            case R.id.ivResizeHookTouch:
                result = onResizeHookTouch(motionEvent);
                break;

            case R.id.ivDragHook:
                result = onDragHookTouch(motionEvent);
                // The outside listener sees each drag event after the widget has moved, and its
                // return value is ignored.
                if (externalTouchListener != null) {
                    externalTouchListener.onTouch(view, motionEvent);
                }
                break;
        }
        return result;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        externalTouchListener = l;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        // Each bar's change is written straight to FilterManager and shown as a percentage, e.g.
        // 40 becomes "40%" and opacity 40.
        switch (circularSeekBar.getId()) {
            case R.id.circularSeekBarL:
                leftProgressText.setText(progress + "%");
                FilterManager.getInstance().setOpacity(progress);

                break;

            case R.id.circularSeekBarR:
                rightProgressText.setText(progress + "%");
                FilterManager.getInstance().setContrast(progress);

                break;
        }
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }

    /**
     * Centre in screen coordinates, so it can be compared with the raw coordinates of a
     * MotionEvent; the halves use integer division.
     */
    protected PointF getRawCenter() {
        int[] locationOnScreen = new int[2];
        getLocationOnScreen(locationOnScreen);
        return new PointF(locationOnScreen[0] + getMeasuredWidth() / 2, locationOnScreen[1] + getMeasuredHeight() / 2);
    }

    public PointF getCenter() {
        return center;
    }

    /**
     * Places the widget so its middle lies at (x, y) in parent coordinates, using the current
     * laid-out size; the center field is not changed.
     */
    public void centerAt(float x, float y) {
        setX(x - (getWidth() / 2));
        setY(y - (getHeight() / 2));
    }

    private boolean onDragHookTouch(MotionEvent motionEvent) {
        boolean result = false;

        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                result = true;
                break;

            case MotionEvent.ACTION_MOVE:
                result = true;

                // Shifts the widget by the finger's offset from its down point inside the hook.
                // For example, a down at x 50 and a move at x 60 move the widget 10 px right. The
                // hook moves with the widget, so the finger is back at x 50 in hook space.
                float nx = getX() - (downX - motionEvent.getX());
                float ny = getY() - (downY - motionEvent.getY());
                setX(nx);
                setY(ny);
                // Kept in parent coordinates, the same space as getX and getY.
                center.x = getX() + getWidth() / 2;
                center.y = getY() + getHeight() / 2;
                invalidate();
                break;
            default:
                invalidate();
                break;
        }

        return result;
    }

    private boolean onResizeHookTouch(MotionEvent motionEvent) {
        boolean result = false;

        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                result = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance in screen pixels between the finger and the widget's centre, so the
                // hook can be pulled in any direction.
                float d = distanceFromCenter(motionEvent);

                // side of a square whose diagonal spans the touch distance on both sides of the center
                int wh = (int) ((int) (d * 2) / Math.sqrt(2));

                // At density 2 the padding is 40 px and the default minimum 300 px. d = 300 gives
                // wh = 424, and 424 - 40 = 384 passes. d = 200 gives wh = 282, which is refused
                // without resizing.
                if (wh - padding < minSize) {
                    invalidate();
                    return false;
                }

                ViewGroup parent = (ViewGroup) getParent();
                // A refused move returns false, and the widget keeps its last accepted size.
                if (wh > parent.getWidth() - maxMargin) {
                    invalidate();
                    return false;
                }

                LayoutParams layoutParams = (LayoutParams) getLayoutParams();

                layoutParams.width = wh;
                layoutParams.height = wh;

                setLayoutParams(layoutParams);
                // Saturation follows each accepted size change.
                syncFilterFromSize();

                result = true;
                break;
            default:
                invalidate();
                break;
        }

        return result;
    }

    public void syncFilterFromSize() {
        // Share of the parent's width taken by the side less padding, as a whole percent. A side
        // of 424 px with 40 px padding in a 1080 px parent gives 35.6, stored as 35.
        float sz = (float) (getLayoutParams().width - padding) / ((ViewGroup) getParent()).getWidth() * 100;

        FilterManager.getInstance().setSaturation((int) sz);
    }

    public void resizeToParent() {
        // Starts at 60% of the parent width, e.g. 648 px in a 1080 px parent. It falls back to
        // minSize when that leaves less than minSize after padding; it neither checks maxMargin
        // nor updates saturation.
        int wh = (int) (((ViewGroup) getParent()).getWidth() * (60f / 100f));
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        if (wh - padding < minSize) {
            wh = (int) minSize;

        }

        layoutParams.width = wh;
        layoutParams.height = wh;

        setLayoutParams(layoutParams);
    }

    protected float distanceFromCenter(MotionEvent motionEvent) {
        // Both points are in screen coordinates, so the result does not depend on where the widget
        // sits in its parent.
        float dx = motionEvent.getRawX() - getRawCenter().x;
        float dy = motionEvent.getRawY() - getRawCenter().y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public int getDragHookId() {
        return R.id.ivDragHook;
    }

    public void setDragVisible(boolean visible) {
        dragHook.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public View getHandle() {
        return dragHook;
    }
}
