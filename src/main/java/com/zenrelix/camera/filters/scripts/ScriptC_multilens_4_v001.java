/*
 * Runs the RenderScript program from the raw resource multilens_4_v001 over RGBA byte allocations.
 * Invokable slot 0 is an argument-free init, slot 1 receives a mask allocation, and slots 2 to 6
 * each receive two ints. filter checks that input and output are U8_4 and identically shaped
 * before it launches kernel slot 1. If the script's function order changes, these hard-coded slot
 * numbers must change with it.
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

public class ScriptC_multilens_4_v001 extends ScriptC {
    private Element pixelElement;

    /**
     * Resolves the resource id by name inside the application's package. An unknown name gives 0,
     * which is passed on.
     */
    public ScriptC_multilens_4_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "multilens_4_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_multilens_4_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    /**
     * Any element other than U8_4 on either side, or any shape difference, throws. A 1920x1080
     * input with a 1920x1080 cubemap output fails the faces comparison.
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
        // Runs kernel slot 1 with no user data and the caller's launch options.
        forEach(1, ain, aout, null, opt);
        return;
    }

    /**
     * Calls invokable slot 0 without an argument packet.
     */
    public void init() {
        invoke(0);
        return;
    }

    /**
     * Hands the mask to slot 1 as an object reference written by addObj.
     */
    public void setMask(Allocation mask) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addObj(mask);
        invoke(1, PaintIMG);
        return;
    }

    /**
     * Packs arg0 then arg1 as 32-bit ints into 8 bytes for slot 2. setParam3 to setParam6 repeat
     * this for slots 3 to 6.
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
