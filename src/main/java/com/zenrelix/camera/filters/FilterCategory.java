/*
 * Holds one category: an ordered list of filter or effect numbers, a label and a style number. The
 * static methods expose the filter and effect tables, and getFilter or getEffect sends a number to
 * the matching factory.
 */
package com.zenrelix.camera.filters;

import java.io.Serializable;

public class FilterCategory implements Serializable {
    private final int[] filterIndices;
    private final String label;
    private final int style;

    /**
     * Returns the shared static array itself, not a copy.
     */
    public static FilterCategory[] getFilterCategories() {
        return FilterCategories.categories;
    }

    public static FilterCategory[] getEffectCategories() {
        return EffectCategories.categories;
    }

    public static FilterCategory getDefaultFilterCategory() {
        return FilterCategories.categories[0];
    }

    public static FilterCategory getDefaultEffectCategory() {
        return EffectCategories.categories[1];
    }

    /**
     * Copies the numbers element by element, so the copy's list is independent of the original's.
     */
    public FilterCategory(FilterCategory copy) {
        filterIndices = new int[copy.filterIndices.length];
        for (int i = 0; i < copy.filterIndices.length; ++i) {
            filterIndices[i] = copy.filterIndices[i];
        }
        style = copy.style;
        label = copy.label;
    }

    /**
     * Keeps the caller's array itself.
     */
    public FilterCategory(int[] filterIndices, String label, int style) {
        this.filterIndices = filterIndices;
        this.label = label;
        this.style = style;
    }

    public FilterCategory(int[] filterIndices, String label) {
        this.filterIndices = filterIndices;
        this.label = label;
        this.style = 0;
    }

    public int getIndexCount() {
        return filterIndices.length;
    }

    public String getLabel() {
        return label;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Turns a position in this category into a filter number; a position outside 0 to
     * getIndexCount()-1 throws ArrayIndexOutOfBoundsException.
     */
    public int getIndex(int filterNumber) {
        return filterIndices[filterNumber];
    }

    /**
     * Passes its argument straight to the factory, so it expects a number such as getIndex(n), not
     * a position.
     */
    public BaseFilter2 getFilter(int filterNumber) {
        return FilterCategories.createFilter(filterNumber);
    }

    public BaseFilter getEffect(int filterNumber) {
        return EffectCategories.createEffect(filterNumber);
    }

    public FilterCategory copy() {
        return new FilterCategory(this);
    }
}
