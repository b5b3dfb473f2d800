/*
 * Wraps the RenderScript program in the raw resource multilens_2_v001 and forwards calls to it.
 * The filter methods check that both allocations are U8_4 and shaped alike before launching kernel
 * slot 1. init and the three two-int setters pass their arguments straight to invokable slots 0 to
 * 4, and the Java side keeps no copy of them. No call order is enforced here.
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
 * Wrapper for multilens_2_v001. It has init at slot 0, the source at slot 1, and two-int
 * setters at slots 2 to 4.
 */
public class ScriptC_multilens_2_v001 extends ScriptC {
    private Element pixelElement;

    public ScriptC_multilens_2_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "multilens_2_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_multilens_2_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    public void filter(Allocation ain, Allocation aout, Script.LaunchOptions opt) {
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0, t1;
        t0 = ain.getType();
        t1 = aout.getType();
        // Every listed property must match. A 640 by 480 input against a 480 by 640 output fails
        // on X, even though both hold 307200 cells.
        if ((t0.getCount() != t1.getCount()) || (t0.getX() != t1.getX()) ||
                (t0.getY() != t1.getY()) || (t0.getZ() != t1.getZ()) ||
                (t0.hasFaces() != t1.hasFaces()) ||
                (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Launches kernel slot 1. Kernel slots are numbered apart from invokable slots, so this
        // does not run whatever init reaches at invokable slot 0.
        forEach(1, ain, aout, null, opt);
        return;
    }

    public void init() {
        invoke(0);
        return;
    }

    public void setSource(Allocation source) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addObj(source);
        // The source goes to slot 1 as an object reference.
        invoke(1, PaintIMG);
        return;
    }

    public void setSize(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(2, PaintIMG);
        return;
    }

    /**
     * Uses the same 8-byte packing as setSize but goes to invokable slot 3. setRightLens differs
     * only in going to slot 4, so swapping those indices would swap which setter the script
     * receives.
     */
    public void setLeftLens(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(3, PaintIMG);
        return;
    }

    public void setRightLens(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(4, PaintIMG);
        return;
    }

}
