/*
 * Java binding for the "wash_v001" RenderScript script, with the same shape as the other generated
 * bindings: the constructors load the raw resource, the setters send int values through invoke()
 * at fixed indices, and runKernel checks the input and output allocations before launching the
 * root kernel. Values set through the setters apply to later runKernel calls, so callers set them
 * first.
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

public class ScriptC_wash_v001 extends ScriptC {
    /**
     * Resolves the raw resource "wash_v001" in the application package; getIdentifier yields 0 if
     * it is absent.
     */
    public ScriptC_wash_v001(RenderScript rs) {
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                 "wash_v001", "raw",
                 rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_wash_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Created once, so every runKernel check compares against the same U8_4 element.
        __U8_4 = Element.U8_4(rs);
    }

    private Element __U8_4;
    /**
     * Indices handed to invoke(); level, tint, contrast, saturation and brightness take one int,
     * while index 4 takes two.
     */
    private final static int mExportVarIdx_level = 0;
    private final static int mExportVarIdx_tint = 1;
    private final static int mExportVarIdx_contrast = 2;
    private final static int mExportVarIdx_saturation = 3;
    private final static int mExportVarIdx_min_level = 4;
    private final static int mExportVarIdx_brightness = 5;

    public void setLevel(int v) {
        // A four-byte packer carries exactly one int.
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_level, fp);
    }

    public void setTint(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_tint, fp);
    }

    public void setContrast(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_contrast, fp);
    }

    public void setSaturation(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_saturation, fp);
    }

    public void setRange(int min, int max) {
        // Eight bytes carry min followed by max; the order of the two addI32 calls sets the order
        // the script receives.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(min);
        fp.addI32(max);
        invoke(mExportVarIdx_min_level, fp);
    }

    public void setBrightness(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_brightness, fp);
    }

    private final static int mExportForEachIdx_root = 0;
    /**
     * A null LaunchOptions runs the kernel over every cell of the allocation.
     */
    public void runKernel(Allocation ain, Allocation aout) {
        runKernel(ain, aout, null);
    }

    public void runKernel(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        // Any difference in count, size, faces or mipmaps throws before the kernel runs, so no
        // partial output is written.
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Runs the root kernel (index 0) with no user data and the caller's optional launch
        // options.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
