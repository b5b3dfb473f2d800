/*
 * Runs the RenderScript program from the raw resource mosaic_v001 over RGBA byte allocations, and
 * gives the script a mask allocation and integer settings. setMask sends an allocation handle to
 * invokable slot 0, and setParam1 to setParam6 send ints to slots 1 to 6, with slot 5 taking two
 * values. filter validates the element type and shape of both allocations, then launches kernel
 * slot 0 from input to output.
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

public class ScriptC_mosaic_v001 extends ScriptC {
    private Element intElement;
    private Element pixelElement;
    private int level = 0;

    /**
     * Resolves the resource by name within the application's package. A missing name becomes id 0
     * for the loading constructor.
     */
    public ScriptC_mosaic_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "mosaic_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_mosaic_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        intElement = Element.I32(rs);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    /**
     * Both allocations must be U8_4 and the same shape. For example, a 1024x768 input against a
     * 1024x768 output with mipmaps fails the mipmap comparison and throws.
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
        // Kernel slot 0 runs with no user data, using opt if one is given.
        forEach(0, ain, aout, null, opt);
        return;
    }

    /**
     * Packs the mask as an object reference with addObj rather than as pixel data, and sends it to
     * invokable slot 0.
     */
    public void setMask(Allocation mask) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addObj(mask);
        invoke(0, PaintIMG);
        return;
    }

    /**
     * Sends one 32-bit int to invokable slot 1. Slots 2, 3, 4 and 6 use the same 4-byte shape.
     */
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

    public void setParam4(int arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addI32(arg0);
        invoke(4, PaintIMG);
        return;
    }

    /**
     * Slot 5 receives two ints packed into 8 bytes, with arg0 written before arg1.
     */
    public void setParam5(int arg0, int arg1) {
        FieldPacker PaintIMG = new FieldPacker(8);
        PaintIMG.addI32(arg0);
        PaintIMG.addI32(arg1);
        invoke(5, PaintIMG);
        return;
    }

    public void setParam6(int arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addI32(arg0);
        invoke(6, PaintIMG);
        return;
    }

}
