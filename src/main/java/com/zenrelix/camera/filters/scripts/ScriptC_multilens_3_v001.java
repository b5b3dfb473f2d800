/*
 * Runs the RenderScript program from the raw resource multilens_3_v001 as a filter over RGBA byte
 * allocations. It has fewer settings than the other multilens scripts: an argument-free init at
 * invokable slot 0, a mask at slot 1, and int pairs at slots 2 to 4. filter validates the element
 * type and shape of the input and output, then launches kernel slot 1.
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

public class ScriptC_multilens_3_v001 extends ScriptC {
    private Element allocationElement;
    private Element pixelElement;

    /**
     * Resolves the raw resource by name in the application's package. A missing name yields id 0.
     */
    public ScriptC_multilens_3_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "multilens_3_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_multilens_3_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    /**
     * Both allocations must carry U8_4 elements and match in count, every dimension, faces and
     * mipmaps, or an RSRuntimeException is thrown before any launch.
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
        // The kernel is at slot 1, not 0. A null opt processes every cell.
        forEach(1, ain, aout, null, opt);
        return;
    }

    /**
     * Invokes slot 0 with no packed arguments.
     */
    public void init() {
        invoke(0);
        return;
    }

    /**
     * Passes the mask allocation to slot 1 as an object reference.
     */
    public void setMask(Allocation mask) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addObj(mask);
        invoke(1, PaintIMG);
        return;
    }

    /**
     * Two ints in an 8-byte packet for slot 2, arg0 first. setParam3 and setParam4 do the same for
     * slots 3 and 4.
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

}
