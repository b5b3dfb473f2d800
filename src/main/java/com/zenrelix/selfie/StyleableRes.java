/*
 * Exposes generated R.styleable attribute arrays through two nested holder classes, so code
 * outside the R class can reach them from here.
 */
package com.zenrelix.selfie;

/**
 * The one holder of the styleable arrays the custom views read; their attributes are read by
 * index (see res/values/attrs.xml).
 */
public final class StyleableRes {

    /**
     * Each field refers to the same array object as its R.styleable entry, because Java assigns
     * array references rather than copying arrays.
     */
    public static final class StripeLayoutStyleable {
        public static final int[] StripeLayout = R.styleable.StripeLayout;
        public static final int[] TextViewTypeFaced = R.styleable.TextViewTypeFaced;
        public static final int[] BarCategories = R.styleable.BarCategories;
        public static final int[] FancyBrushView = R.styleable.FancyBrushView;
        public static final int[] CircleView = R.styleable.CircleView;
        public static final int[] NavigationMenuSwitch = R.styleable.NavigationMenuSwitch;
        public static final int[] NavigationMenuItem = R.styleable.NavigationMenuItem;
        public static final int[] FancySeekBar = R.styleable.FancySeekBar;
        public static final int[] MTSwitch = R.styleable.MTSwitch;
    }

    /**
     * Holds two more arrays under the lower-case name styleable, mirroring R's own nested class
     * name.
     */
    public static final class styleable {
        public static final int[] CircularSeekBar = R.styleable.CircularSeekBar;
        public static final int[] MagicWidgetStatic = R.styleable.MagicWidgetStatic;
    }
}
