/*
 * Warps the image along a dragged path with a RenderScript kernel, building the result up step by
 * step. onTouch records the press and release positions in a PathTracker and starts a path. Each
 * apply then drains the tracker, running the kernel once per step and copying the result back into
 * both the input and a backup allocation, so later steps and frames build on the warped image.
 * createScripts must run before setInput, which wires the allocations and applies default strength
 * and scale. onTouch must also run before any step is drawn, because it sets the view size used to
 * normalize the points.
 */
package com.zenrelix.camera.filters.scripts;

import android.graphics.PointF;
import android.renderscript.Allocation;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.PathTracker;
import com.zenrelix.selfie.ui.custom.TouchImageView;

public class FilterLiquify extends BaseFilter2 {
    private ScriptC_liquify_v001 script;

    /**
     * Reused for each step and overwritten with set(); assigned only in createScripts.
     */
    private PointF previousPoint;
    private PointF currentPoint;
    private PathTracker liquifyTracker;

    /**
     * Holds a copy of the latest result and is handed to the script as its second allocation.
     */
    private Allocation backupAllocation;

    /**
     * Size of the touched view in the same coordinate space as the touch points; null until
     * onTouch first runs.
     */
    private PointF viewSize;

    @Override
    public void setInput(Allocation input) {
        super.setInput(input);

        // The first float pair starts as the input width and height, and each liquifyFrame step
        // overwrites it with the previous point.
        script.setFirstFloatPair(getInput().getType().getX(), getInput().getType().getY());
        script.setFirstAllocation(createOutput());

        // The backup starts as a copy of the unwarped input.
        backupAllocation = createOutput();
        backupAllocation.copyFrom(getInput());

        script.setSecondAllocation(backupAllocation);

        // setStrength is not overridden here, so the inherited one handles the default of 60.
        // setScale needs liquifyTracker, which createScripts creates.
        setStrength(60f);
        setScale(25f);
    }

    /**
     * Left empty so this call does nothing; liquifyFrame already writes each step's result back
     * into the input.
     */
    @Override
    public void copyToInput(Allocation output) {
    }

    @Override
    public void setScale(float scale) {
        script.setSecondValue(scaleToSize(scale));
        // For scale 25: 25 / 2 = 12.5, (100 - 12.5) / 100 = 0.875, plus 1 gives 1.875, and times
        // 25 gives 46.875, which goes to scaleLarge.
        script.setFloatValue(scaleLarge((1f + (100f - scale / 2f) / 100f) * scale));

        // The tracker step is a tenth of the size, truncated, so sizes below 10 give a step of 0.
        liquifyTracker.setStepSize((int)  (scaleToSize(scale) / 10f));
    }

    @Override
    protected void createScripts() {
        liquifyTracker = new PathTracker();

        script = new ScriptC_liquify_v001(getRenderScript());
        script.setFirstValue(1);

        previousPoint = new PointF(0.5f, 0.5f);
        currentPoint = new PointF(0.5f, 0.5f);
    }

    @Override
    public void apply(Allocation output) {
        // Runs one step per pending tracker point; with no pending points the output is left
        // untouched.
        while (liquifyTracker.hasNextPoint()) {
            liquifyFrame(output);
        }
    }

    private void liquifyFrame(Allocation output) {
        // The current point is read before nextPoint advances the tracker, and the value nextPoint
        // returns is the one sent as the previous point.
        PointF currentDensityPoint = liquifyTracker.getCurrentPoint();
        PointF previousDensityPoint = liquifyTracker.nextPoint();

        currentPoint.set(BaseFilter2.normalizePoint(viewSize.x, viewSize.y, currentDensityPoint.x, currentDensityPoint.y));
        previousPoint.set(BaseFilter2.normalizePoint(viewSize.x, viewSize.y, previousDensityPoint.x, previousDensityPoint.y));

        // The current point goes to the second float pair and the previous point to the first.
        script.setSecondFloatPair(currentPoint.x, currentPoint.y);
        script.setFirstFloatPair(previousPoint.x, previousPoint.y);

        script.runKernel(getInput(), output);
        // Copying the output back into the input and the backup makes each step start from the
        // last one, so the warp accumulates along the path and across frames.
        getInput().copyFrom(output);
        backupAllocation.copyFrom(output);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());

        // viewSize is updated before the no-picture check, so even a rejected touch changes it.
        viewSize = new PointF(view.getWidth(), view.getHeight());

        if (view instanceof TouchImageView) {
            point = ((TouchImageView) view).toImageCoordinates(event.getX(), event.getY(), true);

            // Without a picture, touches are rejected and queue nothing.
            if (point.x < 0f || point.y < 0f) {
                return false;
            }

            viewSize = ((TouchImageView) view).toImageCoordinates(view.getWidth(), view.getHeight(), true);
        }

        // Only press and release are recorded; moves in between return true without queuing
        // anything.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            liquifyTracker.setStartPoint(new PointF(point.x, point.y));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            liquifyTracker.setEndPoint(new PointF(point.x, point.y));
            // The value passed is a hundredth of the input width, truncated, times 3. A 1920-pixel
            // width gives 19 × 3 = 57, and widths under 100 give 0.
            liquifyTracker.startPath(
                    ((int) (getInput().getType().getX() / 100f)) * 3);
        }


        // Returning true keeps the touch marked as handled, so later events of the same gesture
        // keep arriving.
        return true;
    }
}
