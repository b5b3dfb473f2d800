/*
 * Groups photos under a name and a cover photo. The constructor stores the cover separately and
 * does not add it to the list.
 */
package com.zenrelix.gallery.model;

import java.util.ArrayList;

public class Album {
    private ArrayList<Photo> photos = new ArrayList<>();
    private String name;
    private Photo cover;
    private int bucketId;

    public Album(int bucketId, String name, Photo cover) {
        this.bucketId = bucketId;
        this.name = name;
        this.cover = cover;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public String getName() {
        return name;
    }

    public Photo getCover() {
        return cover;
    }

    public ArrayList<Photo> getPhotos() {
        // The live list is returned, not a copy.
        return photos;
    }
}
