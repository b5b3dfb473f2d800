/*
 * Loads a compiled RenderScript filter from a raw resource, configures it through integer setters
 * and runs it over an image. Each setter invokes a script function at its own slot index with
 * freshly packed arguments. applyFilter enforces four-channel unsigned-byte allocations of equal
 * shape before launching kernel slot 0.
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

public class ScriptC_sepia_v001 extends ScriptC {
    /**
     * Element that both allocations must be compatible with; it is created once per instance.
     */
    private Element pixelElement;

    public ScriptC_sepia_v001(RenderScript rs) {
        // Resource lookup by the name sepia_v001; the resolved id goes to the constructor that
        // loads the script.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("sepia_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_sepia_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void applyFilter(Allocation ain, Allocation aout) {
        applyFilter(ain, aout, null);
    }

    public void applyFilter(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // A U8_4 input paired with any other output element still throws, at the second check.
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Only allocations identical in count, X, Y, Z, faces and mipmaps reach the kernel launch.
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

    private final static int mExportVarIdx_sepia_depth = 0;
    public void setDepth(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_sepia_depth, fp);
    }

    private final static int mExportVarIdx_tone = 1;
    public void setTone(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_tone, fp);
    }

    /**
     * Contrast is at slot 2 in this script, while another filter in this package uses slot 1 for
     * it; each class's indices apply only to its own compiled script.
     */
    private final static int mExportVarIdx_contrast = 2;
    public void setContrast(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_contrast, fp);
    }

    private final static int mExportVarIdx_brightness = 3;
    public void setBrightness(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_brightness, fp);
    }

    private final static int mExportVarIdx_range = 4;
    public void setRange(int v_low, int v_high) {
        // Packs v_low then v_high as two 32-bit ints.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_low);
        fp.addI32(v_high);
        invoke(mExportVarIdx_range, fp);
    }

    /**
     * Last invokable slot in this script, index 5.
     */
    private final static int mExportVarIdx_fade = 5;
    public void setFade(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_fade, fp);
    }
}
