/*
 * Horizontally scrolling strip of StripeCells built from a FilterCategory. With type 0, each cell
 * shows a filter, rendered live through a FilterTask queued on the PreviewRenderer on Lollipop and
 * later when RenderScript is ready, or its preview icon otherwise; any other type shows effects
 * with their icons. A click reads the cell's index from its tag, highlights that cell, scrolls it
 * to the center and notifies the listener. setPreviewRenderer, setType and, for live previews,
 * setInput must be called before updateFilters, because populate uses all three, and scrolling
 * also calls the renderer.
 */
package com.zenrelix.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.renderscript.Allocation;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.edit.FilterTask;
import com.zenrelix.camera.render.PreviewRenderer;
import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.StyleableRes;
import com.zenrelix.selfie.helpers.RotationAnimator;

import java.util.ArrayList;

public class StripeLayout extends HorizontalScrollView implements View.OnClickListener, RotationAnimator.RotatableHost {

    private LinearLayout container;
    private ArrayList<StripeCell> cells;
    private OnItemClickListener itemClickListener;
    private FilterCategory filters;
    private int cellSize;
    /**
     * -1 means no cell is selected; getName would then throw.
     */
    private int selectedIndex = -1;
    private int textColor;
    private Allocation input;
    private PreviewRenderer previewRenderer;
    /**
     * 0 selects filters with live previews; any other value selects effects, but populate restores
     * a selection from FilterManager only for types 0 and 1.
     */
    private int type;
    private float previewRotation = 0;
    private int placeholderResId;

    public StripeLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public StripeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public StripeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Without attrs, cellSize, textColor and placeholderResId stay 0.
     */
    private void readAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_stripe, this, true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        container = findViewById(R.id.llContainer);
        setScrollBarSize(0);
        cells = new ArrayList<>();
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.StripeLayoutStyleable.StripeLayout, 0, 0);
            // attribute indices: 1 cell size, 2 placeholder image, 3 text color
            placeholderResId = typedArray.getResourceId(2, R.mipmap.ic_launcher);
            cellSize = typedArray.getDimensionPixelSize(1, DisplayUtils.dpToPx(getContext(), 74));
            textColor = typedArray.getColor(3, getResources().getColor(R.color.textColor));
            typedArray.recycle();
        }
        // Layout previews get ten placeholder cells that are not added to cells, so selection and
        // rotation ignore them.
        if (isInEditMode()) {
            for (int i = 0; i < 10; i++) {
                StripeCell cell = new StripeCell(getContext(), this);
                cell.bind(null, cellSize, i, previewRotation, null);
                cell.setTextColor(textColor);
                cell.setName("Filter");
                cell.setImageResource(placeholderResId);
                container.addView(cell);
            }
        }
    }

    /**
     * Every scroll step restarts all preview renderers; the renderer must already be set, since it
     * is called without a null check.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        previewRenderer.startAll();
    }

    /**
     * Clicking the cell that is already selected does nothing, and without a listener the
     * selection never changes; the listener receives both the cell position and the category index
     * it maps to.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int selected = (int) v.getTag();
            if (selected != selectedIndex) {
                selectIndex(selected);
                itemClickListener.onItemClick(filters, selected, filters.getIndex(selected));
            }
        }
    }

    /**
     * Clears old cells and releases every previous renderer before queuing new tasks, so no task
     * keeps drawing into a removed cell. Each FilterTask gets its own filters.copy(). Cells are
     * not highlighted here; callers follow up with selectIndex.
     */
    private void populate(FilterCategory filters, PointTransform transform) {
        requestLayout();
        cells.clear();
        this.filters = filters;
        container.removeAllViews();
        previewRenderer.releaseAll();
        for (int i = 0; i < filters.getIndexCount(); i++) {
            StripeCell cell = new StripeCell(getContext(), this);
            // Only filter cells take the stored preview rotation; effect cells start at 0.
            float rotation = type == 0 ? previewRotation : 0;
            cell.bind(this, cellSize, i, rotation, transform);
            cell.setTextColor(textColor);
            container.addView(cell);
            cells.add(cell);
            if (type == 0) {
                BaseFilter2 filter = filters.getFilter(filters.getIndex(i));
                cell.setName(filter.getDisplayName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && RenderScriptHolder.ready) {
                    previewRenderer.addRenderer(new FilterTask(input, cell, filter, filters.copy(), i));
                } else {
                    cell.setImageResource(filter.getPreviewIcon());
                }
            } else {
                BaseFilter effect = filters.getEffect(filters.getIndex(i));
                cell.setName(effect.getName());
                cell.setImageResource(effect.getPreviewIcon());
            }
        }
        switch (type) {
            case 0:
                selectedIndex = FilterManager.getInstance().copyState().getPrimaryIndex();
                break;
            case 1:
                selectedIndex = FilterManager.getInstance().copyState().getSecondaryIndex();
                break;
        }
    }

    /**
     * Clears every shadow before marking one, and scrolls only when the index changes; for
     * example, a cell at x 740 on a 1080 px screen with cellSize 74 scrolls to 740 - 540 + 37 =
     * 237. An index outside cells, including -1, throws.
     */
    public void selectIndex(int which) {
        for (StripeCell cell : cells) {
            cell.setSelected(false);
        }
        cells.get(which).setSelected(true);
        if (which != selectedIndex) {
            selectedIndex = which;
            StripeCell cell = cells.get(which);
            int center = (int) cell.getX() - DisplayUtils.getDisplayMetrics(getContext()).widthPixels / 2 + cellSize / 2;
            scrollTo(center, 0);
        }
    }

    public void setPreviewRenderer(PreviewRenderer previewRenderer) {
        this.previewRenderer = previewRenderer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        itemClickListener = onItemClick;
    }

    /**
     * Rebuilds only when the category differs by equals, so the same category keeps its cells and
     * running preview tasks.
     */
    public void updateFilters(FilterCategory filters, PointTransform transform) {
        if (this.filters == null || !this.filters.equals(filters)) {
            populate(filters, transform);
        }
    }

    public void setPreviewRotation(float previewRotation) {
        this.previewRotation = previewRotation;
    }

    @Override
    public View[] getRotatableViews() {
        return cells.toArray(new View[cells.size()]);
    }

    public interface OnItemClickListener {
        void onItemClick(FilterCategory category, int selected, int selectedIndex);
    }

    public int getCellSize() {
        return cellSize;
    }

    /**
     * Throws while selectedIndex is -1 or beyond the cell list.
     */
    public String getName() {
        return cells.get(selectedIndex).getName();
    }

    /**
     * Setting selectedIndex to 0 first makes selectIndex treat previousIndex as a change and
     * scroll to it, unless populate has reloaded that same index from FilterManager.
     */
    public void rebuildFromStart(PointTransform transform) {
        int previousIndex = selectedIndex;
        selectedIndex = 0;
        populate(filters, transform);
        selectIndex(previousIndex);
    }

    /**
     * selectIndex gets the index populate just set, so it restores the shadow without scrolling.
     */
    public void refreshPreview(PointTransform transform) {
        populate(filters, transform);
        selectIndex(selectedIndex);
    }

}
