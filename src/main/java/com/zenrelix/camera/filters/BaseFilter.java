/*
 * Base for filters that blend a drawable overlay into a RenderScript allocation in place. Each
 * instance builds a built-in blend script and a custom blend kernel from the shared RenderScript
 * context. createOverlay must run with the target allocation's type before apply, or apply does
 * nothing.
 */
package com.zenrelix.camera.filters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlend;
import android.renderscript.Type;

import com.zenrelix.App;
import com.zenrelix.camera.filters.scripts.ScriptC_blend_v001;
import com.zenrelix.camera.imaging.RenderScriptHolder;

public abstract class BaseFilter {
    private final int resourceId;
    private final int blendMode;
    private Allocation overlay;
    private final ScriptIntrinsicBlend blendIntrinsic;
    private final ScriptC_blend_v001 blendScript;
    
    public BaseFilter(int resourceId, int blendMode) {
        this.resourceId = resourceId;
        this.blendMode = blendMode;
        this.blendIntrinsic = ScriptIntrinsicBlend.create(RenderScriptHolder.getRenderScript(), Element.U8_4(RenderScriptHolder.getRenderScript())); 
        this.blendScript = new ScriptC_blend_v001(RenderScriptHolder.getRenderScript());
    }
    
    // Splits the class name into words before capital letters.
    public String getName() {
        String filterName = getClass().getSimpleName().replace("Effect", "");
        // Example: FilterBWEffect becomes FilterBW, and the lookahead needs a capital plus one
        // more character, so it splits before B but not before the final W, giving "Filter BW "
        // with its trailing space kept.
        String[] parts = filterName.split("(?=([A-Z].[a-z]?))");
        StringBuilder b = new StringBuilder();
        for (String part: parts) {
            b.append(part);
            b.append(" ");
        }
        
        return b.toString();
    }   
    
    public abstract int getPreviewIcon();
    
    public void createOverlay(Type t) {
        // A resource id of -1 means no overlay, so overlay stays null and apply leaves the input
        // untouched.
        if (resourceId != -1) {
            Bitmap bitmap = BaseFilter.loadScaledBitmap(resourceId, t.getX(), t.getY());
            overlay = Allocation.createTyped(RenderScriptHolder.getRenderScript(), t, Allocation.USAGE_SCRIPT | Allocation.USAGE_GRAPHICS_TEXTURE);
            // The allocation holds its own copy of the pixels, so the bitmap can be recycled right
            // after.
            overlay.copyFrom(bitmap);
            bitmap.recycle();
            blendScript.setOverlay(overlay);
        }
    }
    
    public void apply(Allocation aIn) {
        if (overlay != null) {
            // Modes 0 to 2 use the built-in blends with the overlay as source and aIn as
            // destination, writing into aIn; mode 3 runs the custom kernel on the overlay set in
            // createOverlay; any other mode does nothing.
            switch (blendMode) {
            case 0: 
                blendIntrinsic.forEachSrcAtop(overlay, aIn); 
                break;
            case 1:
                blendIntrinsic.forEachAdd(overlay, aIn);
                break;
            case 2:
                blendIntrinsic.forEachMultiply(overlay, aIn);
                break;
            case 3:
                blendScript.runKernel(aIn, aIn);
            }
        }
    }
    
    public int getResourceId() {
        return resourceId;
    }

    public static Bitmap loadScaledBitmap(int resourceId, int width, int height) {
        Matrix rotation = new Matrix();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image size is read on this pass; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(App.getAppContext().getResources(), resourceId, options);
        
        Bitmap b;
        // Landscape or square art for a portrait or square target is turned 90 degrees: for 1080
        // by 1920 it is stretched to 1080 by 1920, rotated to 1920 by 1080, then stretched back to
        // 1080 by 1920.
        if (options.outWidth >= options.outHeight && width <= height) {
            Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.getAppContext().getResources(), resourceId), width, height, true);
            rotation.postRotate(90);
            b = Bitmap.createBitmap(resized, 0, 0, width, height, rotation, true);
            b = Bitmap.createScaledBitmap(b, width, height, true);
        } else {
            b = BitmapFactory.decodeResource(App.getAppContext().getResources(), resourceId);
            b = Bitmap.createScaledBitmap(b, width, height, false);
        }
        
        return b;
    }

}
