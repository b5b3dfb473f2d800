/*
 * Blurs the picture except around a touched point: createScripts builds an intrinsic blur with a
 * fixed radius of 12 and a depth kernel, and setInput wires the blur to the input and its result
 * to the depth kernel. Each apply blurs into the intermediate and the depth kernel combines it
 * with the sharp input. onTouch maps the touch to input pixels and sends it to the depth kernel,
 * so setInput must run before touches arrive.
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

/**
 * Blurs the picture around the touched point.
 */
public class FilterBlurPersistent extends BaseFilter2 {

    private ScriptIntrinsicBlur blurKernel;
    private ScriptC_depth_of_field_v001 depthKernel;

    /**
     * Holds the blurred input for each frame; the depth kernel reads it as its blurred source
     * while reading the sharp input directly.
     */
    private Allocation intermediate;

    public FilterBlurPersistent() {
    }

    public void setInput(Allocation input) {
        // createScripts must have run first, since both kernels are used here. Defaults are amount
        // 1 and scale 25.
        super.setInput(input);
        intermediate = createOutput();

        blurKernel.setInput(getInput());
        depthKernel.setBlurredAllocation(intermediate);

        depthKernel.setAmount(1);
        setScale(25);
    }

    @Override
    public void setScale(float scale) {

        depthKernel.setMix(scaleToSize(scale));
        depthKernel.setBias(scaleLarge(scale));
    }

    @Override
    public void setVariant(int variant) {
        depthKernel.setAmount(variant);
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    protected void createScripts() {
        blurKernel = ScriptIntrinsicBlur.create(getRenderScript(), Element.U8_4(getRenderScript()));
        depthKernel = new ScriptC_depth_of_field_v001(getRenderScript());
        // Nothing in this class changes the radius later, so every frame blurs at 12.
        blurKernel.setRadius(12.0f);
    }

    @Override
    public void apply(Allocation output) {
        // The blur must finish first, because the depth kernel reads intermediate as its blurred
        // source.
        blurKernel.forEach(intermediate);
        depthKernel.runKernel(getInput(), output);
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a TouchImageView the raw view coordinates and the view's size are used as they
        // are.
        PointF p = new PointF(event.getX(), event.getY());
        PointF size = new PointF(v.getWidth(), v.getHeight());

        if (v instanceof TouchImageView) {
            // get a point relative to the actual picture
            p = ((TouchImageView) v).toImageCoordinates(event.getX(), event.getY(), true);

            // A negative coordinate from toImageCoordinates means the touch missed the picture, so
            // the event is left unhandled and the kernel keeps its last point.
            if ((p.x < 0) || (p.y < 0)) // no picture
                return false;

            // get current dimensions of the imageview
            size = ((TouchImageView) v).toImageCoordinates(v.getWidth(), v.getHeight(), true);
        }

        // position on the normalized screen
        p.set(BaseFilter2.normalizePoint(size.x, size.y, p.x, p.y));

        // The normalized point is scaled to input pixels, e.g. 0.5, 0.5 on 1920 by 1080 gives 960,
        // 540.
        depthKernel.setDimensions(
                (int) (p.x * getInput().getType().getX()),
                (int) (p.y * getInput().getType().getY()));

        // Returning true consumes the event, so the view keeps receiving the moves that follow a
        // down.
        return true;
    }
}
