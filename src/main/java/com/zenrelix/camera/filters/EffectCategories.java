/*
 * Maps effect numbers 0 to 13 to BaseFilter effect classes and groups them into four labelled
 * categories. Each category is an ordered list of effect numbers, and createEffect turns one
 * number into a new effect instance. Labels are read from string resources once, when the class is
 * initialized.
 */
package com.zenrelix.camera.filters;

import com.zenrelix.camera.filters.effects.EffectFilmStrip;
import com.zenrelix.camera.filters.effects.EffectFilmStrip1;
import com.zenrelix.camera.filters.effects.EffectFilmStrip2;
import com.zenrelix.camera.filters.effects.EffectMaskBurn;
import com.zenrelix.camera.filters.effects.EffectMaskCanvas;
import com.zenrelix.camera.filters.effects.EffectMaskDirt;
import com.zenrelix.camera.filters.effects.EffectMaskDust;
import com.zenrelix.camera.filters.effects.EffectMaskGrain;
import com.zenrelix.camera.filters.effects.EffectMaskQuad;
import com.zenrelix.camera.filters.effects.EffectMaskSeventies;
import com.zenrelix.camera.filters.effects.EffectNone;
import com.zenrelix.camera.filters.effects.EffectVignetteBlack;
import com.zenrelix.camera.filters.effects.EffectVignetteDark;
import com.zenrelix.camera.filters.effects.EffectVignetteIndigo;
import com.zenrelix.camera.imaging.UiUtils;
import com.zenrelix.selfie.R;

public class EffectCategories {
    /**
     * Each value needs a case in createEffect. 0, EffectNone, heads every list, so each category
     * offers "no effect". Array order is the order of the category's entries.
     */
    private static final int[] vignetteIndices = new int[] {0, 4, 5, 13};
    private static final int[] maskIndices = new int[] {0, 1, 2, 3, 6, 7, 8, 12};
    private static final int[] frameIndices = new int[] {0, 9, 10, 11};
    /**
     * All fourteen numbers, in order.
     */
    private static final int[] allIndices = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    /**
     * Built with the two-argument constructor, so every effect category has style 0.
     */
    private static final FilterCategory vignetteCategory =
            new FilterCategory(vignetteIndices, UiUtils.getString(R.string.cat_vignette));
    private static final FilterCategory maskCategory =
            new FilterCategory(maskIndices, UiUtils.getString(R.string.cat_mask));
    private static final FilterCategory frameCategory =
            new FilterCategory(frameIndices, UiUtils.getString(R.string.cat_frame));
    private static final FilterCategory allCategory =
            new FilterCategory(allIndices, UiUtils.getString(R.string.cat_all));

    /**
     * The categories are declared above this array, so they are already built when it is
     * initialized; moving it above them would store nulls. Position matters:
     * getDefaultEffectCategory returns element 1, the vignette category.
     */
    public static final FilterCategory[] categories =
            new FilterCategory[] {allCategory, vignetteCategory, maskCategory, frameCategory};

    /**
     * Returns a new instance on every call; any number outside 0 to 13, including negatives,
     * yields EffectNone.
     */
    public static BaseFilter createEffect(int index) {
        BaseFilter filter;
        switch (index) {
            case 0:
                filter = new EffectNone();
                break;
            case 1:
                filter = new EffectMaskDust();
                break;
            case 2:
                filter = new EffectMaskGrain();
                break;
             case 3:
                filter = new EffectMaskBurn();
                break;
            case 4:
                filter = new EffectVignetteIndigo();
                break;
            case 5:
                filter = new EffectVignetteDark();
                break;
            case 6:
                filter = new EffectMaskDirt();
                break;
            case 7:
                filter = new EffectMaskCanvas();
                break;
            case 8:
                filter = new EffectMaskQuad();
                break;
            case 9:
                filter = new EffectFilmStrip();
                break;
            case 10:
                filter = new EffectFilmStrip1();
                break;
            case 11:
                filter = new EffectFilmStrip2();
                break;
            case 12:
                filter = new EffectMaskSeventies();
                break;
            case 13:
                filter = new EffectVignetteBlack();
                break;
            default:
                filter = new EffectNone();
                break;
        }
        return filter;
    }
}
