/*
 * Static helpers for the camera preview: picking a preview size, filtering and saving picture
 * sizes, turning display rotation into preview rotation, mapping touch points, and computing a
 * stretch so video fills the view. Only commitSizes changes state: it filters its list and writes
 * to Prefs.
 */
package com.zenrelix.camera.camera2.support;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import com.zenrelix.App;
import com.zenrelix.camera.camera2.api.SizeList;
import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.camera.ui.CameraView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PreviewGeometry {

    /**
     * Area in megapixels, so 1920x1080 gives about 2.07; a null point counts as 1.
     */
    public static float area(Point p) {
        return p == null ? 1f : (float) p.y * p.x / 1000000f;
    }

    /**
     * A size is usable above 0.3 MP and below 5 MP on screens at least 720 px wide, or below 3 MP
     * otherwise.
     */
    private static boolean isUsable(Point p){
        float limit = DisplayUtils.getScreenWidth(App.getAppContext()) >= 720 ? 5f : 3f;
        return area(p) > 0.3f && area(p) < limit;
    }

    /**
     * Returns the index of the size with the smallest shorter side inside [min, max], or -1 if
     * none fits. With min 720 the window is 720..792, so among 1920x1080, 1024x768 and 1280x720 it
     * picks 1280x720.
     */
    public static int pickPreviewSize(ArrayList<Point> sizes) {
        final int min;
        if(DisplayUtils.getScreenWidth(App.getAppContext()) > 720 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            min = 720;
        } else {
            min = 480;
        }
        final int max = (int)(min * 1.1f);

        int res = -1;
        for(Point s : sizes) {
            int size = Math.min(s.x, s.y);
            if(size <= max && size >= min) {
                if(res == -1) {
                    res = sizes.indexOf(s);
                } else if(size < Math.min(sizes.get(res).x, sizes.get(res).y)) {
                    res = sizes.indexOf(s);
                }
            }
        }
        return res;
    }

    public static void commitSizes(boolean front, SizeList sizes) {
        // The copy is taken before filtering so the fallback still has every size; removal goes
        // through the list's own iterator, so the caller's list is filtered too.
        SizeList copy = sizes.copy();
        Iterator<Point> iterator = sizes.iterator();
        Point item;
        while(iterator.hasNext()) {
            item = iterator.next();
            if(item == null)
                break;

            Point p = new Point(item.x, item.y);
            if(!isUsable(p))
                iterator.remove();
        }

        // Fall back to the unfiltered list when nothing passed the size check
        if(sizes.isEmpty())
            sizes = copy;
        Collections.sort(sizes, new SizeList.SizeComparator());

        int len = sizes.size();
        // After sorting, index 0 is saved as large, len/2 as medium and the last index as small:
        // with 5 sizes that is 0, 2 and 4.
        Point small = sizes.get(len > 0 ? len - 1 : 0);
        Point medium = sizes.get(len / 2);
        Point large = sizes.get(0);

        try {
            if (front) {
                Prefs.saveFrontImageSizes(small, medium, large);
            } else {
                Prefs.saveBackImageSizes(small, medium, large);
            }
        } catch (StackOverflowError err) {
            com.reporting.errors.ErrorLogger.logMessage("commitPictureSizes(): small " + small + " medium " + medium + " large " + large);
        }

        Prefs.setImageQuality(1);
    }

    /**
     * Back camera gives (orientation - degrees + 360) % 360, so orientation 90 at ROTATION_90
     * gives 0. Front camera mirrors the sum: orientation 270 at ROTATION_0 gives (360 - 270) % 360
     * = 90.
     */
    public static int computeDisplayRotation(boolean front, int displayOrientation, Display display) {
        int degrees = 0;
        switch(display.getRotation()) {
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
        }

        return front ?
                (360 - ((degrees + displayOrientation) % 360)) % 360 :
                (displayOrientation - degrees + 360) % 360;
    }

    public static PointTransform mapTouchPoint(boolean front, int rotation, TextureView textureView, PointF p) {
        // A 1080x1920 view scales x by about 1.78 and y by 0.5625.
        float xs = textureView.getHeight() / (float) textureView.getWidth();
        float ys = textureView.getWidth() / (float) textureView.getHeight();

        float x = p.x * xs;
        float y = p.y * ys;

        // For the front camera, x is negated at 90 or 270 degrees and y at 0 or 180.
        if(front) {
            if(rotation == 270 || rotation == 90)
                x = -x;
            if(rotation == 180 || rotation == 0)
                y = -y;
        }

        return new PointTransform(x, y, rotation);
    }

    public static PointF computePreviewScale(CameraView view, int videoWidth, int videoHeight) {
        float a = Math.min(view.getWidth(), view.getHeight());
        float b = Math.max(view.getWidth(), view.getHeight());
        float c = Math.min(videoWidth, videoHeight);
        float d = Math.max(videoWidth, videoHeight);

        float scaleX = 1.f;
        float scaleY = 1.f;

        float k = a / c;
        float l = b / d;
        // k and l compare the view's short and long sides with the video's. With view 1080x2160
        // and video 720x1280, k = 1.5 is below l = 1.6875, so scaleY = 2 - 1080/1215, about 1.11,
        // and scaleX stays 1; equal ratios leave both at 1.
        if(k > l) {
            scaleX = 1f - (b / (k * d)) + 1f;
        } else {
            scaleY = 1f - (a / (l * c)) + 1f;
        }

        return new PointF(scaleX, scaleY);
    }
}
