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
 * The ScriptC class for the indigo_v001 raw script resource.
 */
public class ScriptC_indigo_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell. For
     * example, 1920x1080 needs 8,294,400 bytes.
     */
    private Element pixelElement;

    /**
     * Finds "indigo_v001" among the raw resources of the application package. getIdentifier
     * returns 0 if it is missing.
     */
    public ScriptC_indigo_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("indigo_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Skips the name lookup when the resource ID is supplied.
     */
    public ScriptC_indigo_v001(RenderScript rs, Resources resources,
                               int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // Null launch options process every cell of the allocations.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
        // Stops here with RSRuntimeException rather than launching on an allocation whose element
        // is not U8_4.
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
            // All six properties must match, because the kernel reads and writes the same
            // coordinates in both allocations.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Kernel slot 0. Keep this in step with the kernel order of the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Packs r as a single 32-bit int (4 bytes) for invokable slot 0. Slots 0 to 5 are defined by
     * the script, and these numbers must keep matching them.
     */
    public void setFirstValue(int r) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(r);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }

    public void setSecondValue(int g) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(g);
        // The index for the script is 1
        invoke(1, fp /* the pointer to the data itself */);
    }

    public void setThirdValue(int b) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(b);
        // The index for the script is 2
        invoke(2, fp /* the pointer to the data itself */);
    }

    public void setFourthValue(int fourth) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(fourth);
        // The index for the script is 3
        invoke(3, fp /* the pointer to the data itself */);
    }

    public void setFirstAndSecondValues(int y, int color) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        // Two ints in 8 bytes, y first and color second. Swapping these calls swaps them in the
        // script.
        fp.addI32(y);
        fp.addI32(color);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * Slot 5, after the pair setter's slot 4, so the name does not reflect the slot order.
     */
    public void setFifthValue(int fifth) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(fifth);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }
}
