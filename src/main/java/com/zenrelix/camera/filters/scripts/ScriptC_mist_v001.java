/*
 * Runs a compiled RenderScript kernel, loaded from the raw resource mist_v001, over pairs of RGBA
 * byte allocations. Integer settings reach the script through the setParam methods, and each
 * method packs its arguments and calls the invokable function whose slot number it carries. filter
 * rejects allocations that are not U8_4 or whose shapes differ, then launches kernel slot 0 with
 * the caller's launch options.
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

public class ScriptC_mist_v001 extends ScriptC {
    private Element pixelElement;

    /**
     * Resolves the raw resource by name inside the application's package. A missing name yields id
     * 0, which is passed on as is.
     */
    public ScriptC_mist_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "mist_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    /**
     * Keeps the four-unsigned-byte element that filter compares both allocations against.
     */
    public ScriptC_mist_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    /**
     * Checks both element types first and then every shape field, so a float input fails on the
     * type check even if its size matches.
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
        // The null argument supplies no user data to the kernel, and a null opt covers every cell.
        forEach(0, ain, aout, null, opt);
        return;
    }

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
     * Two ints go into one 8-byte packet, arg0 then arg1, for invokable slot 4. The remaining
     * setters each send a single 4-byte int.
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
