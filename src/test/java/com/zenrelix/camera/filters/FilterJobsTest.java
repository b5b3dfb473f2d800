/*
 * Runs the filter pipeline end to end under Robolectric: a FilterRenderer fed an 8 by 6 picture
 * takes its main filter from the shared FilterManager's state, with an optional effect on top, and
 * each test runs it and checks that the output keeps the picture's size. Other tests check that a
 * setting reaches the script's invoke arguments, that the RenderScriptLoad service announces
 * completion once, and that the manager tells listeners of filter moves and its state survives a
 * save and load through Prefs.
 */
package com.zenrelix.camera.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.camera.render.FilterRenderer;
import com.zenrelix.host.RenderScriptShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterJobsTest {

    /**
     * Builds a renderer over an 8 by 6 picture, the size assertPictureSize later expects back.
     */
    private static FilterRenderer rendererWithPicture() {
        FilterRenderer renderer = new FilterRenderer(null);
        renderer.setSourceBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        return renderer;
    }

    private static void assertPictureSize(FilterRenderer renderer) {
        renderer.run();
        Bitmap out = renderer.getOutputBitmap();
        assertEquals(8, out.getWidth());
        assertEquals(6, out.getHeight());
    }

    @Test
    public void everyListedFilterRendersAPicture() {
        FilterRenderer renderer = rendererWithPicture();
        for (FilterCategory category : FilterCategory.getFilterCategories()) {
            for (int position = 0; position < category.getIndexCount(); position++) {
                // The shared manager picks each position in turn, and its state is then handed to
                // the renderer.
                FilterManager.getInstance().setPrimaryEffect(category, position);
                renderer.setFilterFromSettings(FilterManager.getInstance().copyState(), true);
                // run() swallows kernel failures; a direct launch shows them
                BaseFilter2 filter = renderer.getFilter();
                filter.apply(filter.createOutput());
                assertPictureSize(renderer);
            }
        }
    }

    @Test
    public void filterSettingsReachItsScript() {
        FilterRenderer renderer = rendererWithPicture();
        FilterCategory all = FilterCategory.getFilterCategories()[3];
        // Walks this category's positions to find the one whose global id is 47, the filter whose
        // script analog_v001 is read below.
        int analog = 0;
        while (all.getIndex(analog) != 47) {
            analog++;
        }
        FilterManager.getInstance().setPrimaryEffect(all, analog);
        // A contrast of 50 must reach the script as the integer 64, read from the recorded invoke
        // bytes in little-endian order.
        FilterManager.getInstance().setContrast(50);
        renderer.setFilterFromSettings(FilterManager.getInstance().copyState(), false);

        // The host shadow of the shared RenderScript is asked for the bytes of the analog script's
        // last invoke at index 0.
        RenderScriptShadow runtime = Shadow.extract(RenderScriptHolder.getRenderScript());
        byte[] level = runtime.lastInvoke("analog_v001", 0);
        assertEquals(64, ByteBuffer.wrap(level).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    @Test
    public void everyEffectBlendsOnTheOutput() {
        FilterRenderer renderer = rendererWithPicture();
        // A main filter is set first because each effect is applied to an output made by
        // getFilter().
        renderer.setFilterFromSettings(FilterManager.getInstance().copyState(), false);
        // Effect ids 0 to 13 are created, and each one is checked on the same renderer.
        for (int id = 0; id < 14; id++) {
            BaseFilter effect = EffectCategories.createEffect(id);
            renderer.setOutputFilter(effect);
            effect.apply(renderer.getFilter().createOutput());
            assertPictureSize(renderer);
        }
    }

    @Test
    public void anEffectAppliesWithoutAMainFilter() {
        // No filter settings are given, so the renderer has no main filter, yet run() must still
        // call the effect's apply.
        FilterRenderer renderer = new FilterRenderer(null);
        renderer.setSourceBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        final boolean[] applied = {false};
        // An anonymous effect that only records that it was applied.
        renderer.setOutputFilter(new BaseFilter(-1, 0) {
            public int getPreviewIcon() {
                return 0;
            }

            @Override
            public void apply(Allocation output) {
                applied[0] = true;
            }
        });
        renderer.run();
        assertTrue(applied[0]);
    }

    @Test
    public void preloadThenServiceLoadsEveryFilterOnce() {
        Application app = RuntimeEnvironment.getApplication();
        RenderScriptLoad.preload(app);
        // preload must have asked to start exactly this service; the intent it sent is reused
        // below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RenderScriptLoad.class.getName(), started.getComponent().getClassName());

        // The service is built and its onHandleIntent called directly on this thread with that
        // intent.
        Robolectric.buildService(RenderScriptLoad.class).create().get().onHandleIntent(started);
        int done = 0;
        // Exactly one completion broadcast must have been sent.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            done += "filter_load_complete".equals(broadcast.getAction()) ? 1 : 0;
        }
        assertEquals(1, done);
    }

    @Test
    public void chosenFilterMovesStateTellsListenersAndIsRemembered() {
        final List<Integer> ids = new ArrayList<>();
        // Records only primary filter ids; the other callbacks do nothing.
        FilterManager.FilterListener listener = new FilterManager.FilterListener() {
            public void onPrimaryEffectChanged(FilterCategory effects, int index, int filterId) {
                ids.add(filterId);
            }
            public void onSecondaryEffectChanged(FilterCategory effects, int index, int filterId) {}
            public void onSaturationChanged(int value) {}
            public void onRegionChanged(TouchPoint region) {}
            public void onContrastChanged(int value) {}
            public void onOpacityChanged(int value) {}
            public void onExposureChanged(float exposure) {}
            public void onStrengthModeChanged(int strength, int mode) {}
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
        FilterManager manager = FilterManager.getInstance();
        manager.addListener(listener);
        // Drops anything recorded before the steps under test.
        ids.clear();
        FilterCategory unique = FilterCategory.getFilterCategories()[1];
        // Position 2 of this category is id 51; next moves to 52 and previous back to 51, while
        // the hue change adds no primary id.
        manager.setPrimaryEffect(unique, 2);
        manager.nextEffect();
        manager.previousEffect();
        manager.setHue(7);
        manager.removeListener(listener);
        assertEquals(Arrays.asList(51, 52, 51), ids);

        // The state is saved and read back through Prefs; position, id, category label and hue
        // must all survive.
        Prefs.savePreviousState(manager.copyState());
        FilterState read = Prefs.loadPreviousState();
        assertEquals(2, read.getPrimaryIndex());
        assertEquals(51, read.getPrimaryValue());
        assertEquals(unique.getLabel(), read.getPrimaryEffects().getLabel());
        assertEquals(7, read.getHue());
    }
}
