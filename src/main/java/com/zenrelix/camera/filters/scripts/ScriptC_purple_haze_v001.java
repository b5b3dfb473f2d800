/*
 * Loads a compiled RenderScript filter by resource name and runs its kernel on RGBA-style byte
 * images. The int setters each build a fresh FieldPacker and call an invokable function at a fixed
 * slot. applyFilter rejects allocations that are not four-channel unsigned bytes or that differ in
 * shape, and otherwise launches kernel slot 0.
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

public class ScriptC_purple_haze_v001 extends ScriptC {
    /**
     * Reference element for the element checks, tied to the RenderScript context given at
     * construction.
     */
    private Element pixelElement;

    public ScriptC_purple_haze_v001(RenderScript rs) {
        // purple_haze_v001 must exist as a raw resource in the application package; the id found
        // here is handed to the three-argument constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("purple_haze_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_purple_haze_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void applyFilter(Allocation ain, Allocation aout) {
        applyFilter(ain, aout, null);
    }

    public void applyFilter(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Input and output are checked separately, so either one having a different element throws
        // the same message.
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // The count check and the per-axis checks both run; faces and mipmaps must agree as well,
        // even when sizes match.
        if ((t0.getCount() != t1.getCount())
            || (t0.getX() != t1.getX())
            || (t0.getY() != t1.getY())
            || (t0.getZ() != t1.getZ())
            || (t0.hasFaces() != t1.hasFaces())
            || (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Kernel slot 0 with no user data; sc limits the range only when non-null.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Slot numbers belong to this script alone, so the same number means different functions in
     * different filter classes.
     */
    private final static int mExportVarIdx_haze_density = 0;
    public void setDensity(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_haze_density, fp);
    }

    private final static int mExportVarIdx_hue_shift = 1;
    public void setHueShift(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_hue_shift, fp);
    }

    private final static int mExportVarIdx_blur_amount = 2;
    public void setBlur(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_blur_amount, fp);
    }

    private final static int mExportVarIdx__glow = 3;
    public void setGlow(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx__glow, fp);
    }

    private final static int mExportVarIdx__center = 4;
    public void setCenter(int v_x, int v_y) {
        // The x coordinate goes first and y second, as two 32-bit ints in 8 bytes.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_x);
        fp.addI32(v_y);
        invoke(mExportVarIdx__center, fp);
    }

    private final static int mExportVarIdx_noise = 5;
    public void setNoise(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_noise, fp);
    }
}
