/*
 * Steps along a straight pixel line between two points. Callers set the start, end and step size,
 * call startPath to build the line, then loop on hasNextPoint and nextPoint. Each nextPoint
 * returns one point and moves stepSize positions further along. The walk ends past the last point
 * or once the position reaches the limit given to startPath. Every public method is synchronized
 * on the instance.
 */
package com.zenrelix.camera.filters;

import android.graphics.PointF;

import java.util.ArrayList;

public class PathTracker {
    private PointF currentPoint;
    private PointF startPoint;
    private PointF endPoint;
    private ArrayList<PointF> pathPoints;
    private int pathIndex = -1;
    private int pathLimit = -1;
    private int stepSize;

    public synchronized void setStepSize(int bound) {
        // Values below 4 become 3, so 0 to 3 all give 3. stepSize is 0 until this is called.
        stepSize = (bound < 4) ? 3 : bound;
    }

    public synchronized void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
        // A new start ends any walk in progress; hasNextPoint returns false until startPath runs
        // again.
        pathIndex = -1;
    }

    public synchronized void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public synchronized void startPath(int steps) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        // Coordinates are truncated to ints; start and end in the same pixel give an empty line.
        pathPoints = interpolateLine((int) startPoint.x, (int) startPoint.y, (int) endPoint.x, (int) endPoint.y);
        if (pathPoints.size() == 0) {
            pathIndex = -1;
            return;
        }
        pathIndex = 0;
        currentPoint = pathPoints.get(0);
        // The limit bounds the path position, not the call count. With stepSize 3 and steps 10,
        // positions 0, 3, 6 and 9 are returned, and 12 stops the walk.
        pathLimit = steps;
    }

    public synchronized PointF nextPoint() {
        // Returns the point at the current position, then advances. A step past the end sets the
        // position to -1, so the final point can be skipped: with 11 points and stepSize 3,
        // position 10 is never returned. Call only after hasNextPoint returns true.
        int useIndex = pathIndex;

        pathIndex = (pathIndex + stepSize < pathPoints.size()) ? pathIndex + stepSize : -1;
        currentPoint = pathPoints.get(useIndex);
        return new PointF(currentPoint.x, currentPoint.y);
    }

    public synchronized boolean hasNextPoint() {
        // Clears both fields on the first false, so later calls stay false until startPath.
        if (pathIndex == -1 || pathIndex >= pathLimit) {
            pathIndex = -1;
            pathLimit = -1;
            return false;
        }
        return true;
    }

    public synchronized PointF getCurrentPoint() {
        return new PointF(currentPoint.x, currentPoint.y);
    }

    // Bresenham line between the two points; the start point itself is not included.
    private ArrayList<PointF> interpolateLine(float startx, float starty, float endx, float endy) {
        ArrayList<PointF> line = new ArrayList<PointF>();
        int dx = (int) (endx - startx);
        int dy = (int) (endy - starty);

        // increase or decrease depending on sign of dx, dy
        int incx = dx < 0 ? -1
                : dx > 0 ?  1
                : 0;
        int incy = dy < 0 ? -1
                : dy > 0 ?  1
                : 0;

        // which of the two neighbors get to be picked
        int pincx = 0;
        if (dx < 0) {
            pincx = -1;
        } else if (dx > 0) {
            pincx = 1;
        }

        int longest = Math.abs(dx);
        int shortest = Math.abs(dy);
        int pincy;

        // Equal lengths, as in a 45-degree line, take the y branch; every step is then diagonal,
        // so either branch would give the same points.
        if (longest <= shortest) {
            // y is the dominant axis
            longest = Math.abs(dy);
            shortest = Math.abs(dx);
            pincy = dy < 0 ? -1
                    : dy > 0 ?  1
                    : 0;
            pincx = 0;
        } else {
            pincy = 0;
        }

        int err = longest >> 1; // half of the dominant length

        // Emits exactly longest points, the larger of |dx| and |dy|. From (0,0) to (4,2), err
        // starts at 2 and the points are (1,1), (2,1), (3,2), (4,2).
        for (int i = 0; i < longest; i++) {
            err += shortest;
            if (err >= longest) {
                // step along both axes
                err -= longest;
                startx += incx;
                starty += incy;
            } else {
                // step along the dominant axis only
                startx += pincx;
                starty += pincy;
            }
            line.add(new PointF(startx, starty)); // get the pixels in between a line
        }

        return line;
    }

}
