/*
 * Wraps the RenderScript program in the raw resource saturation_v001. The float setter passes one
 * value into the script, and filter runs the kernel over a pair of same-shaped U8_4 allocations.
 * Unlike the multilens and popart wrappers, this one has no init call, and its kernel sits at slot
 * 0 rather than slot 1.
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
 * Wrapper for the saturation_v001 script: one pixel kernel and one float setter at slot 0.
 */
public class ScriptC_saturation_v001 extends ScriptC {
    private Element pixelElement;

    public ScriptC_saturation_v001(RenderScript rs) {
        this(rs,
                rs.getApplicationContext().getResources(),
                rs.getApplicationContext().getResources().getIdentifier(
                        "saturation_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_saturation_v001(RenderScript rs, Resources resources, int id) {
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
        if ((t0.getCount() != t1.getCount()) || (t0.getX() != t1.getX()) ||
                (t0.getY() != t1.getY()) || (t0.getZ() != t1.getZ()) ||
                (t0.hasFaces() != t1.hasFaces()) ||
                (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // This is kernel slot 0. Invokable slot 0 below belongs to a separate index space, so the
        // two zeros do not clash.
        forEach(0, ain, aout, null, opt);
        return;
    }

    /**
     * Packs arg0 as one 32-bit float of 4 bytes and sends it to invokable slot 0. The value is not
     * kept on the Java side.
     */
    public void setSaturation(float arg0) {
        FieldPacker PaintIMG = new FieldPacker(4);
        PaintIMG.addF32(arg0);
        invoke(0, PaintIMG);
        return;
    }

}
