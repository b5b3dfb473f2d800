/*
 * Fixed record of saturation, strength, mode, region and contrast, built by
 * FilterState.buildSnapshot.
 */
package com.zenrelix.camera.filters;

public class FilterSnapshot {

	private final int saturation;
	private final int strength;
	private final int mode;
	private final TouchPoint region;
	private final int contrast;

	public FilterSnapshot(int saturation, int strength, int mode,
			TouchPoint region, int contrast) {
		super();
		this.saturation = saturation;
		this.strength = strength;
		this.mode = mode;
		// Takes its own TouchPoint via copy(), so later replacing the state's region doesn't
		// affect it; a null region throws here.
		this.region = region.copy();
		this.contrast = contrast;
	}

	public int getSaturation() {
		return saturation;
	}

	public int getStrength() {
		return strength;
	}

	public TouchPoint getRegion() {
		return region;
	}

	public int getContrast() {
		return contrast;
	}
}
