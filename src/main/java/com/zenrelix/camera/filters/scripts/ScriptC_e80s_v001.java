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
 * Wraps the raw script "e80s_v001". The kernel reads the blurred copy; each setter goes to the
 * invoke slot named by its constant.
 */
public class ScriptC_e80s_v001 extends ScriptC {
    private Element pixelElement;

    public ScriptC_e80s_v001(RenderScript rs) {
        // getIdentifier returns 0 when no raw resource "e80s_v001" exists.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("e80s_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_e80s_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void runKernel(Allocation ain, Allocation aout) {
        runKernel(ain, aout, null);
    }

    public void runKernel(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Input and output must both be four unsigned bytes per cell.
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
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Kernel slot 1, as in the smudge and liquify scripts.
        forEach(1, ain, aout, null, sc);
    }

    private final static int mExportVarIdx_blurred = 0;
    public void setBlurredAllocation(Allocation v) {
        // addObj packs a reference to the allocation, not its contents.
        FieldPacker fp = new FieldPacker(4);
        fp.addObj(v);
        invoke(mExportVarIdx_blurred, fp);
    }

    private final static int mExportVarIdx_parameters = 1;
    /**
     * Four 32-bit ints in 16 bytes: strength, width, height, hue.
     */
    public void setParameters(int strength, int width, int height, int hue) {
        FieldPacker fp = new FieldPacker(16);
        fp.addI32(strength);
        fp.addI32(width);
        fp.addI32(height);
        fp.addI32(hue);
        invoke(mExportVarIdx_parameters, fp);
    }
}
