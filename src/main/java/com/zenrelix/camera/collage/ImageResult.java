package com.zenrelix.camera.collage;

import android.graphics.Bitmap;

import java.net.URI;

/**
 * A bitmap together with the URI it came from and its filter id.
 */
public class ImageResult {
	private Bitmap bitmap;
	private URI uri;
	private int filterId;
	
	/**
	 * Keeps the given references as they are; the bitmap is neither copied nor recycled here.
	 */
	public ImageResult(Bitmap bitmap, URI uri, int filterId) {
		this.bitmap = bitmap;
		this.uri = uri;
		this.filterId = filterId;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public URI getUri() {
		return uri;
	}
}
