/*
 * Rotates and optionally mirrors a bitmap on an AsyncTask worker thread, capping its longer side
 * at the maximum texture size.
 */
package com.zenrelix.camera.storage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.imaging.DisplayUtils;

public class RotateFlipTask extends AsyncTask<Void, Void, Bitmap> {
	private Bitmap source;
	private int rotation;
	private int offset;
	private boolean mirror;
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		return transform(params);
	}
	
	protected RotateFlipTask(int rotation, int offset, boolean mirror, Bitmap source) {
		this.rotation = rotation;
		this.offset = offset;
		this.source = source;
		this.mirror = mirror;
	}
	
	protected Bitmap transform(Void... params) {
		Matrix matrix = new Matrix();
		// Angles that are negative or not a multiple of 90 match no case below, so they are
		// rotated but never mirrored.
		int angle = (rotation + offset) % 360;
		matrix.setRotate(angle);
		
		if (mirror) {
			// The flip comes after the rotation, so at 90 or 270 flipping y of the output equals
			// flipping x of the source: the mirror is always along the source's width.
			switch (angle) {
			case 0:
			case 180:
				matrix.postScale(-1, 1);
				break;
			case 90:
			case 270:
				matrix.postScale(1, -1);
				break;
			}
		}

		float targetWidth = source.getWidth();
		float targetHeight = source.getHeight();
		
		int maxDimension = Math.max(source.getWidth(), source.getHeight());
		
		// Aspect ratio is kept: with a 2048 limit, 4000 by 3000 becomes 2048 by 1536, and the cast
		// to int truncates.
		if (maxDimension > DisplayUtils.getMaxTextureSize()) {
			if (source.getWidth() == maxDimension) {
				targetWidth = DisplayUtils.getMaxTextureSize();
				targetHeight = source.getHeight() * (targetWidth / source.getWidth()); 
			} else {
				targetHeight = DisplayUtils.getMaxTextureSize();
				targetWidth = source.getWidth() * (targetHeight / source.getHeight());
			}
			
		} 
		
		return BitmapUtils.scale(source, (int)targetWidth, (int)targetHeight, true, matrix);

	}
}
