/*
 * Builds collages from two to four image files, and maps two-digit layout codes to icon drawables
 * and photo counts. In each code the tens digit is the number of photos and the units digit picks
 * a layout family. createCollage dispatches on the code to one of fifteen compose methods. Each
 * compose method reads only the bounds of the first file to size one ARGB_8888 canvas. It then
 * decodes every file in full, scales, thumbnails or crops it to a tile, passes the tile through
 * applyFilter and draws the tiles in list order. finishCollage shrinks and watermarks the result,
 * starts a SaveImageTask and returns an ImageResult; cameraInfo is the only instance state and is
 * only handed to that task.
 */
package com.zenrelix.camera.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ThumbnailUtils;

import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.edit.BitmapBlender;
import com.zenrelix.camera.filters.BaseFilter;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.storage.FileUtils;
import com.zenrelix.camera.storage.SaveImageTask;
import com.zenrelix.selfie.R;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

/**
 * The lookup helpers are static; an instance is only needed for createCollage, because saving
 * needs cameraInfo.
 */
public class CollageHelper {

    /**
     * Passed unchanged to each SaveImageTask that finishCollage starts; nothing else in the class
     * reads it.
     */
    private final CameraInfo cameraInfo;

    /**
     * Stores the reference without checks; it is first used when a collage is saved.
     */
    public CollageHelper(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * Lists the fifteen codes the switches below recognise, grouped by units digit (0, 1, 4, 3, 2)
     * and, within each group, by photo count 2, 3, 4. getPhotoAmount maps any other code to -1,
     * createCollage returns null for it, and getLayoutDrawable returns the generic ic_collage.
     */
    public final static int[] layoutCodes = {20, 30, 40, 21, 31, 41, 24, 34, 44, 23, 33, 43, 22, 32, 42};

    // An index without a drawable in its own layout falls through to the next layout's drawables.
    public static int getLayoutDrawable(final int layoutCode, final int index) {
        // Each layout has drawables for indices 0 through its photo count, so a layout for n
        // photos has n + 1 icons. Example: code 20 with index 3 has no case under 20, so control
        // falls into case 30 and returns ic_collage_18. Because results depend on this
        // fall-through, reordering the cases changes what out-of-range indices return.
        switch (layoutCode) {
            case 20:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_12;
                    case 1:
                        return R.drawable.ic_collage_13;
                    case 2:
                        return R.drawable.ic_collage_14;
                    default:
                        break;
                }
            case 30:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_15;
                    case 1:
                        return R.drawable.ic_collage_16;
                    case 2:
                        return R.drawable.ic_collage_17;
                    case 3:
                        return R.drawable.ic_collage_18;
                    default:
                        break;
                }
            case 40:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_19;
                    case 1:
                        return R.drawable.ic_collage_20;
                    case 2:
                        return R.drawable.ic_collage_21;
                    case 3:
                        return R.drawable.ic_collage_22;
                    case 4:
                        return R.drawable.ic_collage_23;
                    default:
                        break;
                }
            case 21:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_0;
                    case 1:
                        return R.drawable.ic_collage_1;
                    case 2:
                        return R.drawable.ic_collage_2;
                    default:
                        break;
                }
            case 31:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_3;
                    case 1:
                        return R.drawable.ic_collage_4;
                    case 2:
                        return R.drawable.ic_collage_5;
                    case 3:
                        return R.drawable.ic_collage_6;
                    default:
                        break;
                }
            case 41:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_7;
                    case 1:
                        return R.drawable.ic_collage_8;
                    case 2:
                        return R.drawable.ic_collage_9;
                    case 3:
                        return R.drawable.ic_collage_10;
                    case 4:
                        return R.drawable.ic_collage_11;
                    default:
                        break;
                }
            case 24:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_24;
                    case 1:
                        return R.drawable.ic_collage_25;
                    case 2:
                        return R.drawable.ic_collage_26;
                    default:
                        break;
                }
            case 34:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_27;
                    case 1:
                        return R.drawable.ic_collage_28;
                    case 2:
                        return R.drawable.ic_collage_29;
                    case 3:
                        return R.drawable.ic_collage_30;
                    default:
                        break;
                }
            case 44:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_31;
                    case 1:
                        return R.drawable.ic_collage_32;
                    case 2:
                        return R.drawable.ic_collage_33;
                    case 3:
                        return R.drawable.ic_collage_34;
                    case 4:
                        return R.drawable.ic_collage_35;
                    default:
                        break;
                }
            case 23:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_48;
                    case 1:
                        return R.drawable.ic_collage_49;
                    case 2:
                        return R.drawable.ic_collage_50;
                    default:
                        break;
                }
            case 33:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_51;
                    case 1:
                        return R.drawable.ic_collage_52;
                    case 2:
                        return R.drawable.ic_collage_53;
                    case 3:
                        return R.drawable.ic_collage_54;
                    default:
                        break;
                }
            case 43:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_55;
                    case 1:
                        return R.drawable.ic_collage_56;
                    case 2:
                        return R.drawable.ic_collage_57;
                    case 3:
                        return R.drawable.ic_collage_58;
                    case 4:
                        return R.drawable.ic_collage_59;
                    default:
                        break;
                }
            case 22:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_36;
                    case 1:
                        return R.drawable.ic_collage_37;
                    case 2:
                        return R.drawable.ic_collage_38;
                    default:
                        break;
                }
            case 32:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_39;
                    case 1:
                        return R.drawable.ic_collage_40;
                    case 2:
                        return R.drawable.ic_collage_41;
                    case 3:
                        return R.drawable.ic_collage_42;
                    default:
                        break;
                }
            // Case 42 is last and its default returns, so every fall-through chain ends here.
            // Example: code 44 with index 5 passes through 23, 33, 43, 22 and 32 without a match
            // and returns ic_collage.
            case 42:
                switch (index) {
                    case 0:
                        return R.drawable.ic_collage_43;
                    case 1:
                        return R.drawable.ic_collage_44;
                    case 2:
                        return R.drawable.ic_collage_45;
                    case 3:
                        return R.drawable.ic_collage_46;
                    case 4:
                        return R.drawable.ic_collage_47;
                    default:
                        return R.drawable.ic_collage;
                }
            // Any code not in layoutCodes skips every inner switch.
            default:
                return R.drawable.ic_collage;
        }
    }

    /**
     * Only the tens digit of a listed code matters, so 23 and 24 both give 2. Any unlisted code,
     * such as 25 or 50, keeps the initial -1 and logs nothing.
     */
    public static int getPhotoAmount(final int layoutCode) {
        int amount = -1;
        switch (layoutCode) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                Logger.log("CollageHelper", "getPhotoAmount: 2");
                amount = 2;
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                Logger.log("CollageHelper", "getPhotoAmount: 3");
                amount = 3;
                break;
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
                Logger.log("CollageHelper", "getPhotoAmount: 4");
                amount = 4;
                break;
        }
        return amount;
    }

    /**
     * Returns null for any code outside layoutCodes. files must hold at least
     * getPhotoAmount(layoutCode) entries, or the fixed get calls in the chosen compose method
     * throw IndexOutOfBoundsException. Extra entries are still decoded and filtered but never
     * drawn. All decoding and drawing happen on the calling thread.
     */
    public ImageResult createCollage(final ArrayList<URI> files, final int layoutCode, final int filterDrawableId) {
        ImageResult imageResult = null;
        Logger.log("CollageHelper", "createCollage: " + layoutCode);
        switch (layoutCode) {
            case 20:
                imageResult = composeTwoHorizontal(files, filterDrawableId);
                break;
            case 30:
                imageResult = composeThreeStrip(files, filterDrawableId);
                break;
            case 40:
                imageResult = composeFourGrid(files, filterDrawableId);
                break;
            case 21:
                imageResult = composeTwoWide(files, filterDrawableId);
                break;
            case 31:
                imageResult = composeThreeWide(files, filterDrawableId);
                break;
            case 41:
                imageResult = composeFourWide(files, filterDrawableId);
                break;
            case 24:
                imageResult = composeTwoTall(files, filterDrawableId);
                break;
            case 34:
                imageResult = composeThreeTall(files, filterDrawableId);
                break;
            case 44:
                imageResult = composeFourTall(files, filterDrawableId);
                break;
            case 23:
                imageResult = composeTwoStacked(files, filterDrawableId);
                break;
            case 33:
                imageResult = composeThreeStacked(files, filterDrawableId);
                break;
            case 43:
                imageResult = composeFourStacked(files, filterDrawableId);
                break;
            case 22:
                imageResult = composeTwoColumns(files, filterDrawableId);
                break;
            case 32:
                imageResult = composeThreeColumns(files, filterDrawableId);
                break;
            case 42:
                imageResult = composeFourColumns(files, filterDrawableId);
                break;
        }

        return imageResult;
    }

    /**
     * filterDrawableId comes from createCollage and is only passed to applyFilter. The same holds
     * in every compose method below.
     */
    private ImageResult composeTwoHorizontal(final ArrayList<URI> files, final int filterDrawableId) {
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // pixels, so the first file's size is known before any large allocation. The null bitmap
        // returned here is overwritten in the loop.
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outHeight;

        // Each tile is half the first file's width and half its height. Example: 4000x3000 gives a
        // 4000x1500 collage holding two 2000x1500 tiles.
        int halfWidth = totalWidth / 2;
        int scaledHeight = totalHeight / 2;

        Bitmap collage = Bitmap.createBitmap(totalWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        // Every entry in files is decoded in full, including any beyond the two that are drawn;
        // the first file is decoded twice, once for bounds and once here.
        for (URI file : files) {
            decodeFile = new File(file);
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // createScaledBitmap stretches each file to exactly the tile size whatever its own
            // proportions, so no cropping happens in this layout.
            bitmap = Bitmap.createScaledBitmap(bitmap, halfWidth, scaledHeight, true);
            bitmap = applyFilter(bitmap, filterDrawableId);
            smallerBitmaps.add(bitmap);
        }

        // Tile size is read back from the first scaled tile. All tiles share that size, so the
        // second tile starts at x = accumulatedWidth.
        int accumulatedWidth = smallerBitmaps.get(0).getWidth();
        int finalHeight = smallerBitmaps.get(0).getHeight();
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, accumulatedWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(accumulatedWidth, 0, accumulatedWidth * 2, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeThreeStrip(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outHeight;

        // The collage is 1.5 times the first file's width so that three tiles, each half that
        // width, sit in one row at half height. Example: 4000x3000 gives 6000x1500 with 2000x1500
        // tiles.
        float widthFactor = totalWidth * 1.5F;
        int scaledHeight = totalHeight / 2;

        Bitmap collage = Bitmap.createBitmap((int) widthFactor, scaledHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // The cast binds before the division, so tile width is the truncated collage width
            // divided by three in integer arithmetic. Example: widthFactor 1501.5 becomes 1501,
            // and 1501 / 3 = 500.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) widthFactor / 3, scaledHeight, true);
            bitmap = applyFilter(bitmap, filterDrawableId);
            smallerBitmaps.add(bitmap);
        }

        int accumulatedWidth = smallerBitmaps.get(0).getWidth();
        int finalHeight = smallerBitmaps.get(0).getHeight();
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, accumulatedWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(accumulatedWidth, 0, accumulatedWidth * 2, finalHeight), null);
        // Tiles go at x = 0, w and 2w, where w is the first tile's width.
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(accumulatedWidth * 2, 0, accumulatedWidth * 3, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeFourGrid(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        int totalWidth = precalc.outWidth;

        // The canvas is a square whose side is the first file's width as stored; its height is
        // never read.
        Bitmap collage = Bitmap.createBitmap(totalWidth, totalWidth, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            Bitmap prescaled = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // extractThumbnail scales and centre-crops each file to a square of half the canvas
            // side, so non-square sources lose their edges instead of being stretched. Example:
            // 4000x3000 gives a 4000x4000 collage with 2000x2000 tiles.
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(prescaled, totalWidth / 2, totalWidth / 2);
            thumbImage = applyFilter(thumbImage, filterDrawableId);
            smallerBitmaps.add(thumbImage);
        }

        int accumulatedWidth = smallerBitmaps.get(0).getWidth();
        int finalHeight = smallerBitmaps.get(0).getHeight();
        // heightMultiplier is the row index. Tiles 0 and 1 fill row 0 and tiles 2 and 3 fill row
        // 1, each row finalHeight tall and each column accumulatedWidth wide.
        int heightMultiplier = 0;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, heightMultiplier * finalHeight, accumulatedWidth, (heightMultiplier + 1) * finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(accumulatedWidth, heightMultiplier * finalHeight, accumulatedWidth * 2, (heightMultiplier + 1) * finalHeight), null);
        heightMultiplier = 1;
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(0, heightMultiplier * finalHeight, accumulatedWidth, (heightMultiplier + 1) * finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(3), null, new Rect(accumulatedWidth, heightMultiplier * finalHeight, accumulatedWidth * 2, (heightMultiplier + 1) * finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeTwoWide(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        // The swap makes outWidth the shorter side, so a landscape file and a portrait file of the
        // same size give the same collage dimensions. Only outWidth is read afterwards. Example:
        // 4000x3000 leaves outWidth 3000.
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        // The collage is two short sides wide and one tall, and each tile is a square of the short
        // side. Example: short side 3000 gives 6000x3000 with 3000x3000 tiles.
        int totalWidth = precalc.outWidth * 2;
        int totalHeight = totalWidth / 2;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            // Each decoded bitmap keeps its stored orientation; extractThumbnail centre-crops it
            // to the square, so landscape and portrait files both fill their tile.
            Bitmap prescaled = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(prescaled, totalWidth / 2, totalWidth / 2);
            thumbImage = applyFilter(thumbImage, filterDrawableId);
            smallerBitmaps.add(thumbImage);
        }

        // Destination rectangles come from the computed sizes, not from the thumbnails, and match
        // the squares requested above.
        int accumulatedWidth = totalWidth / 2;
        int finalHeight = totalHeight;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, accumulatedWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(accumulatedWidth, 0, accumulatedWidth * 2, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeThreeWide(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        // Width is still twice the short side, but height is a third of that width, so three
        // square tiles fill one row. Example: short side 3000 gives 6000x2000 with 2000x2000
        // tiles.
        int totalWidth = precalc.outWidth * 2;
        int totalHeight = totalWidth / 3;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            Bitmap prescaled = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(prescaled, totalWidth / 3, totalWidth / 3);
            thumbImage = applyFilter(thumbImage, filterDrawableId);
            smallerBitmaps.add(thumbImage);
        }

        int accumulatedWidth = totalWidth / 3;
        int finalHeight = totalHeight;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, accumulatedWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(accumulatedWidth, 0, accumulatedWidth * 2, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(accumulatedWidth * 2, 0, accumulatedWidth * 3, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeFourWide(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        // Width is 2.5 short sides, truncated to int, and each tile is a square of a quarter of
        // that width. Example: short side 3000 gives 7500x1875 with four 1875x1875 tiles.
        int totalWidth = (int) (precalc.outWidth * 2.5F);
        int totalHeight = totalWidth / 4;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            Bitmap prescaled = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(prescaled, totalWidth / 4, totalWidth / 4);
            thumbImage = applyFilter(thumbImage, filterDrawableId);
            smallerBitmaps.add(thumbImage);
        }

        int accumulatedWidth = totalWidth / 4;
        // The tiles are square, so the row height equals the tile width; both are totalWidth / 4,
        // the same value as totalHeight.
        int finalHeight = accumulatedWidth;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, accumulatedWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(accumulatedWidth, 0, accumulatedWidth * 2, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(accumulatedWidth * 2, 0, accumulatedWidth * 3, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(3), null, new Rect(accumulatedWidth * 3, 0, accumulatedWidth * 4, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeTwoTall(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        int totalWidth = precalc.outWidth * 2;
        int totalHeight = totalWidth / 2;

        // The arguments are passed as (totalHeight, totalWidth), so the wide layout's sizes are
        // transposed into one column. Example: short side 3000 gives a 3000x6000 collage.
        Bitmap collage = Bitmap.createBitmap(totalHeight, totalWidth, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            Bitmap prescaled = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(prescaled, totalWidth / 2, totalWidth / 2);
            thumbImage = applyFilter(thumbImage, filterDrawableId);
            smallerBitmaps.add(thumbImage);
        }

        // accumulatedHeight is each tile's height and finalWidth is the column width; with two
        // tiles both equal the short side.
        int accumulatedHeight = totalWidth / 2;
        int finalWidth = totalHeight;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, accumulatedHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(0, accumulatedHeight, finalWidth, accumulatedHeight * 2), null);

        return finishCollage(collage);
    }

    private ImageResult composeThreeTall(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        int totalWidth = precalc.outWidth * 2;
        int totalHeight = totalWidth / 3;

        // Transposed as in composeTwoTall. Example: short side 3000 gives a 2000x6000 collage with
        // three 2000x2000 tiles at y = 0, 2000 and 4000.
        Bitmap collage = Bitmap.createBitmap(totalHeight, totalWidth, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            Bitmap prescaled = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(prescaled, totalWidth / 3, totalWidth / 3);
            thumbImage = applyFilter(thumbImage, filterDrawableId);
            smallerBitmaps.add(thumbImage);
        }

        int accumulatedHeight = totalWidth / 3;
        int finalWidth = totalHeight;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, accumulatedHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(0, accumulatedHeight, finalWidth, accumulatedHeight * 2), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(0, accumulatedHeight * 2, finalWidth, accumulatedHeight * 3), null);

        return finishCollage(collage);
    }

    private ImageResult composeFourTall(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        int totalWidth = (int) (precalc.outWidth * 2.5F);
        int totalHeight = totalWidth / 4;

        // Transposed as in composeTwoTall. Example: short side 3000 gives a 1875x7500 column of
        // four 1875x1875 tiles.
        Bitmap collage = Bitmap.createBitmap(totalHeight, totalWidth, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            Bitmap prescaled = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(prescaled, totalWidth / 4, totalWidth / 4);
            thumbImage = applyFilter(thumbImage, filterDrawableId);
            smallerBitmaps.add(thumbImage);
        }

        int accumulatedHeight = totalWidth / 4;
        int finalWidth = accumulatedHeight;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, accumulatedHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(0, accumulatedHeight, finalWidth, accumulatedHeight * 2), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(0, accumulatedHeight * 2, finalWidth, accumulatedHeight * 3), null);
        canvas.drawBitmap(smallerBitmaps.get(3), null, new Rect(0, accumulatedHeight * 3, finalWidth, accumulatedHeight * 4), null);

        return finishCollage(collage);
    }

    private ImageResult composeTwoStacked(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        // No orientation swap here. The collage is a square whose side is the first file's stored
        // width, and each photo becomes a full-width horizontal band.
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outWidth;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // Band height is half of this bitmap's width. halfAbsDifference gives the offset that
            // centres the band vertically, and clampOffset pulls it up so the band ends within the
            // first file's height (precalc.outHeight), not this bitmap's. Example: 4000x3000 gives
            // newHeight 2000 and offset (3000 - 2000) / 2 = 500; 500 + 2000 fits in 3000, so rows
            // 500 to 2500 are kept.
            int newHeight = bitmap.getWidth() / 2;
            int offset = clampOffset(halfAbsDifference(newHeight, bitmap.getHeight()), precalc.outHeight, newHeight);

            // Bitmap.createBitmap throws IllegalArgumentException if the offset is negative or if
            // offset + newHeight exceeds this bitmap's height.
            Bitmap croppedImage = Bitmap.createBitmap(bitmap, 0, offset, bitmap.getWidth(), newHeight);
            croppedImage = applyFilter(croppedImage, filterDrawableId);
            smallerBitmaps.add(croppedImage);
        }

        // Bands are drawn scaled to the collage width and half the collage height, so a band cut
        // from a file of another width is stretched to fit. Example: a 4000-wide first file gives
        // two 4000x2000 rows.
        int finalWidth = precalc.outWidth;
        int accumulatedHeight = totalWidth / 2;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, accumulatedHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(0, accumulatedHeight, finalWidth, accumulatedHeight * 2), null);

        return finishCollage(collage);
    }

    private ImageResult composeThreeStacked(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outWidth;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // Example: 4000x3000 gives newHeight 1333 and offset (3000 - 1333) / 2 = 833; 833 +
            // 1333 = 2166 fits in 3000, so rows 833 to 2166 are kept.
            int newHeight = bitmap.getWidth() / 3;
            int offset = clampOffset(halfAbsDifference(newHeight, bitmap.getHeight()), precalc.outHeight, newHeight);

            Bitmap croppedImage = Bitmap.createBitmap(bitmap, 0, offset, bitmap.getWidth(), newHeight);
            croppedImage = applyFilter(croppedImage, filterDrawableId);
            smallerBitmaps.add(croppedImage);
        }

        int finalWidth = precalc.outWidth;
        // Row height comes from integer division. Example: a 4000-wide collage gets rows 1333 tall
        // at y = 0, 1333 and 2666.
        int accumulatedHeight = totalWidth / 3;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, accumulatedHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(0, accumulatedHeight, finalWidth, accumulatedHeight * 2), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(0, accumulatedHeight * 2, finalWidth, accumulatedHeight * 3), null);

        return finishCollage(collage);
    }

    private ImageResult composeFourStacked(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outWidth;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // Example: 4000x3000 gives newHeight 1000 and offset (3000 - 1000) / 2 = 1000, keeping
            // rows 1000 to 2000.
            int newHeight = bitmap.getWidth() / 4;
            int offset = clampOffset(halfAbsDifference(newHeight, bitmap.getHeight()), precalc.outHeight, newHeight);

            Bitmap croppedImage = Bitmap.createBitmap(bitmap, 0, offset, bitmap.getWidth(), newHeight);
            croppedImage = applyFilter(croppedImage, filterDrawableId);
            smallerBitmaps.add(croppedImage);
        }

        int finalWidth = precalc.outWidth;
        // Four rows of totalWidth / 4. Example: rows 1000 tall in a 4000x4000 collage.
        int accumulatedHeight = totalWidth / 4;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, accumulatedHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(0, accumulatedHeight, finalWidth, accumulatedHeight * 2), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(0, accumulatedHeight * 2, finalWidth, accumulatedHeight * 3), null);
        canvas.drawBitmap(smallerBitmaps.get(3), null, new Rect(0, accumulatedHeight * 3, finalWidth, accumulatedHeight * 4), null);

        return finishCollage(collage);
    }

    private ImageResult composeTwoColumns(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        // After the swap, outWidth is the short side S and outHeight is the long side. The collage
        // is an S by S square split into vertical strips.
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outWidth;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            // Each file is decoded in full, but only its height is read; its width is not used to
            // place the crop.
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // Strip width is S / 2. The horizontal offset comes from S, not from this bitmap's
            // width, so it equals (S - S / 2) / 2. Example: S = 3000 gives width 1500 and offset
            // 750, a strip from x = 750 to 2250.
            int newSize = totalWidth / 2;
            int horizontalOffset = halfAbsDifference(totalWidth, newSize);

            // This offset centres an S-tall window in this bitmap. Example: it is 500 for a
            // 3000x4000 portrait and 0 for a 4000x3000 landscape.
            int verticalOffset = halfAbsDifference(totalWidth, bitmap.getHeight());

            // Both offsets are clamped against the swapped first-file sizes: x so the strip ends
            // within S, y so the window ends within the long side. Example: a 3000x4000 portrait
            // keeps x 750 to 2250 and y 500 to 3500.
            Bitmap croppedImage = Bitmap.createBitmap(bitmap, clampOffset(horizontalOffset, precalc.outWidth, totalWidth / 2),
                    clampOffset(verticalOffset, precalc.outHeight, totalWidth), totalWidth / 2, totalWidth);
            croppedImage = applyFilter(croppedImage, filterDrawableId);
            smallerBitmaps.add(croppedImage);
        }

        // Strips are drawn at x = 0 and S / 2, each S tall, so the two crops fill the square side
        // by side.
        int finalWidth = totalWidth / 2;
        int finalHeight = totalWidth;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(finalWidth, 0, finalWidth * 2, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeThreeColumns(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outWidth;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // Example: S = 3000 gives strips 1000 wide at offset (3000 - 1000) / 2 = 1000. The
            // clamp leaves x at 1000 to 2000, since 2000 is within 3000.
            int newSize = totalWidth / 3;
            int horizontalOffset = halfAbsDifference(totalWidth, newSize);

            int verticalOffset = halfAbsDifference(totalWidth, bitmap.getHeight());

            Bitmap croppedImage = Bitmap.createBitmap(bitmap, clampOffset(horizontalOffset, precalc.outWidth, totalWidth / 3),
                    clampOffset(verticalOffset, precalc.outHeight, totalWidth), totalWidth / 3, totalWidth);
            croppedImage = applyFilter(croppedImage, filterDrawableId);
            smallerBitmaps.add(croppedImage);
        }

        // Three columns at x = 0, S / 3 and 2S / 3. Example: 0, 1000 and 2000 for S = 3000.
        int finalWidth = totalWidth / 3;
        int finalHeight = totalWidth;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(finalWidth, 0, finalWidth * 2, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(finalWidth * 2, 0, finalWidth * 3, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult composeFourColumns(final ArrayList<URI> files, final int filterDrawableId) {
        BitmapFactory.Options precalc = new BitmapFactory.Options();
        precalc.inJustDecodeBounds = true;
        File decodeFile = new File(files.get(0));
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath(), precalc);
        if (precalc.outWidth > precalc.outHeight) {
            int temp = precalc.outHeight;
            precalc.outHeight = precalc.outWidth;
            precalc.outWidth = temp;
        }
        int totalWidth = precalc.outWidth;
        int totalHeight = precalc.outWidth;

        Bitmap collage = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> smallerBitmaps = new ArrayList<>();
        for (URI file : files) {
            decodeFile = new File(file);
            bitmap = BitmapFactory.decodeFile(decodeFile.getAbsolutePath());
            // Example: S = 3000 gives strips 750 wide at offset (3000 - 750) / 2 = 1125, keeping x
            // 1125 to 1875.
            int newSize = totalWidth / 4;
            int horizontalOffset = halfAbsDifference(totalWidth, newSize);

            int verticalOffset = halfAbsDifference(totalWidth, bitmap.getHeight());

            Bitmap croppedImage = Bitmap.createBitmap(bitmap, clampOffset(horizontalOffset, precalc.outWidth, totalWidth / 4),
                    clampOffset(verticalOffset, precalc.outHeight, totalWidth), totalWidth / 4, totalWidth);
            croppedImage = applyFilter(croppedImage, filterDrawableId);
            smallerBitmaps.add(croppedImage);
        }

        // Four columns at x = 0, 750, 1500 and 2250 for S = 3000.
        int finalWidth = totalWidth / 4;
        int finalHeight = totalWidth;
        Canvas canvas = new Canvas(collage);
        canvas.drawBitmap(smallerBitmaps.get(0), null, new Rect(0, 0, finalWidth, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(1), null, new Rect(finalWidth, 0, finalWidth * 2, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(2), null, new Rect(finalWidth * 2, 0, finalWidth * 3, finalHeight), null);
        canvas.drawBitmap(smallerBitmaps.get(3), null, new Rect(finalWidth * 3, 0, finalWidth * 4, finalHeight), null);

        return finishCollage(collage);
    }

    private ImageResult finishCollage(Bitmap collage) {
        // The name is chosen first so that the save task and the returned URI use the same file
        // name.
        String collageFileName = FileUtils.defaultFileName();
        // limitSize runs before addWatermark. The reassigned bitmap is the one handed to both the
        // save task and the ImageResult.
        collage = BitmapUtils.limitSize(collage);
        collage = BitmapUtils.addWatermark(collage);

        // An empty anonymous subclass of SaveImageTask is created and started; this method reads
        // no result from it.
        SaveImageTask mTask = new SaveImageTask(collage, collageFileName, cameraInfo) {
        };
        mTask.execute();

        // The returned URI is built from the album directory and the same name, not read back from
        // the task. The third ImageResult value is the primary value of copyState() on the
        // FilterManager singleton at this moment.
        File path = FileUtils.ensureAlbumDirectory();
        File collageFile = new File(path, collageFileName);
        return new ImageResult(collage, collageFile.toURI(), FilterManager.getInstance().copyState().getPrimaryValue());
    }

    /**
     * Any negative id means no filter and returns the input bitmap itself; for example, -1 leaves
     * a tile unchanged. Zero and positive ids load the filter image scaled to this bitmap's width
     * and height, blend it over the bitmap with BitmapBlender.blendSticker, and return the blended
     * result.
     */
    private Bitmap applyFilter(Bitmap bitmap, int filterDrawableId) {
        if (filterDrawableId >= 0) {
            Bitmap filterBitmap = BaseFilter.loadScaledBitmap(filterDrawableId, bitmap.getWidth(), bitmap.getHeight());
            bitmap = BitmapBlender.blendSticker(bitmap, filterBitmap);
        }
        return bitmap;
    }

    /**
     * Half the absolute difference, using integer division, serves as a centring offset. Example:
     * (2000, 3000) and (3000, 2000) both give 500, and (1333, 3000) gives 833.
     */
    private static int halfAbsDifference(int left, int right) {
        return right > left ? (right - left) / 2 : (left - right) / 2;
    }

    /**
     * Moves a window of length extent starting at value back so that it ends by maxValue. Example:
     * (1200, 3000, 2000) gives 1000 because 3200 exceeds 3000, while (500, 3000, 2000) stays 500.
     * It never raises a value. If extent exceeds maxValue the result is negative.
     */
    private int clampOffset(int value, int maxValue, int extent) {
        return value + extent > maxValue ? maxValue - extent : value;
    }

}
