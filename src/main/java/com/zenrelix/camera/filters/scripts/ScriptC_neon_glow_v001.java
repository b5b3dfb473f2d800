/*
 * Loads a compiled RenderScript image filter from a raw resource, passes integer parameters to it
 * and runs its per-pixel kernel. Each setter packs its arguments into a FieldPacker and calls one
 * of the script's invokable functions by slot index. applyFilter checks that input and output both
 * hold four unsigned 8-bit channels and have the same shape, then launches kernel slot 0 from
 * input to output. Setter calls and the kernel launch all go to the same RenderScript context.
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

public class ScriptC_neon_glow_v001 extends ScriptC {
    /**
     * Four-channel unsigned-byte element, built once per instance for this context; applyFilter
     * compares both allocations against it.
     */
    private Element pixelElement;

    public ScriptC_neon_glow_v001(RenderScript rs) {
        // Finds the script by name among the app's raw resources and delegates to the
        // three-argument constructor; getIdentifier returns 0 when no resource has that name.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("neon_glow_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_neon_glow_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void applyFilter(Allocation ain, Allocation aout) {
        // A null LaunchOptions makes the kernel cover the whole allocation.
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
        // All six shape properties must match, so a 640x480 input needs a 640x480 output with the
        // same face and mipmap settings. Any difference throws before the kernel is launched.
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
     * Each slot index must match the position of its invokable function in the compiled script; a
     * wrong number calls a different function with these bytes.
     */
    private final static int mExportVarIdx_brightness = 0;
    public void setBrightness(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_brightness, fp);
    }

    private final static int mExportVarIdx_contrast = 1;
    public void setContrast(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_contrast, fp);
    }

    private final static int mExportVarIdx_saturation = 2;
    public void setSaturation(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_saturation, fp);
    }

    private final static int mExportVarIdx_opacity = 3;
    public void setOpacity(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_opacity, fp);
    }

    private final static int mExportVarIdx_range = 4;
    public void setRange(int v_low, int v_high) {
        // Eight bytes hold two 32-bit ints, and the script reads v_low first and v_high second.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_low);
        fp.addI32(v_high);
        invoke(mExportVarIdx_range, fp);
    }

    private final static int mExportVarIdx_glow_size = 5;
    public void setGlowSize(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_glow_size, fp);
    }
}
