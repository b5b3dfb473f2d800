package com.zenrelix.camera.filters;

/**
 * Values are fixed at construction. The region is stored as region.copy(), and a null region
 * throws here.
 */
public class FilterSnapshot {

	private final int saturation;
	private final int strength;
	private final int mode;
	private final TouchPoint region;

	public FilterSnapshot(int saturation, int strength, int mode,
			TouchPoint region) {
		super();
		this.saturation = saturation;
		this.strength = strength;
		this.mode = mode;
		this.region = region.copy();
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
}
