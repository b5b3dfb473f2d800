/*
 * Warms up the RenderScript filters by constructing each one and calling runExclusive on it, on
 * the background worker of an IntentService so the caller is not blocked. preload runs two filters
 * on the calling thread first, then starts the service; onHandleIntent sets the shared loading
 * flag, runs the whole list through loadFilters, which may retry once, and clears the flag.
 * Partway through the list a filter_load_complete broadcast is sent, before the adjustment and
 * persistent filters are loaded.
 */
package com.zenrelix.camera.filters;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zenrelix.Logger;
import com.zenrelix.camera.filters.scripts.FilterAnalog;
import com.zenrelix.camera.filters.scripts.FilterAvantgarde1;
import com.zenrelix.camera.filters.scripts.FilterAvantgarde2;
import com.zenrelix.camera.filters.scripts.FilterBW;
import com.zenrelix.camera.filters.scripts.FilterBlemish;
import com.zenrelix.camera.filters.scripts.FilterBlendSticker;
import com.zenrelix.camera.filters.scripts.FilterBlueBloom;
import com.zenrelix.camera.filters.scripts.FilterBlueEssence;
import com.zenrelix.camera.filters.scripts.FilterBlueberry;
import com.zenrelix.camera.filters.scripts.FilterBlur;
import com.zenrelix.camera.filters.scripts.FilterBlurPersistent;
import com.zenrelix.camera.filters.scripts.FilterBrightness;
import com.zenrelix.camera.filters.scripts.FilterCaldera;
import com.zenrelix.camera.filters.scripts.FilterCartoon;
import com.zenrelix.camera.filters.scripts.FilterCartoon1;
import com.zenrelix.camera.filters.scripts.FilterCelina;
import com.zenrelix.camera.filters.scripts.FilterCherry;
import com.zenrelix.camera.filters.scripts.FilterClarion;
import com.zenrelix.camera.filters.scripts.FilterContrast;
import com.zenrelix.camera.filters.scripts.FilterDodge;
import com.zenrelix.camera.filters.scripts.FilterEmboss;
import com.zenrelix.camera.filters.scripts.FilterFaceDetection;
import com.zenrelix.camera.filters.scripts.FilterFocus;
import com.zenrelix.camera.filters.scripts.FilterGem;
import com.zenrelix.camera.filters.scripts.FilterGreenTea;
import com.zenrelix.camera.filters.scripts.FilterGrim;
import com.zenrelix.camera.filters.scripts.FilterHippie;
import com.zenrelix.camera.filters.scripts.FilterHue;
import com.zenrelix.camera.filters.scripts.FilterIndigo;
import com.zenrelix.camera.filters.scripts.FilterLavender;
import com.zenrelix.camera.filters.scripts.FilterLipstick;
import com.zenrelix.camera.filters.scripts.FilterLiquify;
import com.zenrelix.camera.filters.scripts.FilterLomo;
import com.zenrelix.camera.filters.scripts.FilterMist;
import com.zenrelix.camera.filters.scripts.FilterMonday;
import com.zenrelix.camera.filters.scripts.FilterMosaic;
import com.zenrelix.camera.filters.scripts.FilterMosaicPersistent;
import com.zenrelix.camera.filters.scripts.FilterMultiLens0;
import com.zenrelix.camera.filters.scripts.FilterMultiLens1;
import com.zenrelix.camera.filters.scripts.FilterMultiLens2;
import com.zenrelix.camera.filters.scripts.FilterMultiLens3;
import com.zenrelix.camera.filters.scripts.FilterMultiLens4;
import com.zenrelix.camera.filters.scripts.FilterNavy;
import com.zenrelix.camera.filters.scripts.FilterNeonGlow;
import com.zenrelix.camera.filters.scripts.FilterNone;
import com.zenrelix.camera.filters.scripts.FilterPeach;
import com.zenrelix.camera.filters.scripts.FilterPolaroid;
import com.zenrelix.camera.filters.scripts.FilterPurpleHaze;
import com.zenrelix.camera.filters.scripts.FilterRasta;
import com.zenrelix.camera.filters.scripts.FilterSaturation;
import com.zenrelix.camera.filters.scripts.FilterSepia;
import com.zenrelix.camera.filters.scripts.FilterShadow;
import com.zenrelix.camera.filters.scripts.FilterSharpen;
import com.zenrelix.camera.filters.scripts.FilterSketch;
import com.zenrelix.camera.filters.scripts.FilterSmudge;
import com.zenrelix.camera.filters.scripts.FilterVanda;
import com.zenrelix.camera.filters.scripts.FilterVibrance;
import com.zenrelix.camera.filters.scripts.FilterWarhol;
import com.zenrelix.camera.filters.scripts.FilterWash;

public class RenderScriptLoad extends IntentService {
    
