/*
 * Loads every font in the assets "fonts" folder into a static cache keyed by file name, and
 * applies cached fonts to text views from a numeric layout attribute. loadFonts must run before
 * applyFont or getFont, because the cache is null until then. applyFont reads the attribute
 * through readFontAttributes, which maps it to a file name, then sets the matching cached typeface
 * and recycles the attribute array.
 */
package com.zenrelix.selfie.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenrelix.App;
import com.zenrelix.selfie.StyleableRes;

import java.io.IOException;
import java.util.HashMap;

public class TypefaceHelper {
        /**
         * Keys are bare file names such as "JosefinSans_Bold.ttf", the same strings that
         * readFontAttributes produces.
         */
        private static HashMap<String, Typeface> fontCache;

        public static void loadFonts() {
            // Each call replaces the cache with a new map.
            fontCache = new HashMap<String, Typeface>();

            try {
                String[] fontFiles = App.getAppContext().getAssets().list("fonts");

                for (String file : fontFiles) {
                    Typeface tf = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/" + file);
                    fontCache.put(file, tf);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public static void applyFont(Context context, AttributeSet attrs, TextView textView) {
            TypefaceAttributes typefaceAttributes = readFontAttributes(context, attrs);

            // An empty name means the attribute was absent or outside 4–13, so the view keeps its
            // current typeface.
            if (typefaceAttributes.getFontName().isEmpty()) {
                typefaceAttributes.recycle();
            } else {
                // A name whose file was not in assets finds no entry, and null is passed to
                // setTypeface.
                textView.setTypeface(fontCache.get(typefaceAttributes.getFontName()));
                typefaceAttributes.recycle();
            }
        }

        /**
         * Returns null for any name that was not loaded.
         */
        public static Typeface getFont(String fontName) {
            return fontCache.get(fontName);
        }

        private static TypefaceAttributes readFontAttributes(Context context, AttributeSet attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.StripeLayoutStyleable.TextViewTypeFaced);
            // The attribute comes back as a string holding an integer. A missing one becomes -1
            // and falls to the default branch, and a non-numeric value makes parseInt throw
            // NumberFormatException.
            String fontAttribute = typedArray.getString(0);
            int index = Integer.parseInt(fontAttribute == null ? "-1" : fontAttribute);
            String fontName;

            // Only 4 to 13 map to a font; for example "7" selects JosefinSans_Light.ttf.
            switch (index) {
                case 4:
                    fontName = "JosefinSans_Bold.ttf";
                    break;
                case 5:
                    fontName = "JosefinSans_BoldItalic.ttf";
                    break;
                case 6:
                    fontName = "JosefinSans_Italic.ttf";
                    break;
                case 7:
                    fontName = "JosefinSans_Light.ttf";
                    break;
                case 8:
                    fontName = "JosefinSans_LightItalic.ttf";
                    break;
                case 9:
                    fontName = "JosefinSans_Regular.ttf";
                    break;
                case 10:
                    fontName = "JosefinSans_SemiBold.ttf";
                    break;
                case 11:
                    fontName = "JosefinSans_SemiBoldItalic.ttf";
                    break;
                case 12:
                    fontName = "JosefinSans_Thin.ttf";
                    break;
                case 13:
                    fontName = "JosefinSans_ThinItalic.ttf";
                    break;
                default:
                    fontName = "";
            }

            return new TypefaceAttributes(typedArray, fontName);
        }

        /**
         * Keeps the open TypedArray with the resolved name, so the caller can recycle it after
         * using the name.
         */
        private static class TypefaceAttributes {
            TypedArray typedArray;
            String fontName;

            TypefaceAttributes(TypedArray typedArray, String fontName) {
                this.typedArray = typedArray;
                this.fontName = fontName;
            }

            public String getFontName() {
                return fontName;
            }

            public void recycle() {
                typedArray.recycle();
            }
        }
}
