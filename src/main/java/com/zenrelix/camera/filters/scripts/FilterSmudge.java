/*
 * Drives a touch-controlled smudge effect. A RenderScript smudge kernel reads the current input
 * and writes into the given output, while touch events set its direction and velocity points.
 * createScripts builds the kernels and the two reusable points. setInput then binds the image
 * size, a mask, the flow buffer and the default strength and scale. Each output passed to
 * copyToInput is also copied into the flow buffer, so the next pass reads the latest result.
 * onTouch converts view coordinates to image coordinates whenever the view is a TouchImageView.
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

public class FilterSmudge extends BaseFilter2
{

    private ScriptIntrinsicBlur blur;
    private ScriptC_smudge_v001 smudgeScript;

    /**
     * Reused point holders: onTouch writes into them with set rather than allocating, so
     * createScripts must have run before the first touch.
     */
    private PointF startPoint;
    private PointF endPoint;

    /**
     * Flow allocation bound to the smudge script; after setInput it holds the latest output handed
     * to copyToInput.
     */
    private Allocation buffer;

    /**
     * This needs createScripts to have run first, because blur and smudgeScript are only created
     * there.
     */
    @Override
    public void setInput(Allocation value)
    {
        super.setInput(value);
        blur.setInput(getInput());

        smudgeScript.setSmudgeOffset(getInput().getType().getX(), getInput().getType().getY());
        smudgeScript.setMaskAllocation(createOutput());


        // The flow buffer starts as a copy of the input and is overwritten by each output in
        // copyToInput.
        buffer = createOutput();
        buffer.copyFrom(getInput());
        smudgeScript.setFlowAllocation(buffer);

        // Strength goes to the inherited setter, since this class does not override setStrength,
        // while scale goes to the override below, which needs smudgeScript to exist.
        setStrength(40);


        setScale(25);
    }

    @Override
    public void setScale(float scale)
    {
        // Brush size and script strength both come from the one scale value, through the inherited
        // scaleToSize and scaleLarge helpers.
        smudgeScript.setBrushSize(scaleToSize(scale));
        smudgeScript.setStrength(scaleLarge(scale));
    }

    @Override
    public void copyToInput(Allocation output)
    {
        super.copyToInput(output);
        // Copy after the base copy, so the script's flow allocation matches what was just output.
        buffer.copyFrom(output);
    }

    @Override
    protected void createScripts()
    {
        blur = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));
        smudgeScript = new ScriptC_smudge_v001(getRenderScript());

        smudgeScript.setRadius(1);
        // Both points start at (0.5, 0.5) until the first touch arrives.
        startPoint = new PointF(.5f, .5f);
        endPoint = new PointF(.5f, .5f);


        blur.setRadius(1f);
    }

    @Override
    public void apply(Allocation value)
    {

        // setInput must have run first, so the script already has its offset, mask and flow
        // allocation.
        smudgeScript.applyFilter(getInput(), value);

    }

    @Override
    public int getPreviewIcon()
    {
        return 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Without a TouchImageView, the raw event position and the view size are used as they are.
        PointF start = new PointF(event.getX(),event.getY());
        PointF size = new PointF(view.getWidth(), view.getHeight());
        if (view instanceof TouchImageView)
        {
            start = ((TouchImageView) view).toImageCoordinates(event.getX(), event.getY(), true);
            // The view's width and height are mapped the same way, so size is also in image
            // coordinates.
            size = ((TouchImageView) view).toImageCoordinates(view.getWidth(), view.getHeight(), true);
            // A negative image coordinate means no picture is shown, and the event is then not
            // consumed.
            if (start.x < 0 || start.y < 0)
            {
                return false;
            }
        }
        startPoint.set(normalizePoint(size.x, size.y, start.x, start.y));

        // Uses the second-to-last historical sample. Requiring more than one sample keeps index
        // getHistorySize() - 2 at zero or above; with 3 samples it reads index 1.
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getHistorySize() > 1)
        {
            PointF end = new PointF(event.getHistoricalX(event.getHistorySize() - 2), event.getHistoricalY(event.getHistorySize() - 2));

            if (view instanceof TouchImageView)
            {
                end = ((TouchImageView) view).toImageCoordinates(event.getHistoricalX(event.getHistorySize() - 2), event.getHistoricalY(event.getHistorySize() - 2), true);
                if (end.x < 0 || end.y < 0)
                {
                    // startPoint has already been updated here, but the script's velocity and
                    // direction are left unchanged.
                    return false;
                }

            }
            endPoint.set(normalizePoint(size.x, size.y, end.x, end.y));
            smudgeScript.setVelocity(endPoint.x, endPoint.y);
        }
        else
        {
            // On a down or up event, or a move with too little history, velocity and direction
            // both receive the current point.
            smudgeScript.setVelocity(startPoint.x, startPoint.y);
        }
        smudgeScript.setDirection(startPoint.x, startPoint.y);
        return true;
    }
}
