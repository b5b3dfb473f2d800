/*
 * Checks lower-level filter rules under Robolectric: how category positions map to global ids and
 * filter classes, that FilterState clamps its index at both ends, that a generated script wrapper
 * rejects an output of another type, how masks scale, that filters of one class take a shared lock
 * in turn, that allocations reach scripts as 64-bit references, and that multi-lens face detection
 * copes with no input.
 */
package com.zenrelix.camera.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.zenrelix.camera.filters.scripts.FilterLiquify;
import com.zenrelix.camera.filters.scripts.FilterMultiLens0;
import com.zenrelix.camera.filters.scripts.FilterNone;
import com.zenrelix.camera.filters.scripts.FilterShadow;
import com.zenrelix.camera.filters.scripts.FilterSmudge;
import com.zenrelix.camera.filters.scripts.ScriptC_blend_v001;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.host.RenderScriptShadow;
import com.zenrelix.selfie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    @Test
    public void categoryPositionsMapToGlobalIds() {
        // Position 1 of the default filter category is a FilterShadow, global id 20 builds a
        // FilterNone, and position 1 of the default effect category is an EffectVignetteIndigo.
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
        // From 99, next clamps to 5, the last position of this category, whose id is 27.
        state.nextPrimaryIndex();
        assertEquals(5, state.getPrimaryIndex());
        assertEquals(27, state.getPrimaryValue());
        state.setPrimaryIndex(-3);
        // From -3, previous stops at 0 rather than wrapping to the end.
        state.previousPrimaryIndex();
        assertEquals(0, state.getPrimaryIndex());
    }

    @Test
    public void wrapperRejectsOtherElementOrSize() {
        RenderScript rs = RenderScriptHolder.getRenderScript();
        ScriptC_blend_v001 script = new ScriptC_blend_v001(rs);
        Allocation in = Allocation.createTyped(rs, Type.createXY(rs, Element.U8_4(rs), 4, 3));
        // An output of the input's own type, 4 by 3 with four bytes per cell, is accepted.
        script.runKernel(in, Allocation.createTyped(rs, in.getType()));
        // A 3 by 4 output has the same cell count but swapped sides, and the 4 by 3 one has one
        // byte per cell; each must throw.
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
        // The mask is scaled to the requested width and height, whether the target is taller or
        // wider.
        Bitmap portrait = BaseFilter.loadScaledBitmap(R.drawable.mask_quad, 6, 8);
        Bitmap landscape = BaseFilter.loadScaledBitmap(R.drawable.mask_quad, 8, 6);
        assertEquals(6, portrait.getWidth());
        assertEquals(8, portrait.getHeight());
        assertEquals(8, landscape.getWidth());
        assertEquals(6, landscape.getHeight());
    }

    /** A filter whose setup takes a while, so that a second thread asks for its lock meanwhile. */
    public static class SlowFilter extends BaseFilter2 {
        /**
         * Shared by every instance and bumped from two threads, so it is atomic.
         */
        static final AtomicInteger runs = new AtomicInteger();

        @Override
        protected void createScripts() {
            try {
                // 300 ms is long enough for the other thread to start and reach the lock.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            runs.incrementAndGet();
        }

        @Override
        public int getPreviewIcon() {
            return 0;
        }

        @Override
        public void apply(Allocation output) {
        }
    }

    @Test
    public void filtersOfOneClassTakeTheirLockInTurn() throws Exception {
        // Both instances are SlowFilter, so they contend for the lock of one class.
        Thread other = new Thread(() -> new SlowFilter().runExclusive());
        other.start();
        new SlowFilter().runExclusive();
        // Joining first means both runs have finished before the count is read.
        other.join();
        // The second waits for the first, and both run.
        assertEquals(2, SlowFilter.runs.get());
    }

    @Test
    public void allocationsReachTheScriptsOnA64BitRuntime() {
        RenderScript rs = RenderScriptHolder.getRenderScript();
        Allocation in = Allocation.createTyped(rs, Type.createXY(rs, Element.U8_4(rs), 8, 6));
        // The runtime's pointer size is set to 8 to act as a 64-bit runtime, then put back in
        // finally so later tests see the old value.
        int pointerSize = ReflectionHelpers.getStaticField(RenderScript.class, "sPointerSize");
        ReflectionHelpers.setStaticField(RenderScript.class, "sPointerSize", 8);
        try {
            new FilterLiquify().setInput(in);
            new FilterSmudge().setInput(in);
        } finally {
            ReflectionHelpers.setStaticField(RenderScript.class, "sPointerSize", pointerSize);
        }
        // Each allocation slot holds a 64-bit reference.
        RenderScriptShadow runtime = Shadow.extract(rs);
        for (String script : new String[] {"liquify_v001", "smudge_v001"}) {
            for (int slot = 0; slot < 2; slot++) {
                // Slots 0 and 1 of each script's last invoke, read as little-endian longs, must be
                // nonzero.
                assertNotEquals(0, ByteBuffer.wrap(runtime.lastInvoke(script, slot)).order(ByteOrder.LITTLE_ENDIAN).getLong());
            }
        }
    }

    @Test
    public void multiLensIgnoresDetectionWithoutInputOrFaces() {
        // With neither input nor faces, detection sets no lens parameters and reads no face: it must not throw.
        new FilterMultiLens0().onFacesDetected(new DetectedFace[0]);
    }
}
