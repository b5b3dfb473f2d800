/*
 * Turns a bitmap upright on an AsyncTask worker thread from its EXIF orientation code, capping its
 * longer side at the maximum texture size.
 */
package com.zenrelix.camera.storage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.imaging.DisplayUtils;

public class RotateTask extends AsyncTask<Void, Void, Bitmap> {
	private Bitmap source;
	private int orientation;
	@Override
	protected Bitmap doInBackground(Void... params) {
		return rotate(params);
	}
	
	protected RotateTask(int orientation, Bitmap source) {
		this.orientation = orientation;
		this.source = source;	
	}
	
	protected Bitmap rotate(Void... params) {
		Matrix matrix = new Matrix();
		switch(orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90: 
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180: 
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270: 
			matrix.setRotate(-90);
			break;
		case ExifInterface.ORIENTATION_NORMAL:
		default:
			// Normal and any unknown code return the source itself, without the size cap below.
			return source; 
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: //0 + mirror
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL: //180 + mirror
			// A 180 degree turn followed by a horizontal mirror gives the vertical flip.
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE: //90 + mirror
			// Transpose and transverse are the 90 and -90 degree turns followed by a horizontal
			// mirror applied after the rotation.
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE: //270 + mirror
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
				
		}

		float targetWidth = source.getWidth();
		float targetHeight = source.getHeight();
		
		int maxDimension = Math.max(source.getWidth(), source.getHeight());
		
		// With a 4096 limit, 6000 by 4000 gives 4096 by 4000 times 4096/6000, about 2730.7, cast
		// down to 2730.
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
