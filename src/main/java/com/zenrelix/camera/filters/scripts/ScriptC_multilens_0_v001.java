/*
 * Runs the RenderScript program from the raw resource multilens_0_v001 over RGBA byte allocations.
 * Here invokable slot 0 is an argument-free init, slot 1 takes a mask allocation, and slots 2 to 6
 * each take a pair of ints. filter checks both allocations for the U8_4 element and identical
 * shape, then launches kernel slot 1 instead of slot 0, so the slot numbers must stay in step with
 * the compiled script.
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

public class ScriptC_multilens_0_v001 extends ScriptC {
    private Element pixelElement;

    /**
     * Looks the resource up by name in the application's package. If no raw resource has that
     * name, id 0 is passed on.
     */
    public ScriptC_multilens_0_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "multilens_0_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_multilens_0_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    /**
     * Rejects a non-U8_4 element on either side, or any difference in count, X, Y, Z, faces or
     * mipmaps. A 320x240 input with a 240x320 output fails on X.
     */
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
        if ((t0.getCount() != t1.getCount()) || (t0.getX() != t1.getX()) ||
                (t0.getY() != t1.getY()) || (t0.getZ() != t1.getZ()) ||
                (t0.hasFaces() != t1.hasFaces()) ||
                (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Launches kernel slot 1 with no user data and the caller's opt.
        forEach(1, ain, aout, null, opt);
        return;
    }

    /**
     * Calls invokable slot 0 with no argument packet.
     */
    public void init() {
        invoke(0);
        return;
    }

    /**
     * Sends the mask as an object handle through addObj to invokable slot 1.
     */
    public void setMask(Allocation mask) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addObj(mask);
        invoke(1, PaintIMG);
        return;
    }

    /**
     * Each pair setter packs two 32-bit ints into 8 bytes, arg0 first. This one targets slot 2,
     * and setParam3 to setParam6 target slots 3 to 6.
     */
    public void setParam2(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(2, PaintIMG);
        return;
    }

    public void setParam3(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(3, PaintIMG);
        return;
    }

    public void setParam4(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(4, PaintIMG);
        return;
    }

    public void setParam5(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(5, PaintIMG);
        return;
    }

    public void setParam6(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(6, PaintIMG);
        return;
    }

}
