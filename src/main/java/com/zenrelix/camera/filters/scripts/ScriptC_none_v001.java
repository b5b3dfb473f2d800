/*
 * Loads a compiled RenderScript filter from a raw resource and exposes its kernel and parameters
 * to Java. setAllocationVar binds an Allocation to the script's global variable slot 0. The int
 * setters call invokable functions 1 to 4 with packed arguments. applyFilter validates a
 * four-channel byte input and output of identical shape, then launches kernel slot 0.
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

public class ScriptC_none_v001 extends ScriptC {
    private Element allocationElement;
    private Allocation allocationVar;
    private Element pixelElement;

 public ScriptC_none_v001 (RenderScript renderScript) {
        // Resolves the raw resource named none_v001 in the app package; getIdentifier yields 0 if
        // it is absent.
        this(renderScript, renderScript.getApplicationContext().getResources(), renderScript.getApplicationContext().getResources().getIdentifier("none_v001", "raw", renderScript.getApplicationContext().getPackageName()));
    }
    public ScriptC_none_v001(RenderScript renderScript, Resources resources, int i) {
        super(renderScript, resources, i);
        this.allocationElement = Element.ALLOCATION(renderScript);
    pixelElement = Element.U8_4(renderScript);
    }

    /**
     * Synchronized so that concurrent callers on one instance cannot interleave the setVar call
     * with the update of the cached reference.
     */
    public synchronized void setAllocationVar(Allocation allocation) {
        // Global variable slots and invokable function slots are numbered separately, so variable
        // slot 0 here does not collide with the invoke indices the setters use.
        setVar(0, allocation);
        this.allocationVar = allocation;
    }
    public void applyFilter(Allocation ain, Allocation aout) {
        applyFilter(ain, aout, null);
    }

    public void applyFilter(Allocation ain, Allocation aout, Script.LaunchOptions launchOptions) {
        if (!ain.getType().getElement().isCompatible(this.pixelElement)) {
        	throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.pixelElement)) {
        	throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type type = ain.getType();
            Type type2 = aout.getType();
            // Compares element count, the X, Y and Z sizes, faces and mipmaps; a 100x50 input with
            // a 50x100 output throws here.
            if (type.getCount() != type2.getCount() || type.getX() != type2.getX() || type.getY() != type2.getY() || type.getZ() != type2.getZ() || type.hasFaces() != type2.hasFaces() || type.hasMipmaps() != type2.hasMipmaps()) {
            	throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            } else {
                forEach(0, ain, aout, null, launchOptions);
            }
        }
    }

    public void setLevel(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        // Invokable slot 1; these literal indices must follow the function order in the compiled
        // script.
        invoke(1, fieldPacker);
    }

    public void setStrength(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        invoke(2, fieldPacker);
    }

    public void setOffset(int i, int i2) {
        // Two 32-bit ints fill the 8 bytes, i first and i2 second, in the order the script reads
        // them.
        FieldPacker fieldPacker = new FieldPacker(8);
        fieldPacker.addI32(i);
        fieldPacker.addI32(i2);
        invoke(3, fieldPacker);
    }

    public void setTint(int i) {
        FieldPacker fieldPacker = new FieldPacker(4);
        fieldPacker.addI32(i);
        invoke(4, fieldPacker);
    }
}
