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
 * The ScriptC class for the lipstick_v001 raw script resource.
 */
public class ScriptC_lipstick_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell. A 200x100
     * image holds 80,000 bytes.
     */
    private Element pixelElement;

    /**
     * Looks up the raw resource "lipstick_v001" by name. getIdentifier returns 0 if the package
     * lacks it.
     */
    public ScriptC_lipstick_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("lipstick_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Takes a resolved resource ID and skips the lookup.
     */
    public ScriptC_lipstick_v001(RenderScript rs, Resources resources,
                                 int resourceID) {
        super(rs, resources, resourceID);
        Element e;

        // Compute Element for pixelElement
        e = Element.U8_4(rs);
        pixelElement = e;
    }

    // Run the RenderScript kernel
    public void runKernel(Allocation ain, Allocation aout) {
        // Without launch options, every cell is processed.
        runKernelWithOptions(ain, aout, null);
    }

    // The same as runKernel, but allows launch options
    public void runKernelWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Verify element type of ain
        Type t0 = ain.getType();
        // A wrong element type throws before launch, so the kernel never receives it.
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
            // The six properties must be equal, because each output cell comes from the input cell
            // at the same position.
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Kernel slot 0. It must match the kernel order in the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * In this script, intensity goes to slot 0 and the colour channels go to slots 1 to 3. Each
     * value is packed as one 32-bit int (4 bytes).
     */
    public void setFirstValue(int intensity) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(intensity);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }

    public void setSecondValue(int red) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(red);
        // The index for the script is 1
        invoke(1, fp /* the pointer to the data itself */);
    }

    public void setThirdValue(int green) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(green);
        // The index for the script is 2
        invoke(2, fp /* the pointer to the data itself */);
    }

    public void setFourthValue(int blue) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(blue);
        // The index for the script is 3
        invoke(3, fp /* the pointer to the data itself */);
    }

    public void setFirstAndSecondValues(int intensity, int color) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(8);
        // 8 bytes: intensity first, color second. This order must match the script's slot 4
        // parameters.
        fp.addI32(intensity);
        fp.addI32(color);
        // The index for the script is 4
        invoke(4, fp /* the pointer to the data itself */);
    }

    /**
     * Slot 5 follows the pair setter's slot 4, so the name is out of step with the slot.
     */
    public void setFifthValue(int fifth) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(fifth);
        // The index for the script is 5
        invoke(5, fp /* the pointer to the data itself */);
    }

}
