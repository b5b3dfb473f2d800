/*
 * Loads a compiled RenderScript filter from a raw resource and runs it on camera images. Setters
 * send int arguments to invokable functions whose slot numbers are kept in the private index
 * constants. applyFilter checks that both allocations are four-channel unsigned bytes with
 * matching dimensions, then launches kernel slot 0 from ain to aout.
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

public class ScriptC_polaroid_v001 extends ScriptC {
    /**
     * Built in the constructor from the same RenderScript context as the script, so it is valid
     * for the element checks in applyFilter.
     */
    private Element pixelElement;

    public ScriptC_polaroid_v001(RenderScript rs) {
        // Looks up polaroid_v001 among the raw resources of the application package and delegates
        // to the explicit-id constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("polaroid_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_polaroid_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void applyFilter(Allocation ain, Allocation aout) {
        // Forwards with null options, so the launch spans the full allocation.
        applyFilter(ain, aout, null);
    }

    public void applyFilter(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Mismatched shapes throw instead of launching; for example, 1920x1080 in and 1280x720 out
        // fails on X.
        if ((t0.getCount() != t1.getCount())
            || (t0.getX() != t1.getX())
            || (t0.getY() != t1.getY())
            || (t0.getZ() != t1.getZ())
            || (t0.hasFaces() != t1.hasFaces())
            || (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Index of the invokable function in the compiled script; these constants must stay aligned
     * with the script's function order.
     */
    private final static int mExportVarIdx_exposure = 0;
    public void setExposure(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_exposure, fp);
    }

    private final static int mExportVarIdx_vignette = 1;
    public void setVignette(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_vignette, fp);
    }

    private final static int mExportVarIdx_frame_tint = 2;
    public void setFrameTint(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_frame_tint, fp);
    }

    private final static int mExportVarIdx_fade = 3;
    public void setFade(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_fade, fp);
    }

    private final static int mExportVarIdx_frame_size = 4;
    public void setFrameSize(int v_topandbottom, int v_left) {
        // The two ints are written in parameter order, v_topandbottom then v_left, filling 8
        // bytes.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_topandbottom);
        fp.addI32(v_left);
        invoke(mExportVarIdx_frame_size, fp);
    }

    /**
     * Slot 5 is the highest index this wrapper invokes.
     */
    private final static int mExportVarIdx__border_width = 5;
    public void setBorderWidth(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx__border_width, fp);
    }
}
