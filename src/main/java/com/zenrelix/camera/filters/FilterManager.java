/*
 * Single shared holder of the camera filter settings that passes every change on to registered
 * listeners. Setters write into one FilterState, then a matching notify method calls the same
 * callback on each listener, synchronously on the caller's thread. A listener that registers gets
 * the full current state replayed at once. Grouped updates lock the FilterState so their fields
 * change together, while sharpness, hue, enabled and snapshot changes are stored without any
 * callback.
 */
package com.zenrelix.camera.filters;

import android.view.View;

import com.zenrelix.camera.imaging.Prefs;

import java.util.concurrent.CopyOnWriteArrayList;

public class FilterManager {

    private static final FilterManager INSTANCE = new FilterManager();

    public interface FilterListener extends View.OnTouchListener {
        void onPrimaryEffectChanged(FilterCategory effects, int index, int filterId);
        void onSecondaryEffectChanged(FilterCategory effects, int index, int filterId);
        void onSaturationChanged(int value);
        void onRegionChanged(TouchPoint region);
        void onContrastChanged(int value);
        void onOpacityChanged(int value);
        void onExposureChanged(float exposure);
        void onStrengthModeChanged(int strength, int mode);
    }

    /**
     * Copy-on-write list: notify loops iterate a snapshot of it, so adding or removing a listener
     * from inside a callback neither throws nor changes the loop in progress.
     */
    private final CopyOnWriteArrayList<FilterListener> listeners = new CopyOnWriteArrayList<FilterListener>();

    private final FilterState state;

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts from the state saved in Prefs when one exists, otherwise from a default FilterState;
     * this runs once, when the class first initializes INSTANCE.
     */
    private FilterManager() {
        if (Prefs.loadPreviousState() == null) {
            state = new FilterState();
        } else {
            state = Prefs.loadPreviousState();
        }
    }

    /**
     * Resets only the effect selection (categories and indices) and notifies no listener.
     */
    public void reset() {
        state.reset();
    }


    public void removeListener(FilterListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers at most once but always replays current values to the passed listener, even one
     * already registered. Primary effect, strength/mode and secondary effect come from one copy so
     * those callbacks agree; the rest read the live field through this.state, since the local copy
     * shadows it.
     */
    public void addListener(FilterListener listener) {
        listeners.addIfAbsent(listener);
        listener.onExposureChanged(state.getExposure());
        FilterState state = copyState();
        listener.onPrimaryEffectChanged(state.getPrimaryEffects(), state.getPrimaryIndex(), state.getPrimaryValue());
        listener.onStrengthModeChanged(state.getStrength(), state.getMode());
        listener.onSecondaryEffectChanged(state.getSecondaryEffects(), state.getSecondaryIndex(),
                state.getSecondaryValue());
        listener.onContrastChanged(this.state.getContrast());
        listener.onOpacityChanged(this.state.getOpacity());
        listener.onRegionChanged(this.state.getRegion());
        listener.onSaturationChanged(this.state.getSaturation());
    }

    /**
     * Steps the primary index by one without wrapping: at the last index it stays put, yet
     * listeners are still notified.
     */
    public void nextEffect() {
        state.nextPrimaryIndex();
        notifyPrimaryEffect();
    }

    public void previousEffect() {
        state.previousPrimaryIndex();
        notifyPrimaryEffect();
    }

    /**
     * The category is set before the index because setPrimaryIndex clamps against the current
     * category, e.g. index 9 into a 4-entry category becomes 3. The lock keeps the three steps
     * atomic against other synchronized FilterState calls; listeners are told after it is
     * released.
     */
    public void setPrimaryEffect(FilterCategory effects, int effectIndex) {
        synchronized (state) {
            state.setPrimaryEffects(effects);
            state.setPrimaryIndex(effectIndex);
            state.updatePrimaryValue();
        }
        notifyPrimaryEffect();
    }

    public void setSecondaryEffect(FilterCategory effects, int effectIndex) {
        synchronized (state) {
            state.setSecondaryEffects(effects);
            state.setSecondaryIndex(effectIndex);
            state.updateSecondaryValue();
        }
        notifySecondaryEffect();
    }

    public void setStrengthAndMode(int strength, int mode) {
        synchronized (state) {
            state.setStrength(strength);
            state.setMode(mode);
        }
        notifyStrengthMode();
    }

    public void setContrast(int contrast) {
        state.setContrast(contrast);
        notifyContrast();
    }

    public void setOpacity(int opacity) {
        state.setOpacity(opacity);
        notifyOpacity();
    }

    public void setSaturation(int saturation) {
        state.setSaturation(saturation);
        notifySaturation();
    }

    public void setSharpness(int sharpness) {
        state.setSharpness(sharpness);
    }

    public void setHue(int hue) {
        state.setHue(hue);
    }

    public int getHue() {
        return state.getHue();
    }

    /**
     * The float is truncated toward zero when stored, so 2.9f becomes 2 and -2.9f becomes -2, and
     * listeners receive that int.
     */
    public void setExposure(float exposure) {
        state.setExposure((int)exposure);
        notifyExposure();
    }

    public void setRegion(TouchPoint region) {
        state.setRegion(region);
        notifyRegion();
    }

    public void setEnabled(boolean enabled) {
        state.setEnabled(enabled);
    }

    /**
     * Rebuilds the cached FilterSnapshot from current values; until this runs,
     * FilterState.getSnapshot keeps returning the older one.
     */
    public void refreshSnapshot() {
        state.buildSnapshot();
    }


    /**
     * Each listener reads the live value on its turn, so a concurrent change mid-loop can give
     * listeners different values; null entries, which the list permits, are skipped.
     */
    private void notifySaturation() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onSaturationChanged(state.getSaturation());
        }
    }

    private void notifyRegion() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onRegionChanged(state.getRegion());
        }
    }

    private void notifyContrast() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onContrastChanged(state.getContrast());
        }
    }

    private void notifyOpacity() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onOpacityChanged(state.getOpacity());
        }
    }

    private void notifyPrimaryEffect() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onPrimaryEffectChanged(state.getPrimaryEffects(), state.getPrimaryIndex(), state.getPrimaryValue());
        }
    }

    private void notifySecondaryEffect() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onSecondaryEffectChanged(state.getSecondaryEffects(), state.getSecondaryIndex(),
                    state.getSecondaryValue());
        }
    }

    private void notifyExposure() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onExposureChanged(state.getExposure());
        }
    }

    private void notifyStrengthMode() {
        for(FilterListener listener : listeners) {
            if(listener != null)
                listener.onStrengthModeChanged(state.getStrength(), state.getMode());
        }
    }

    public FilterState copyState() {
        return state.copy();
    }
}
