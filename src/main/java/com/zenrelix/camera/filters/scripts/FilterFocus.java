/*
 * Blurs the whole input with the platform blur intrinsic and lets a RenderScript kernel combine
 * that blurred copy with the sharp input, using a touched position and the scale settings.
 * createScripts builds both scripts. setInput allocates the blurred buffer, wires it into both
 * scripts and applies default strength and scale. onTouch moves the position to the touched input
 * pixel. Each apply first refreshes the blur and then runs the kernel, so setInput must have run
 * before apply or onTouch.
 */
package com.zenrelix.camera.filters.scripts;

import android.graphics.PointF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.selfie.ui.custom.TouchImageView;

public class FilterFocus extends BaseFilter2 {
    private ScriptIntrinsicBlur blur;
    private ScriptC_depth_of_field_v001 depthScript;
    private Allocation blurred;

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);

        blurred = createOutput();

        // The blur reads the input set just above, and apply writes its result into blurred.
        blur.setInput(getInput());
        depthScript.setBlurredAllocation(blurred);
        depthScript.setAmount(0);

        // With the default strength of 40, the blur radius is 10.
        setStrength(40f);
        setScale(25f);
    }

    @Override
    public void setStrength(float strength) {
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so strength 100 gives the
        // largest radius, 25. Strength 0 or below is raised to 0.1 so the call does not fail.
        float val = 0.25f * strength;
        if (val <= 0f) {
            val = 0.1f;
        }
        blur.setRadius(val);
    }

    @Override
    public void setScale(float scale) {
        depthScript.setMix(scaleToSize(scale));
        depthScript.setBias(scaleLarge(scale));
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        blur = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));
        depthScript = new ScriptC_depth_of_field_v001(getRenderScript());
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    public void apply(Allocation output) {
        // The blur must run first so the kernel below reads a blurred copy of the current input
        // and not a stale one.
        blur.forEach(blurred);

        depthScript.runKernel(getInput(), output);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        PointF viewSize = new PointF(view.getWidth(), view.getHeight());

        if (view instanceof TouchImageView) {
            point = ((TouchImageView) view).toImageCoordinates(event.getX(), event.getY(), true);

            // Negative image coordinates mean no picture is shown, so the touch is ignored.
            if (point.x < 0f || point.y < 0f) {
                return false;
            }

            // The view's width and height go through the same conversion, so the point and the
            // size share one coordinate space before normalizing.
            viewSize = ((TouchImageView) view).toImageCoordinates(view.getWidth(), view.getHeight(), true);
        }

        point.set(BaseFilter2.normalizePoint(viewSize.x, viewSize.y, point.x, point.y));

        // The normalized point is scaled by the input's pixel width and height and truncated; 0.5
        // on a 1920-pixel-wide input gives x = 960.
        depthScript.setDimensions(
                (int) (point.x * getInput().getType().getX()),
                (int) (point.y * getInput().getType().getY()));

        // Returns true so the touch counts as handled.
        return true;
    }

}
