/*
 * Runs the RenderScript program from the raw resource navy_v001 as a per-cell filter over RGBA
 * byte allocations. Integer settings go to invokable slots 0 to 5 through the setParam methods,
 * and slot 4 is the only one that takes a pair. filter guards the launch by checking the element
 * type and shape of both allocations, then runs kernel slot 0 from input to output.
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

public class ScriptC_navy_v001 extends ScriptC {
    private Element pixelElement;

    /**
     * Looks the raw resource up by name in the application's own package. A missing name resolves
     * to id 0.
     */
    public ScriptC_navy_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "navy_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_navy_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    /**
     * Both allocations must be U8_4 and agree in count, X, Y, Z, faces and mipmaps. A 500x500
     * input with a 500x499 output throws on Y.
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
        // Kernel slot 0 runs with no user data, and opt may narrow the cells it covers.
        forEach(0, ain, aout, null, opt);
        return;
    }

    /**
     * Sends one 32-bit int in a 4-byte packet to slot 0. Slots 1, 2, 3 and 5 follow the same
     * pattern.
     */
    public void setParam0(int arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addI32(arg0);
        invoke(0, PaintIMG);
        return;
    }

    public void setParam1(int arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addI32(arg0);
        invoke(1, PaintIMG);
        return;
    }

    public void setParam2(int arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addI32(arg0);
        invoke(2, PaintIMG);
        return;
    }

    public void setParam3(int arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addI32(arg0);
        invoke(3, PaintIMG);
        return;
    }

    /**
     * Packs two ints into 8 bytes, arg0 first, for invokable slot 4.
     */
    public void setParam4(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(4, PaintIMG);
        return;
    }

    public void setParam5(int arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addI32(arg0);
        invoke(5, PaintIMG);
        return;
    }

}
