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
 * The ScriptC class for the liquify_v001 raw script resource.
 */
public class ScriptC_liquify_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell, or 4 bytes
     * per pixel.
     */
    private Element pixelElement;

    /**
     * Finds the raw resource "liquify_v001" in the application package. getIdentifier returns 0
     * when it does not exist.
     */
    public ScriptC_liquify_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("liquify_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Use this constructor when the resource ID is already resolved.
     */
    public ScriptC_liquify_v001(RenderScript rs, Resources resources,
                                int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // Null launch options run the kernel over the whole allocation.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
        // Rejected before launch so the kernel only receives U8_4 allocations.
        if (!t0.getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Verify element type of aout
        Type t1 = aout.getType();
        if (!t1.getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }

        // Verify ain and aout have the same dimensions
        if ((t0.getCount() != t1.getCount()) || (t0.getX() != t1.getX()) || (t0.getY() != t1.getY()) ||
                (t0.getZ() != t1.getZ()) || (t0.hasFaces()  != t1.hasFaces()) || (t0.hasMipmaps() != t1.hasMipmaps())) {
            // Count, X, Y, Z, faces and mipmaps must all agree, because output cells are paired
            // with input cells by position.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Unlike the other filters, this launches kernel slot 1, not 0. The number must match the
        // kernel's position in the compiled script.
        forEach(1, ain, aout, null, sc);
    }

    /**
     * Passes the allocation itself, not its contents, to invokable slot 0. The allocation passed
     * to slot 0 is named dst, and the one passed to slot 1 is named src.
     */
    public void setFirstAllocation(Allocation dst) {
        // We will copy the value to the script's memory. An object takes 32 bytes on a 64-bit
        // runtime and 4 on a 32-bit one.
        FieldPacker fp = new FieldPacker(32);
        fp.addObj(dst);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }

    public void setSecondAllocation(Allocation src) {
        // We will copy the value to the script's memory. An object takes 32 bytes on a 64-bit
        // runtime and 4 on a 32-bit one.
        FieldPacker fp = new FieldPacker(32);
        fp.addObj(src);
        // The index for the script is 1
        invoke(1, fp /* the pointer to the data itself */);
    }

    /**
     * Integer setters start at slot 2 because slots 0 and 1 take allocations, so this method name
     * does not match its slot number.
     */
    public void setFirstValue(int width) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(width);
        // The index for the script is 2
        invoke(2, fp /* the pointer to the data itself */);
    }

    public void setSecondValue(int height) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(height);
        // The index for the script is 3
        invoke(3, fp /* the pointer to the data itself */);
    }

    public void setFirstAndSecondValues(int width, int height) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        // width, then height, as two 32-bit ints in 8 bytes, sent through slot 4. This is a
        // separate call from the single-value setters at slots 2 and 3.
        fp.addI32(width);
        fp.addI32(height);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * Two 32-bit floats in 8 bytes, x first and y second. This goes to slot 5, and the second pair
     * goes to slot 6.
     */
    public void setFirstFloatPair(float x, float y) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(x);
        fp.addF32(y);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }

    public void setSecondFloatPair(float x, float y) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(x);
        fp.addF32(y);
        // The index for the script is 6
        invoke(6, fp /* the pointer to the data itself */);
    }

    /**
     * radius is packed as one 32-bit float (4 bytes) for slot 7, the last invokable used here.
     */
    public void setFloatValue(float radius) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addF32(radius);
        // The index for the script is 7
        invoke(7, fp /* the pointer to the data itself */);
    }
}
