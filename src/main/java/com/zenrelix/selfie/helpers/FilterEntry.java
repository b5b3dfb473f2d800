/*
 * Pairs a filter category with an integer index in a mutable holder; both are set in the
 * constructor and can be replaced through the setters.
 */
package com.zenrelix.selfie.helpers;

import com.zenrelix.camera.filters.FilterCategory;

public class FilterEntry {
    private FilterCategory filter;
    private int index;

    public FilterEntry(FilterCategory filter, int index) {
        this.filter = filter;
        this.index = index;
    }

    public FilterCategory getFilter() {
        return filter;
    }

    public int getIndex() {
        return index;
    }

    public void setFilter(FilterCategory filter) {
        this.filter = filter;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
