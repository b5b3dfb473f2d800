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
public class FilterBlemish extends BaseFilter2 {

    private ScriptIntrinsicBlur blurKernel;
    private ScriptC_depth_of_field_v001 depthKernel;

    private Allocation blurOutput;
    private MotionEvent lastEvent;

    public FilterBlemish() {
    }

    /**
     * createScripts must have run first. Defaults are amount 1, strength 40 (blur radius 10) and
     * scale 25.
     */
    public void setInput(Allocation input) {
        super.setInput(input);
        blurOutput = createOutput();

        blurKernel.setInput(getInput());
        depthKernel.setBlurredAllocation(blurOutput);

        depthKernel.setAmount(1);
        setStrength(40);
        setScale(25);

    }

    @Override
    public void setStrength(float strength) {
        // The radius is a quarter of strength: 40 gives 10, and 100 gives 25, the largest radius
        // the intrinsic blur accepts. Zero or below falls back to 0.1 because the radius must stay
        // above zero.
        float value = strength * 0.25f;
        blurKernel.setRadius(value > 0 ? value : 0.1f);
    }


    public void setScale(float scale) {
        // Scale is shifted and reduced before use: 25 becomes (25 + 20) / 10 = 4.5. abs keeps
        // inputs below -20 positive.
        scale = Math.abs(scale + 20) / 10;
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
    }

    @Override
    public void apply(Allocation output) {
        // The blur must fill blurOutput before the depth kernel reads it.
        blurKernel.forEach(blurOutput);
        depthKernel.runKernel(getInput(), output);

        if (lastEvent != null && lastEvent.getAction() == MotionEvent.ACTION_UP) {
            // keep the result once the finger is lifted
            copyToInput(output);
        }
    }

    @Override
    public int getPreviewIcon() {
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is stored before the bounds check, so a lift outside the picture still counts as
        // ACTION_UP in apply.
        lastEvent = event;

        PointF p = new PointF(event.getX(), event.getY());
        PointF size = new PointF(v.getWidth(), v.getHeight());

        if (v instanceof TouchImageView) {
            // get a point relative to the actual picture
            p = ((TouchImageView) v).toImageCoordinates(event.getX(), event.getY(), true);

            // Returning false leaves the kernel position unchanged.
            if ((p.x < 0) || (p.y < 0)) // no picture
                return false;

            // get current dimensions of the imageview
            size = ((TouchImageView) v).toImageCoordinates(v.getWidth(), v.getHeight(), true);
        }

        // position on the normalized screen
        p.set(BaseFilter2.normalizePoint(size.x, size.y, p.x, p.y));

        // The normalized point is scaled to input pixels.
        depthKernel.setDimensions(
                (int) (p.x * getInput().getType().getX()),
                (int) (p.y * getInput().getType().getY()));

        return true;
    }
}
