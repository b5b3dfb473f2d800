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
 * The ScriptC class for the green_tea_v001 raw script resource.
 */
public class ScriptC_green_tea_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell, such as one
     * ARGB_8888 bitmap pixel.
     */
    private Element pixelElement;

    /**
     * Looks up the raw resource "green_tea_v001" in the application package. getIdentifier returns
     * 0 if no resource has that name.
     */
    public ScriptC_green_tea_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("green_tea_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Takes an already resolved resource ID and skips the name lookup.
     */
    public ScriptC_green_tea_v001(RenderScript rs, Resources resources,
                                  int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // Passing null launch options makes the kernel cover the whole allocation.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
        // The check runs before launch, so an allocation with the wrong element never reaches the
        // kernel.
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
            // Count, X, Y, Z, faces and mipmaps must all be equal, because input and output cells
            // are paired one to one.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Launches kernel slot 0, which must match the kernel's position in the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Copies one 32-bit int (4 bytes) into the script through invokable slot 0. Each setter's slot
     * number is bound to the compiled script and must stay with it.
     */
    public void setFirstValue(int red) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(red);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }

    public void setSecondValue(int green) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(green);
        // The index for the script is 1
        invoke(1, fp /* the pointer to the data itself */);
    }

    public void setThirdValue(int blue) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(blue);
        // The index for the script is 2
        invoke(2, fp /* the pointer to the data itself */);
    }

    public void setFourthValue(int intensity) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(intensity);
        // The index for the script is 3
        invoke(3, fp /* the pointer to the data itself */);
    }

    public void setFirstAndSecondValues(int color, int intensity) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        // Two 32-bit ints go into 8 bytes, color before intensity. The script reads them in that
        // same order.
        fp.addI32(color);
        fp.addI32(intensity);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * This setter uses slot 5, not the fifth slot by count, because slot 4 belongs to the pair
     * setter.
     */
    public void setFifthValue(int alpha) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(alpha);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }
}
