/*
 * Launches a pixel kernel at forEach slot 1 from a U8_4 input into a U8_4 output, after checking
 * that both elements are U8_4 and that every dimension matches, and throws RSRuntimeException
 * otherwise. Three setters pass a pair of ints, an allocation and a float to invokable slots 0, 1
 * and 2, each as soon as it is called. setInputAllocation hands the script a reference to an
 * allocation, separate from the ain given to runKernel.
 */
package com.zenrelix.camera.filters.scripts;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Wraps the raw script "cartoonize_v002". Each setter goes to the invoke slot named by its
 * constant.
 */
public class ScriptC_cartoonize_v002 extends ScriptC {
    /**
     * Four unsigned 8-bit channels, created once in the constructor for the element checks.
     */
    private Element pixelElement;

    public ScriptC_cartoonize_v002(RenderScript rs) {
        // getIdentifier returns 0 when no raw resource "cartoonize_v002" exists.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("cartoonize_v002", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_cartoonize_v002(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void runKernel(Allocation ain, Allocation aout) {
        // With null launch options the whole allocation is processed.
        runKernel(ain, aout, null);
    }

    public void runKernel(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Every dimension must agree, not just the count.
        if ((t0.getCount() != t1.getCount())
            || (t0.getX() != t1.getX())
            || (t0.getY() != t1.getY())
            || (t0.getZ() != t1.getZ())
            || (t0.hasFaces() != t1.hasFaces())
            || (t0.hasMipmaps() != t1.hasMipmaps())) {
            // Example: 1280x720 and 720x1280 share a count of 921600 but differ in X, so this
            // throws.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Kernel slot 1, as in the smudge and liquify scripts.
        forEach(1, ain, aout, null, sc);
    }

    /**
     * Invoke slot 0; the three slot numbers here must follow the script's declaration order.
     */
    private final static int mExportVarIdx_dimensions = 0;
    public void setDimensions(int v_x, int v_y) {
        // Eight bytes: v_x first, then v_y, both 32-bit ints.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_x);
        fp.addI32(v_y);
        invoke(mExportVarIdx_dimensions, fp);
    }

    private final static int mExportVarIdx_input = 1;
    public void setInputAllocation(Allocation v) {
        // Four bytes carry the allocation as a reference, not its pixel data.
        FieldPacker fp = new FieldPacker(4);
        fp.addObj(v);
        invoke(mExportVarIdx_input, fp);
    }

    private final static int mExportVarIdx_level = 2;
    public void setLevel(float v) {
        // One 32-bit float in four bytes for invoke slot 2.
        FieldPacker fp = new FieldPacker(4);
        fp.addF32(v);
        invoke(mExportVarIdx_level, fp);
    }
}
