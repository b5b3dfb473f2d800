package com.zenrelix.camera.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.filters.effects.EffectVignetteIndigo;
import com.zenrelix.camera.filters.scripts.FilterMultiLens0;
import com.zenrelix.camera.filters.scripts.FilterNone;
import com.zenrelix.camera.filters.scripts.FilterShadow;
import com.zenrelix.camera.filters.scripts.ScriptC_blend_v001;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.selfie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    @Test
    public void categoryPositionsMapToGlobalIds() {
        FilterCategory selfie = FilterCategory.getDefaultFilterCategory();
        assertTrue(selfie.getFilter(selfie.getIndex(1)) instanceof FilterShadow);
        assertTrue(FilterCategories.createFilter(20) instanceof FilterNone);
        FilterCategory vignette = FilterCategory.getDefaultEffectCategory();
        assertTrue(vignette.getEffect(vignette.getIndex(1)) instanceof EffectVignetteIndigo);
    }

    @Test
    public void stateClampsAtEitherEndWithoutWrapping() {
        FilterState state = new FilterState();
        state.setPrimaryEffects(FilterCategory.getFilterCategories()[2]);
        state.setPrimaryIndex(99);
        state.nextPrimaryIndex();
        assertEquals(5, state.getPrimaryIndex());
        assertEquals(27, state.getPrimaryValue());
        state.setPrimaryIndex(-3);
        state.previousPrimaryIndex();
        assertEquals(0, state.getPrimaryIndex());
    }

    @Test
    public void wrapperRejectsOtherElementOrSize() {
        RenderScript rs = RenderScriptHolder.getRenderScript();
        ScriptC_blend_v001 script = new ScriptC_blend_v001(rs);
        Allocation in = Allocation.createTyped(rs, Type.createXY(rs, Element.U8_4(rs), 4, 3));
        script.runKernel(in, Allocation.createTyped(rs, in.getType()));
        for (Type other : new Type[] {Type.createXY(rs, Element.U8_4(rs), 3, 4), Type.createXY(rs, Element.U8(rs), 4, 3)}) {
            try {
                script.runKernel(in, Allocation.createTyped(rs, other));
                fail();
            } catch (RSRuntimeException expected) {
            }
        }
    }

    @Test
    public void maskScalesToTheTargetEitherWayRound() {
        Bitmap portrait = BaseFilter.loadScaledBitmap(R.drawable.mask_quad, 6, 8);
        Bitmap landscape = BaseFilter.loadScaledBitmap(R.drawable.mask_quad, 8, 6);
        assertEquals(6, portrait.getWidth());
        assertEquals(8, portrait.getHeight());
        assertEquals(8, landscape.getWidth());
        assertEquals(6, landscape.getHeight());
    }

    @Test
    public void multiLensIgnoresDetectionWithoutInputOrFaces() {
        // With neither input nor faces, detection sets no lens parameters and reads no face: it must not throw.
        new FilterMultiLens0().onFacesDetected(new DetectedFace[0]);
    }
}
