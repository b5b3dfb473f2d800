/*
 * Binds a raw-resource RenderScript emboss script. The constructors load it and cache a U8_4
 * element. filter checks both allocations against that element and against each other, then
 * launches kernel slot 1. Three setters pass a source allocation, an x/y offset and nine kernel
 * ints to invokable slots 0 to 2, each slot fixed by the constant declared beside its setter.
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
 * Wraps the raw script "emboss_v001". Each setter goes to the invoke slot named by its constant.
 */
public class ScriptC_emboss_v001 extends ScriptC {
    /**
     * Made once in the constructor, then used by filter to test both allocations' elements.
     */
    private Element pixelElement;

    public ScriptC_emboss_v001(RenderScript rs) {
        // getIdentifier returns 0 when no raw resource "emboss_v001" exists.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("emboss_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_emboss_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        // Null launch options run the kernel over the full extent of both allocations.
        filter(ain, aout, null);
    }

    public void filter(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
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
            // For example a 640x480 input and a 480x640 output land here: equal counts of 307200
            // cells, but different X.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Kernel slot 1, as in the smudge and liquify scripts.
        forEach(1, ain, aout, null, sc);
    }

    /**
     * The source goes in through addObj, which packs a reference to the allocation instead of its
     * pixels.
     */
    private final static int mExportVarIdx_source = 0;
    public void setSourceImage(Allocation v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addObj(v);
        invoke(mExportVarIdx_source, fp);
    }

    private final static int mExportVarIdx_offset = 1;
    public void setOffset(int v_x, int v_y) {
        // Eight bytes, x packed before y.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_x);
        fp.addI32(v_y);
        invoke(mExportVarIdx_offset, fp);
    }

    private final static int mExportVarIdx_kernel = 2;
    /**
     * Nine 32-bit ints in 36 bytes: the 3x3 kernel, row by row.
     */
    public void setKernel(int k0, int k1, int k2, int k3, int k4, int k5, int k6, int k7, int k8) {
        // Nine ints at four bytes each make 36; k0 to k2 fill the top row, so k4 is the centre
        // cell.
        FieldPacker fp = new FieldPacker(36);
        fp.addI32(k0);
        fp.addI32(k1);
        fp.addI32(k2);
        fp.addI32(k3);
        fp.addI32(k4);
        fp.addI32(k5);
        fp.addI32(k6);
        fp.addI32(k7);
        fp.addI32(k8);
        invoke(mExportVarIdx_kernel, fp);
    }
}
