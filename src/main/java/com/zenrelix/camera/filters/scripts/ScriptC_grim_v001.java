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
 * The ScriptC class for the grim_v001 raw script resource.
 */
public class ScriptC_grim_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell. A 640x480
     * image therefore needs 1,228,800 bytes.
     */
    private Element pixelElement;

    /**
     * Resolves the raw resource "grim_v001" by name. getIdentifier returns 0 when the package has
     * no such resource.
     */
    public ScriptC_grim_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("grim_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Accepts a known resource ID directly, with no name lookup.
     */
    public ScriptC_grim_v001(RenderScript rs, Resources resources,
                             int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // Null options launch the kernel over every cell.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
        // Fails fast with RSRuntimeException instead of launching on an allocation of the wrong
        // element.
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
            // Every dimension, plus the face and mipmap flags, must be equal, since each output
            // cell is written from the input cell at the same place.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Kernel slot 0. This number is tied to the kernel order in the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Packs centreX as a 32-bit int (4 bytes) for invokable slot 0. The slot numbers in these
     * setters must keep matching the script's invokables.
     */
    public void setFirstValue(int centreX) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(centreX);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }

    public void setSecondValue(int centreY) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(centreY);
        // The index for the script is 1
        invoke(1, fp /* the pointer to the data itself */);
    }

    public void setThirdValue(int radius) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(radius);
        // The index for the script is 2
        invoke(2, fp /* the pointer to the data itself */);
    }

    public void setFourthValue(int width) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(width);
        // The index for the script is 3
        invoke(3, fp /* the pointer to the data itself */);
    }

    public void setFirstAndSecondValues(int className, int color) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        // 8 bytes: className first, then color. Reordering these calls changes what the script
        // receives.
        fp.addI32(className);
        fp.addI32(color);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * Slot 5 follows the pair setter at slot 4, so the method name does not match its slot
     * position.
     */
    public void setFifthValue(int fifth) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(fifth);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }
}
