/*
 * Runs the same mosaic script as the plain mosaic filter but takes its point from onTouch.
 * setInput uses the input as the mask, fixes param3 at 1 and applies a default strength of 60 and
 * scale of 25. onTouch converts each accepted touch into input pixels for param5, and apply runs
 * the script's filter from the input to the output. Mode and variant are not overridden, so param2
 * is never set here.
 */
package com.zenrelix.camera.filters.scripts;

import android.graphics.PointF;
import android.renderscript.Allocation;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.ui.custom.TouchImageView;

public class FilterMosaicPersistent extends BaseFilter2 {
    private ScriptC_mosaic_v001 script;

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);

        // The input allocation also serves as the mask, so createScripts must already have built
        // the script.
        script.setMask(getInput());

        // param3 is fixed at 1 here, where the plain mosaic filter takes it from setVariant.
        script.setParam3(1);

        // With the default strength of 60, param1 is 30; setScale then sends the values derived
        // from 25.
        setStrength(60f);
        setScale(25f);
    }

    @Override
    public void setStrength(float strength) {
        // Strength is halved and truncated, so 60 gives 30 and 45 gives 22.
        script.setParam1((int) (strength / 2f));
    }

    @Override
    public void setScale(float size) {
        script.setParam4(scaleToSize(size));
        script.setParam6(scaleLarge(size));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    protected void createScripts() {
        script = new ScriptC_mosaic_v001(getRenderScript());
    }

    @Override
    public void apply(Allocation output) {
        script.filter(getInput(), output);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        PointF viewSize = new PointF(view.getWidth(), view.getHeight());

        if (view instanceof TouchImageView) {
            point = ((TouchImageView) view).toImageCoordinates(event.getX(), event.getY(), true);

            // Without a picture, touches are rejected, leaving the previous point in param5.
            if (point.x < 0f || point.y < 0f) {
                return false;
            }

            // The view's width and height go through the same conversion, so the point and the
            // size share one coordinate space before normalizing.
            viewSize = ((TouchImageView) view).toImageCoordinates(view.getWidth(), view.getHeight(), true);
        }

        point.set(BaseFilter2.normalizePoint(viewSize.x, viewSize.y, point.x, point.y));

        // The normalized point is scaled by the input's pixel width and height and truncated; 0.5
        // and 0.25 on a 2000 by 1000 input give 1000 and 250.
        script.setParam5(
                (int) (point.x * getInput().getType().getX()),
                (int) (point.y * getInput().getType().getY()));

        // Returns true so the touch counts as handled; a touch rejected above returns false before
        // reaching this line.
        return true;
    }
}
