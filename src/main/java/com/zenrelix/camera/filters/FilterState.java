/*
 * Mutable, serializable record of every filter setting, shared through FilterManager. Writes go
 * through package-private synchronized setters, and every field is volatile so the unsynchronized
 * getters see the latest write. An effect selection is a category plus a clamped index, with the
 * resolved value cached and refreshed by updatePrimaryValue or updateSecondaryValue after a
 * change. copy gives a shallow copy, and a FilterSnapshot of a few fields is cached lazily until
 * rebuilt.
 */
package com.zenrelix.camera.filters;

import android.util.Log;

import com.zenrelix.camera.imaging.Prefs;

import java.io.Serializable;

public class FilterState implements Serializable {

	/**
	 * Only when Prefs holds no saved state: saves a default with mode 1, strength 3 and a centred
	 * region, then enables the shared FilterManager. The region gets 0.5, 0.5 and half the preview
	 * size, e.g. 540 and 960 for a 1080 by 1920 preview.
	 */
	public static void initSavedState(int mPreviewWidth, int mPreviewHeight) {

		// Set the initial region on center, if
		// there is no stored state in preferences
		if(Prefs.loadPreviousState() == null) {
            Log.d("FilterState", "initSavedState: ");
			FilterState state = new FilterState();
            state.setRegion(new TouchPoint(0.5f, 0.5f, mPreviewWidth / 2f, mPreviewHeight / 2f));
			state.setMode(1);
			state.setStrength(3);
			Prefs.savePreviousState(state);
			FilterManager.getInstance().setEnabled(true);
		}
	}


	/**
	 * hue holds the primary effect index (see getPrimaryIndex); setHue and getHue use hue2.
	 */
	private volatile int hue;
	private volatile int hue2;
	private volatile int exposure;
	private volatile int contrast;
	private volatile int opacity;
	private volatile int saturation;
	private volatile int sharpness;
	private volatile int strength = 3;
	private volatile int mode = 1;

	// the region the effect is placed on
	private volatile TouchPoint region = new TouchPoint();

	private volatile int secondaryIndex;
	private volatile int primaryValue;
	private volatile int secondaryValue;

	private volatile FilterCategory primaryEffects;
	private volatile FilterCategory secondaryEffects;
	private volatile boolean enabled;

	// built lazily
	private volatile FilterSnapshot snapshot;
	
	FilterState() {
		reset();
	}
	
	/**
	 * Shallow: region, categories and the cached snapshot are the same objects as in the source.
	 */
	private FilterState(FilterState copy) {
		hue = copy.hue;
		hue2 = copy.hue2;
		secondaryIndex = copy.secondaryIndex;
		primaryValue = copy.primaryValue;
		secondaryValue = copy.secondaryValue;
		contrast = copy.contrast;
		opacity = copy.opacity;
		saturation = copy.saturation;
		strength = copy.strength;
		mode = copy.mode;
		sharpness = copy.sharpness;
		exposure = copy.exposure;
		enabled = copy.enabled;
		primaryEffects = copy.primaryEffects;
		secondaryEffects = copy.secondaryEffects;
		region = copy.region;
		snapshot = copy.snapshot;
	}

	/**
	 * Categories must be set before the update calls, which index into them; the other settings
	 * are left as they are.
	 */
	synchronized void reset() {
		primaryEffects = FilterCategory.getDefaultFilterCategory();
		secondaryEffects = FilterCategory.getDefaultEffectCategory();
		hue = 0;
		secondaryIndex = 0;
		updatePrimaryValue();
		updateSecondaryValue();
	}

	/**
	 * Clamps into 0..count-1: with 5 entries, 7 becomes 4 and -1 becomes 0. With 0 entries the
	 * result is -1.
	 */
	private int clampIndex(int idx, FilterCategory effects) {
		if (idx < 0)
			idx = 0;
		if (idx > effects.getIndexCount() - 1)
			idx = effects.getIndexCount() - 1;
		return idx;
	}

	synchronized void updatePrimaryValue() {
		primaryValue = primaryEffects.getIndex(hue);
	}

	synchronized void updateSecondaryValue() {
		secondaryValue = secondaryEffects.getIndex(secondaryIndex);
	}

	synchronized void previousPrimaryIndex() {
		hue = clampIndex(hue - 1, primaryEffects);
		updatePrimaryValue();
	}

	synchronized void nextPrimaryIndex() {
		hue = clampIndex(hue + 1, primaryEffects);
		updatePrimaryValue();
	}

	/**
	 * Does not refresh primaryValue; callers follow with updatePrimaryValue, as
	 * FilterManager.setPrimaryEffect does.
	 */
	synchronized void setPrimaryIndex(int index) {
		hue = clampIndex(index, primaryEffects);
	}

	synchronized void setSecondaryIndex(int index) {
		secondaryIndex = clampIndex(index, secondaryEffects);
	}

	synchronized void setPrimaryEffects(FilterCategory effects) {
		primaryEffects = effects;
	}

	synchronized void setSecondaryEffects(FilterCategory effects) {
		secondaryEffects = effects;
	}

	synchronized void setOpacity(int value) {
		this.opacity = value;
	}

	synchronized void setContrast(int value) {
		this.contrast = value;
	}


	synchronized void setRegion(TouchPoint region) {
		this.region = region;
	}

	synchronized void setHue(int value) {
		this.hue2 = value;
	}

	synchronized void setExposure(int value) {
		this.exposure = value;
	}

	synchronized void setStrength(int value) {
		this.strength = value;
	}

	synchronized void setMode(int value) {
		this.mode = value;
	}

	synchronized void setSaturation(int value) {
		this.saturation = value;
	}
	
	synchronized void setSharpness(int value) {
		this.sharpness = value;
	}

	synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Copies first and builds from the copy while holding the lock, so the five values come from
	 * one consistent moment.
	 */
	synchronized void buildSnapshot() {
		FilterState copy = copy();
		snapshot = new FilterSnapshot(copy.getSaturation(),
			copy.getStrength(), copy.getMode(), copy.getRegion(), copy.getContrast());
	}

	public int getPrimaryIndex() {
		return hue;
	}

	public int getSecondaryIndex() {
		return secondaryIndex;
	}

	public int getPrimaryValue() {
		return primaryValue;
	}

	public int getSecondaryValue() {
		return secondaryValue;
	}

	public FilterCategory getPrimaryEffects() {
		return primaryEffects;
	}

	public FilterCategory getSecondaryEffects() {
		return secondaryEffects;
	}

	public int getOpacity() {
		return opacity;
	}

	public int getContrast() {
		return contrast;
	}

	public TouchPoint getRegion() {
		return region;
	}

	public int getHue() {
		return hue2;
	}

	public int getExposure() {
		return exposure;
	}

	public int getStrength() {
		return strength;
	}

	public int getMode() {
		return mode;
	}

	public int getSaturation() {
		return saturation;
	}
	
	public int getSharpness() {
		return sharpness;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Built on first use; later setter calls leave it stale until buildSnapshot runs again.
	 */
	public synchronized FilterSnapshot getSnapshot() {
		if(snapshot == null) {
			buildSnapshot();
		}
		return snapshot;
	}

	public FilterState copy() {
		return new FilterState(this);
	}
	
}
