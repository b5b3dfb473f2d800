/*
 * Loads a compiled RenderScript filter from a raw resource and drives it from Java. Six setters
 * pass packed integer arguments to the script's invokable functions at slots 0 to 5. applyFilter
 * validates input and output before running kernel slot 0 over every pixel.
 */
package com.zenrelix.camera.filters.scripts;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_peach_v001 extends ScriptC {
    private Element pixelElement;

    public ScriptC_peach_v001(RenderScript renderScript) {
        // The single-argument form looks up the raw resource peach_v001 by name, then delegates to
        // the constructor that takes an explicit id.
        this(renderScript, renderScript.getApplicationContext().getResources(), renderScript.getApplicationContext().getResources().getIdentifier("peach_v001", "raw", renderScript.getApplicationContext().getPackageName()));
    }

    public ScriptC_peach_v001(RenderScript renderScript, Resources resources, int i) {
        super(renderScript, resources, i);

        // Unsigned-byte element with four channels, created for this context and used only for the
        // compatibility checks in applyFilter.
        pixelElement = Element.U8_4(renderScript);
    }

    public void applyFilter(Allocation ain, Allocation aout) {
        applyFilter(ain, aout, null);
    }

    /**
     * Applies the same checks as the other wrappers, written as a positive test. The kernel runs
     * and the method returns only when both elements and all six shape properties match; every
     * other path throws.
     */
    public void applyFilter(Allocation ain, Allocation aout, LaunchOptions launchOptions) {
        if (!ain.getType().getElement().isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type type2 = ain.getType();
            Type type3 = aout.getType();
            if (type2.getCount() == type3.getCount() && type2.getX() == type3.getX() && type2.getY() == type3.getY() && type2.getZ() == type3.getZ() && type2.hasFaces() == type3.hasFaces() && type2.hasMipmaps() == type3.hasMipmaps()) {
                forEach(0, ain, aout, null, launchOptions);
                return;
            }
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
    }
    
    public void setIntensity(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        // Invokable slot 0, packed as one 32-bit int in a 4-byte FieldPacker.
        invoke(0, fieldPacker);
    }

    public void setWarmth(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        invoke(1, fieldPacker);
    }

    public void setFade(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        invoke(2, fieldPacker);
    }

    public void setGrain(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        invoke(3, fieldPacker);
    }

    public void setPeachOffset(int i, int i2) {
        // Packs i then i2 as consecutive 32-bit ints, so the buffer must be 8 bytes.
        FieldPacker fieldPacker = new FieldPacker(8);
        fieldPacker.addI32(i);
        fieldPacker.addI32(i2);
        invoke(4, fieldPacker);
    }

    public void setBorder(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        // The last invokable slot of this script, at index 5.
        invoke(5, fieldPacker);
    }
}
