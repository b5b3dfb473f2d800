/*
 * Holds the fields read from one MediaStore image row: bucket id, image id, date taken, file path
 * and orientation. Only the path has a getter.
 */
package com.zenrelix.gallery.model;

public class Photo {
    private int bucketId;
    private long dateTaken;
    private int id;
    private String path;
    private int orientation;

    public Photo(int bucketId, int id, long dateTaken, String path, int orientation) {
        this.bucketId = bucketId;
        this.id = id;
        this.dateTaken = dateTaken;
        this.path = path;
        this.orientation = orientation;
    }

    public String getPath() {
        return path;
    }
}
