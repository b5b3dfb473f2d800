/*
 * Java binding for the compiled blueberry_v001 RenderScript script. It loads the script from a raw
 * resource, checks both allocations for the four-byte pixel format and matching shape, and
 * launches the single kernel. Settings reach invokable functions by slot number. Nothing is cached
 * in Java; each setter invokes right away, so the script receives values in call order.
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

public class ScriptC_blueberry_v001
        extends ScriptC
{
    private Element pixelElement;

    public ScriptC_blueberry_v001(RenderScript rs)
    {
        // Resolves the raw resource blueberry_v001 in the app's own package and forwards it to the
        // three-argument constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("blueberry_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_blueberry_v001(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
        // U8_4, four unsigned bytes per element, is what both kernel allocations must be
        // compatible with.
        pixelElement = Element.U8_4(rs);
    }

    public void runKernel(Allocation ain, Allocation aout)
    {
        runKernel(ain, aout, null);
    }

    public void runKernel(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
        // An incompatible input or output allocation throws an RSRuntimeException, and no launch
        // happens.
        if (!ain.getType().getElement().isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Count, each dimension, faces and mipmaps must match between input and output.
        if ((t0.getCount() != t1.getCount()) || (t0.getX() != t1.getX()) || (t0.getY() != t1.getY()) || (t0.getZ() != t1.getZ()) || (t0.hasFaces() != t1.hasFaces()) || (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Launches kernel slot 0 without user data. A null LaunchOptions, as the shorter overload
        // passes, covers the full allocation.
        forEach(0, ain, aout, null, sc);
    }

    public void setLevel(int v)
    {
        // Single-value setters send one 32-bit int in a 4-byte packer to slots 0 to 3 and 5, in
        // the order level, threshold, amount, mix and bias. These must match the script's exports.
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(0, fp);
    }

    public void setThreshold(int v)
    {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(1, fp);
    }

    public void setAmount(int v)
    {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(2, fp);
    }

    public void setMix(int v)
    {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(3, fp);
    }

    public void setDimensions(int first, int second)
    {
        // Two ints, first then second, are packed into eight bytes for slot 4.
        FieldPacker fp = new FieldPacker(8);

        fp.addI32(first);
        fp.addI32(second);
        invoke(4, fp);
    }

    public void setBias(int v)
    {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(5, fp);
    }
}
