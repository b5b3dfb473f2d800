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
 * The ScriptC class for the gem_v001 raw script resource.
 */
public class ScriptC_gem_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell, so a
     * 100x100 image holds 40,000 bytes.
     */
    private Element pixelElement;

    /**
     * Finds the compiled script by raw resource name in the application package. getIdentifier
     * returns 0 when no such resource exists.
     */
    public ScriptC_gem_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("gem_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Use this form when the resource ID is already known, which skips the name lookup.
     */
    public ScriptC_gem_v001(RenderScript rs, Resources resources,
                            int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // Null launch options run the kernel over every cell of the allocations.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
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
            // All six properties must match, because the kernel writes aout at the same
            // coordinates it reads from ain.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Kernel slot 0. This number must follow the kernel order in the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Each setter packs one 32-bit int (4 bytes) and calls the script's invokable at a fixed slot.
     * Slots 0 to 5 are set by the compiled script, so these numbers must not be moved between
     * methods.
     */
    public void setFirstValue(int first) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(first);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }

    public void setSecondValue(int second) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(second);
        // The index for the script is 1
        invoke(1, fp /* the pointer to the data itself */);
    }

    public void setThirdValue(int third) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(third);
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

    public void setFirstAndSecondValues(int centreX, int centreY) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        // Packs two 32-bit ints, 8 bytes in all, with centreX first and centreY second. Swapping
        // these calls swaps the values inside the script.
        fp.addI32(centreX);
        fp.addI32(centreY);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * The name does not follow slot order. This setter uses slot 5, after the pair setter at slot
     * 4.
     */
    public void setFifthValue(int fifth) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(fifth);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }
}
