/*
 * Loads a compiled RenderScript filter from a raw resource and runs its kernel at slot 1 over an
 * input and output of the same shape. Setters pass ints, pairs of floats and Allocation references
 * to invokable functions at slots 0 to 7. setMaskAllocation and setFlowAllocation send allocation
 * references through the invoke path rather than through setVar. All parameters and the launch are
 * issued on one RenderScript context.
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

public class ScriptC_smudge_v001 extends ScriptC {
    /**
     * Element used by applyFilter to require four unsigned 8-bit channels in both allocations.
     */
    private Element pixelElement;

    public ScriptC_smudge_v001(RenderScript rs) {
        // Resolves the smudge_v001 raw resource by name and passes its id to the loading
        // constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier("smudge_v001", "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_smudge_v001(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        pixelElement = Element.U8_4(rs);
    }

    public void applyFilter(Allocation ain, Allocation aout) {
        applyFilter(ain, aout, null);
    }

    /**
     * Same element and shape checks as the other filters; only the kernel slot differs.
     */
    public void applyFilter(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        if ((t0.getCount() != t1.getCount())
            || (t0.getX() != t1.getX())
            || (t0.getY() != t1.getY())
            || (t0.getZ() != t1.getZ())
            || (t0.hasFaces() != t1.hasFaces())
            || (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Launches kernel slot 1 rather than 0, so the script must define a kernel at that slot.
        forEach(1, ain, aout, null, sc);
    }

    private final static int mExportVarIdx_maskAllocation = 0;
    public void setMaskAllocation(Allocation v) {
        // addObj packs a reference to the allocation, not its contents: 32 bytes on a 64-bit
        // runtime, 4 on a 32-bit one.
        FieldPacker fp = new FieldPacker(32);
        fp.addObj(v);
        invoke(mExportVarIdx_maskAllocation, fp);
    }

    private final static int mExportVarIdx_flow_allocation = 1;
    public void setFlowAllocation(Allocation v) {
        // Packs an allocation reference the same way as setMaskAllocation, using the same 32-byte
        // buffer.
        FieldPacker fp = new FieldPacker(32);
        fp.addObj(v);
        invoke(mExportVarIdx_flow_allocation, fp);
    }

    private final static int mExportVarIdx_radius = 2;
    public void setRadius(int v) {
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_radius, fp);
    }

    private final static int mExportVarIdx_mEffectSmudgeSteps = 3;
    /**
     * The brush size, in pixels of the input, is the number of steps the smudge runs over.
     */
    public void setBrushSize(int v) {
        // Passed as one 32-bit int at invokable slot 3.
        FieldPacker fp = new FieldPacker(4);
        fp.addI32(v);
        invoke(mExportVarIdx_mEffectSmudgeSteps, fp);
    }

    private final static int mExportVarIdx_mEffectSmudgeOffset = 4;
    public void setSmudgeOffset(int v_x, int v_y) {
        FieldPacker fp = new FieldPacker(8);
        fp.addI32(v_x);
        fp.addI32(v_y);
        invoke(mExportVarIdx_mEffectSmudgeOffset, fp);
    }

    private final static int mExportVarIdx_direction = 5;
    public void setDirection(float v_x, float v_y) {
        // Two 32-bit floats, x then y, in 8 bytes, unlike the int pairs in setSmudgeOffset.
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v_x);
        fp.addF32(v_y);
        invoke(mExportVarIdx_direction, fp);
    }

    private final static int mExportVarIdx_velocity = 6;
    public void setVelocity(float v_x, float v_y) {
        // Same float-pair layout as setDirection, sent to slot 7's neighbour at index 6.
        FieldPacker fp = new FieldPacker(8);
        fp.addF32(v_x);
        fp.addF32(v_y);
        invoke(mExportVarIdx_velocity, fp);
    }

    private final static int mExportVarIdx_strength = 7;
    public void setStrength(float v) {
        FieldPacker fp = new FieldPacker(4);
        // A single 32-bit float, the only scalar float parameter in this script.
        fp.addF32(v);
        invoke(mExportVarIdx_strength, fp);
    }
}
