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
 * The ScriptC class for the lavender_v001 raw script resource.
 */
public class ScriptC_lavender_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell, or 4 bytes
     * for each pixel.
     */
    private Element pixelElement;

    /**
     * Resolves "lavender_v001" as a raw resource of the application package. getIdentifier yields
     * 0 when it is not found.
     */
    public ScriptC_lavender_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("lavender_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * For callers that already have the resource ID.
     */
    public ScriptC_lavender_v001(RenderScript rs, Resources resources,
                                 int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // Null launch options cover the entire allocation.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
        // Checked before launch so that only U8_4 allocations reach the kernel.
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
            // Any difference in count, X, Y, Z, faces or mipmaps throws, since input and output
            // cells correspond one to one.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Kernel slot 0, which must follow the kernel order in the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Packs red as one 32-bit int (4 bytes) into invokable slot 0. The slot numbers are fixed by
     * the compiled script and must not be moved between methods.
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
        // color, then intensity, in 8 bytes. The script reads them in this order.
        fp.addI32(color);
        fp.addI32(intensity);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * Uses slot 5, since the pair setter holds slot 4, so the name does not match the slot's
     * position.
     */
    public void setFifthValue(int alpha) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(alpha);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }
}
