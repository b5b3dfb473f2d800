/*
 * Loads a compiled RenderScript filter from a raw resource and exposes it to Java. Six setters
 * call the script's invokable functions at slots 0 to 5 with ints packed into FieldPackers.
 * applyFilter verifies both allocations against a four-channel unsigned-byte element and against
 * each other's shape, then runs kernel slot 0 from input to output.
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

public class ScriptC_shadow_v001 extends ScriptC {
    /**
     * Four-channel unsigned-byte element for this context, the only element the filter accepts.
     */
    private Element pixelElement;

    public ScriptC_shadow_v001(RenderScript rs) {
        // Looks up shadow_v001 in the raw resources of the application's package and chains to the
        // explicit-id constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("shadow_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_shadow_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void applyFilter(Allocation ain, Allocation aout) {
        applyFilter(ain, aout, null);
    }

    /**
     * Checks element types before dimensions, so a wrong element is reported even when the sizes
     * agree.
     */
    public void applyFilter(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Compares the shape properties in order; the first mismatch throws and nothing is
        // launched.
        if ((t0.getCount() != t1.getCount())
            || (t0.getX() != t1.getX())
            || (t0.getY() != t1.getY())
            || (t0.getZ() != t1.getZ())
            || (t0.hasFaces() != t1.hasFaces())
            || (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Slot index of the invokable function; reordering the script's functions requires updating
     * these constants.
     */
    private final static int mExportVarIdx_shadow_size = 0;
    public void setShadowSize(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_shadow_size, fp);
    }

    private final static int mExportVarIdx_shadow_opacity = 1;
    public void setShadowOpacity(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_shadow_opacity, fp);
    }

    private final static int mExportVarIdx_shadow_blur = 2;
    public void setShadowBlur(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_shadow_blur, fp);
    }

    private final static int mExportVarIdx_shadow_offset = 3;
    /**
     * Takes a single int, unlike setShadowCenter, so its packer is 4 bytes.
     */
    public void setShadowOffset(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_shadow_offset, fp);
    }

    private final static int mExportVarIdx_shadowCenter = 4;
    public void setShadowCenter(int v_x, int v_y) {
        // Two ints, x then y, in 8 bytes.
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_x);
        fp.addI32(v_y);
        invoke(mExportVarIdx_shadowCenter, fp);
    }

    private final static int mExportVarIdx_shadow_tint = 5;
    public void setShadowTint(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_shadow_tint, fp);
    }
}