    /**
     * Volatile so a preload call on another thread sees the worker's writes. It is true only while
     * onHandleIntent runs; before the service starts and after it ends, each preload call starts
     * the service again.
     */
    private static volatile boolean loading = false;
    
    public RenderScriptLoad() {
        // The name is given to the worker thread the IntentService creates.
        super("RenderScriptLoad");
    }

    public static void preload(Context context) {
        if (!loading) {
            // These two run synchronously on the caller's thread before the service is started; an
            // exception from either propagates to the caller and the service is not started.
            new FilterBlendSticker().runExclusive();
            new FilterNone().runExclusive();
            context.startService(new Intent(context, RenderScriptLoad.class));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the worker thread one intent at a time, so a second start queued
        // while loading waits and then loads the whole list again.
        loading = true;
        Logger.log(getClass().getSimpleName(), "autoLoad: start pre-loading");
        loadFilters(true);
        loading = false;
    }
    
    // Retries the whole load once after a failure, when retry is set.
    private void loadFilters(boolean retry) {
        try {
            loadScripts();
        } catch (Exception e) {
            // The retry starts again from the first filter, re-running those that already
            // succeeded; a filter that fails every time ends it. The stack trace is printed only
            // after the nested retry returns.
            if (retry) {
                loadFilters(false);
            }
            e.printStackTrace();
        }
    }
    
	/**
	 * Every filter is created fresh and run once, in this order; the first exception stops the
	 * list and goes to loadFilters.
	 */
	private void loadScripts() throws Exception {
        Logger.log(getClass().getSimpleName(), "autoLoad: pre-loading complete");
            
        new FilterAnalog().runExclusive();
        new FilterAvantgarde1().runExclusive();
        new FilterAvantgarde2().runExclusive();
        new FilterBlueberry().runExclusive();
        new FilterBlueBloom().runExclusive();
        new FilterBlur().runExclusive();
        new FilterBW().runExclusive();
        new FilterRasta().runExclusive();
        new FilterLomo().runExclusive();
        new FilterNeonGlow().runExclusive();
        new FilterCaldera().runExclusive();
        new FilterShadow().runExclusive();
        new FilterWash().runExclusive();
        new FilterCartoon().runExclusive();
        new FilterBlueEssence().runExclusive();
        new FilterCartoon1().runExclusive();
        new FilterCelina().runExclusive();
        new FilterCherry().runExclusive();
        new FilterClarion().runExclusive();
        new FilterEmboss().runExclusive();
        new FilterGem().runExclusive();
        new FilterGreenTea().runExclusive();
        new FilterGrim().runExclusive();
        new FilterHippie().runExclusive();
        new FilterIndigo().runExclusive();
        new FilterLavender().runExclusive();
        new FilterLipstick().runExclusive();
        new FilterLiquify().runExclusive();
        new FilterMist().runExclusive();
        new FilterMonday().runExclusive();
        new FilterMosaic().runExclusive();
        new FilterMultiLens0().runExclusive();
        new FilterMultiLens1().runExclusive();
        new FilterMultiLens2().runExclusive();
        new FilterMultiLens3().runExclusive();
        new FilterMultiLens4().runExclusive();
        new FilterNavy().runExclusive();
        new FilterPeach().runExclusive();
        new FilterPolaroid().runExclusive();
        new FilterPurpleHaze().runExclusive();
        new FilterSepia().runExclusive();
        new FilterSketch().runExclusive();
        new FilterVanda().runExclusive();
        new FilterWarhol().runExclusive();
            
        // Sent after the main look filters and before the adjustment and tool filters, so
        // listeners can act while the rest still load. If a filter before this point throws, this
        // attempt sends nothing; if one after it throws, the retry sends the broadcast a second
        // time.
        notifyLoadComplete();
            
        // These and the group below run after the broadcast, so a failure here does not withdraw
        // the broadcast already sent.
        new FilterSharpen().runExclusive();
        new FilterBrightness().runExclusive();
        new FilterContrast().runExclusive();
        new FilterDodge().runExclusive();
        new FilterHue().runExclusive();
        new FilterSaturation().runExclusive();
        new FilterVibrance().runExclusive();

        new FilterBlemish().runExclusive();
        new FilterBlendSticker().runExclusive();
        new FilterBlurPersistent().runExclusive();    
        new FilterFocus().runExclusive();
        new FilterFaceDetection().runExclusive();
        new FilterMosaicPersistent().runExclusive();
        new FilterSmudge().runExclusive();
        
    }
    
    private void notifyLoadComplete() {
        // An implicit broadcast with no target package, so any receiver registered for this action
        // gets it.
        Intent loadComplete = new Intent("filter_load_complete");
        getApplicationContext().sendBroadcast(loadComplete);
    }

}
