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
 * The ScriptC class for the hippie_v001 raw script resource.
 */
public class ScriptC_hippie_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell, or 4 bytes
     * per pixel.
     */
    private Element pixelElement;

    /**
     * Loads the raw resource "hippie_v001" by name from the application package. If it is absent,
     * getIdentifier gives 0.
     */
    public ScriptC_hippie_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("hippie_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Constructor for a caller that already holds the resource ID.
     */
    public ScriptC_hippie_v001(RenderScript rs, Resources resources,
                               int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // With no launch options, the kernel runs over the full allocation.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
        // Both allocations are checked before launch, so the kernel only ever sees U8_4 data.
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
            // Thrown when any of the six properties differ, because cells of ain and aout are
            // paired by position.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Kernel slot 0, which must agree with the kernel order in the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Sends offset as one 32-bit int (4 bytes) to invokable slot 0. Each slot number is fixed by
     * the script, so it must not be changed independently.
     */
    public void setFirstValue(int offset) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(offset);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }

    public void setSecondValue(int strength) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(strength);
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

    public void setFirstAndSecondValues(int offset, int strength) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        // offset and strength are packed in that order into 8 bytes. This matches the order the
        // script reads at slot 4.
        fp.addI32(offset);
        fp.addI32(strength);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * Slot 5 comes after the pair setter's slot 4, so the name and the slot do not line up.
     */
    public void setFifthValue(int fifth) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(fifth);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }

}
