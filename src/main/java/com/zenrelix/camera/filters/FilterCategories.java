/*
 * Maps filter numbers to BaseFilter2 filter classes and groups them into four labelled, styled
 * categories. Each category is an ordered list of filter numbers, and createFilter turns one
 * number into a fresh filter. Labels are read from string resources once, when the class is
 * initialized.
 */
package com.zenrelix.camera.filters;

import com.zenrelix.camera.filters.scripts.Filter80s;
import com.zenrelix.camera.filters.scripts.FilterAnalog;
import com.zenrelix.camera.filters.scripts.FilterAvantgarde1;
import com.zenrelix.camera.filters.scripts.FilterAvantgarde2;
import com.zenrelix.camera.filters.scripts.FilterBW;
import com.zenrelix.camera.filters.scripts.FilterBlueBloom;
import com.zenrelix.camera.filters.scripts.FilterBlueEssence;
import com.zenrelix.camera.filters.scripts.FilterBlueberry;
import com.zenrelix.camera.filters.scripts.FilterBlur;
import com.zenrelix.camera.filters.scripts.FilterBlurPersistent;
import com.zenrelix.camera.filters.scripts.FilterCaldera;
import com.zenrelix.camera.filters.scripts.FilterCartoon;
import com.zenrelix.camera.filters.scripts.FilterCartoon1;
import com.zenrelix.camera.filters.scripts.FilterCelina;
import com.zenrelix.camera.filters.scripts.FilterCherry;
import com.zenrelix.camera.filters.scripts.FilterClarion;
import com.zenrelix.camera.filters.scripts.FilterDodge;
import com.zenrelix.camera.filters.scripts.FilterEmboss;
import com.zenrelix.camera.filters.scripts.FilterFaceDetection;
import com.zenrelix.camera.filters.scripts.FilterGem;
import com.zenrelix.camera.filters.scripts.FilterGreenEssence;
import com.zenrelix.camera.filters.scripts.FilterGreenTea;
import com.zenrelix.camera.filters.scripts.FilterGrim;
import com.zenrelix.camera.filters.scripts.FilterHippie;
import com.zenrelix.camera.filters.scripts.FilterHue;
import com.zenrelix.camera.filters.scripts.FilterIndigo;
import com.zenrelix.camera.filters.scripts.FilterLavender;
import com.zenrelix.camera.filters.scripts.FilterLipstick;
import com.zenrelix.camera.filters.scripts.FilterLomo;
import com.zenrelix.camera.filters.scripts.FilterMist;
import com.zenrelix.camera.filters.scripts.FilterMonday;
import com.zenrelix.camera.filters.scripts.FilterMosaic;
import com.zenrelix.camera.filters.scripts.FilterMultiLens0;
import com.zenrelix.camera.filters.scripts.FilterMultiLens1;
import com.zenrelix.camera.filters.scripts.FilterMultiLens2;
import com.zenrelix.camera.filters.scripts.FilterMultiLens3;
import com.zenrelix.camera.filters.scripts.FilterMultiLens4;
import com.zenrelix.camera.filters.scripts.FilterNavy;
import com.zenrelix.camera.filters.scripts.FilterNeonGlow;
import com.zenrelix.camera.filters.scripts.FilterNone;
import com.zenrelix.camera.filters.scripts.FilterPeach;
import com.zenrelix.camera.filters.scripts.FilterPinkEssence;
import com.zenrelix.camera.filters.scripts.FilterPolaroid;
import com.zenrelix.camera.filters.scripts.FilterPopArt;
import com.zenrelix.camera.filters.scripts.FilterPurpleHaze;
import com.zenrelix.camera.filters.scripts.FilterRasta;
import com.zenrelix.camera.filters.scripts.FilterRedEssence;
import com.zenrelix.camera.filters.scripts.FilterSepia;
import com.zenrelix.camera.filters.scripts.FilterShadow;
import com.zenrelix.camera.filters.scripts.FilterSketch;
import com.zenrelix.camera.filters.scripts.FilterSkyEssence;
import com.zenrelix.camera.filters.scripts.FilterVanda;
import com.zenrelix.camera.filters.scripts.FilterWarhol;
import com.zenrelix.camera.filters.scripts.FilterWash;
import com.zenrelix.camera.imaging.UiUtils;
import com.zenrelix.selfie.R;

public class FilterCategories {
    /**
     * Lists are in display order, not sorted; every list starts with 0, FilterNone.
     */
    private static final int[] uniqueIndices = new int[] {
            0, 50, 51, 52, 55, 7, 22, 45, 1, 3, 54, 9, 10, 11, 12, 13, 14, 18, 19, 38
    };
    
    private static final int[] selfieIndices = new int[] {
            0, 16, 34, 49, 15, 2, 43, 29, 44, 31, 33, 5, 39, 46, 6, 8, 30, 42, 47, 48,
            36, 17, 32, 41, 28
    };

    /**
     * 23 to 27 are the five multi-lens classes, a contiguous block of cases in createFilter.
     */
    private static final int[] multiLensIndices = new int[] {
            0, 23, 24, 25, 26, 27
    };
    
