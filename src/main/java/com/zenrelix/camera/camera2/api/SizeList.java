/*
 * Holds camera sizes as width/height Points, built from either camera1 Camera.Size collections or
 * camera2 Size arrays. It can be copied and ordered by SizeComparator.
 */
package com.zenrelix.camera.camera2.api;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Size;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class SizeList extends ArrayList<Point> {
    public SizeList(Collection<Camera.Size> sizes) {
        for (Camera.Size s : sizes) {
            this.add(new Point(s.width, s.height));
        }
    }

    public SizeList(Size[] sizeArray) {
        for (Size s : sizeArray) {
            this.add(new Point(s.getWidth(), s.getHeight()));
        }
    }

    private SizeList() {
        super();
    }

    /**
     * The copy is shallow: both lists share the same Point objects, so changing a point shows in
     * both.
     */
    public SizeList copy() {
        SizeList ret = new SizeList();
        for (Point p : this) {
            ret.add(p);
        }
        return ret;
    }

    public static class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return comparePoints((Point) o1, (Point) o2);
        }

        public int comparePoints(Point p1, Point p2) {
            int ret;
            if (p1 == null) {
                ret = 1;
            } else if (p2 == null) {
                ret = -1;
            } else {
                // Sizes are ranked by their shorter side, largest first. For 1920x1080 against
                // 1280x720, 1080 > 720 gives -1, so 1920x1080 comes first. Equal shorter sides
                // give 0, and null sorts last.
                int dim1 = Math.min(p1.x, p1.y);
                int dim2 = Math.min(p2.x, p2.y);
                ret = dim1 < dim2 ? 1 : dim1 > dim2 ? -1 : 0;
            }
            return ret;
        }
    }
}
