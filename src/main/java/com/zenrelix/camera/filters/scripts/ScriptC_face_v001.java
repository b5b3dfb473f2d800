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
 * The ScriptC class for the face_v001 raw script resource.
 */
public class ScriptC_face_v001 extends ScriptC {
    /**
     * Element that both allocations must match: four unsigned 8-bit channels per cell.
     */
    private Element pixelElement;

    /**
     * Finds the compiled script by raw resource name in the application package. getIdentifier
     * returns 0 when no such resource exists.
     */
    public ScriptC_face_v001(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs
                .getApplicationContext()
                .getResources()
                .getIdentifier("face_v001", "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    /**
     * Use this form when the resource ID is already known, which skips the name lookup.
     */
    public ScriptC_face_v001(RenderScript rs, Resources resources,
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
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Kernel slot 0. This number must follow the kernel order in the compiled script.
        forEach(0, ain, aout, null, sc);
    }

    /**
     * Twelve 32-bit floats (48 bytes) for slot 0: mouth x, y; left eye x, y; right eye x, y; bounds
     * left, top, bottom, right; centre x, y. All -1 means no face.
     */
    public void setFaceCoordinates(float mouthX, float mouthY, float leftEyeX, float leftEyeY,
                                   float rightEyeX, float rightEyeY, float left, float top,
                                   float bottom, float right, float centreX, float centreY) {
        // We will copy the value to the script's memory
        FieldPacker fp = new FieldPacker(48);
        fp.addF32(mouthX);
        fp.addF32(mouthY);
        fp.addF32(leftEyeX);
        fp.addF32(leftEyeY);
        fp.addF32(rightEyeX);
        fp.addF32(rightEyeY);
        fp.addF32(left);
        fp.addF32(top);
        fp.addF32(bottom);
        fp.addF32(right);
        fp.addF32(centreX);
        fp.addF32(centreY);
        // The index for the script is 0
        invoke(0, fp /* the pointer to the data itself */);
    }
}