    /**
     * Read only when allCategory is built. It omits 20, 21, 35, 37 and 50 to 55, and lists 43
     * before 42, so those two appear in that order.
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private static final int[] allIndices = new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 22, 23, 24, 25,
            26, 27, 28, 29, 30, 31, 32, 33, 34, 36, 38, 39, 40, 41, 43, 42, 44, 45, 46, 47, 48, 49
    };

    /**
     * Each category has a distinct style number (multi-lens 0, selfie 1, all 2, unique 3), which
     * FilterCategory.getStyle returns to its reader.
     */
    private static final FilterCategory selfieCategory =
            new FilterCategory(selfieIndices, UiUtils.getString(R.string.cat_selfie), 1);
    private static final FilterCategory uniqueCategory =
            new FilterCategory(uniqueIndices, UiUtils.getString(R.string.cat_unique), 3);
    private static final FilterCategory allCategory =
            new FilterCategory(allIndices, UiUtils.getString(R.string.cat_all), 2);
    private static final FilterCategory multiLensCategory =
            new FilterCategory(multiLensIndices, UiUtils.getString(R.string.cat_multi_lens), 0);

    /**
     * The categories are declared above, so they exist when this array is built; placing it above
     * them would store nulls. Position matters: getDefaultFilterCategory returns element 0, the
     * selfie category.
     */
    public static final FilterCategory[] categories =
            new FilterCategory[] {selfieCategory, uniqueCategory, multiLensCategory, allCategory};

    /**
     * Returns a new instance on every call. Each new filter starts with retriesLeft 1, so the
     * one-time retry is counted per instance.
     */
    public static BaseFilter2 createFilter(int index) {
        BaseFilter2 filter;
        // Switches on the filter number itself, not on a position within a category; callers
        // holding a position convert it with FilterCategory.getIndex first.
        switch (index) {
            case 0:
                filter = new FilterNone();
                break;
            case 1:
                filter = new FilterBlur();
                break;
            case 2:
                filter = new FilterBW();
                break;
            case 3:
                filter = new FilterEmboss();
                break;
            case 5:
                filter = new FilterNavy();
                break;
            case 6:
                filter = new FilterMist();
                break;
            case 7:
                filter = new FilterLomo();
                break;
            case 8:
                filter = new FilterPolaroid();
                break;
            case 9:
                filter = new FilterRedEssence();
                break;
            case 10:
                filter = new FilterBlueEssence();
                break;
            case 11:
                filter = new FilterGreenEssence();
                break;
            case 12:
                filter = new FilterSkyEssence();
                break;
            case 13:
                filter = new FilterPinkEssence();
                break;
            case 14:
                filter = new FilterCartoon();
                break;
            case 15:
                filter = new FilterIndigo();
                break;
            case 16:
                filter = new FilterShadow();
                break;
            case 17:
                filter = new FilterClarion();
                break;
            case 18:
                filter = new FilterPopArt();
                break;
            case 19:
                filter = new FilterWarhol();
                break;
            case 21:
                filter = new FilterFaceDetection();
                break;
            case 22:
                filter = new FilterNeonGlow();
                break;
            case 23:
                filter = new FilterMultiLens0();
                break;
            case 24:
                filter = new FilterMultiLens1();
                break;
            case 25:
                filter = new FilterMultiLens2();
                break;
            case 26:
                filter = new FilterMultiLens3();
                break;
            case 27:
                filter = new FilterMultiLens4();
                break;
            case 28:
                filter = new FilterGreenTea();
                break;
            case 29:
                filter = new FilterGrim();
                break;
            case 30:
                filter = new FilterHippie();
                break;
            case 31:
                filter = new FilterBlueberry();
                break;
            case 32:
                filter = new FilterCherry();
                break;
            case 33:
                filter = new FilterCelina();
                break;
            case 34:
                filter = new FilterSepia();
                break;
            case 35:
                filter = new FilterHue();
                break;
            case 36:
                filter = new FilterLavender();
                break;
            case 37:
                filter = new FilterBlurPersistent();
                break;
            case 38:
                filter = new FilterMosaic();
                break;
            case 39:
                filter = new FilterBlueBloom();
                break;
            case 40:
                filter = new FilterDodge();
                break;
            case 41:
                filter = new FilterPeach();
                break;
            case 42:
                filter = new FilterLipstick();
                break;
            case 43:
                filter = new FilterPurpleHaze();
                break;
            case 44:
                filter = new FilterGem();
                break;
            case 45:
                filter = new FilterCaldera();
                break;
            case 46:
                filter = new FilterMonday();
                break;
            case 47:
                filter = new FilterAnalog();
                break;
            case 48:
                filter = new FilterVanda();
                break;
            case 49:
                filter = new FilterWash();
                break;
            case 50:
                filter = new FilterAvantgarde1();
                break;
            case 51:
                filter = new FilterAvantgarde2();
                break;
            case 52:
                filter = new FilterRasta();
                break;
            case 53:
                filter = new FilterCartoon1();
                break;
            case 54:
                filter = new FilterSketch();
                break;
            case 55:
                filter = new Filter80s();
                break;
            // Numbers without a case, such as 4, 20, negatives or anything above 55, fall through
            // to FilterNone instead of failing.
            default:
                filter = new FilterNone();
                break;
        }
        return filter;
    }

}
