/*
 * Runs the RenderScript program compiled into the raw resource monday_v001 as an image filter on
 * RGBA byte allocations. The setters forward integer values to the script's invokable functions at
 * slots 0 to 5, and filter checks the two allocations and then launches kernel slot 0 from input
 * to output. Because the settings are sent through invoke, their effect depends on the script side
 * and not on any field of this class.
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

public class ScriptC_monday_v001 extends ScriptC {
    private Element intElement;
    private Element pixelElement;

    /**
     * Finds the resource id by name in the application's own package. If no raw resource has that
     * name, getIdentifier gives 0 and that id is passed on.
     */
    public ScriptC_monday_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "monday_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_monday_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        intElement = Element.I32(rs);
        pixelElement = Element.U8_4(rs);
    }

    public void filter(Allocation ain, Allocation aout) {
        filter(ain, aout, null);
    }

    /**
     * Requires matching U8_4 elements and equal count, X, Y, Z, faces and mipmaps. An 800x600
     * input with an 800x601 output fails the Y check and throws.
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
        // Launches kernel slot 0 with no user data. opt may limit the cells it covers.
        forEach(0, ain, aout, null, opt);
        return;
    }

    /**
     * Packs one int into a 4-byte buffer and invokes slot 0. Slots 1, 2, 3 and 5 work the same
     * way.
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
     * The only two-argument setter here: it sends 8 bytes to slot 4, arg0 first.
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
