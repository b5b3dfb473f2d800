/*
 * Writes capture metadata into a saved image's EXIF block and reads its orientation back.
 */
package com.zenrelix.camera.storage;

import android.media.ExifInterface;

import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.filters.FilterCategories;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.imaging.UiUtils;
import com.zenrelix.selfie.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExifHelper {
    
	public static void writeMetadata(File file, CameraInfo info) {
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			
			// EXIF stores date and time in this colon-separated form, taken here in the device's
			// local time.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
			// Without capture settings the camera tags are not set and only the fields below are
			// written.
			if(info != null){
				exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, info.getExposureTime() + "");
				exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, info.getFocalLength() + "");
				exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, info.getWhiteBalance() + "");
				exif.setAttribute(ExifInterface.TAG_FLASH, info.getFlash() + "");
			}
			
			exif.setAttribute(ExifInterface.TAG_DATETIME, dateFormat.format(new Date()));
			// Orientation is always written as normal, so viewers show the pixels as stored.
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL + "");
			exif.setAttribute(ExifInterface.TAG_MAKE, UiUtils.getString(R.string.app_name));
			// The model tag holds the display name of the filter currently chosen in
			// FilterManager.
			exif.setAttribute(ExifInterface.TAG_MODEL, FilterCategories.createFilter(FilterManager.getInstance().copyState().getPrimaryValue()).getDisplayName());
			
			exif.saveAttributes();
		} catch (IOException e) {
			// The exception is printed and swallowed; the caller is not told.
			e.printStackTrace();
		}    
	}

	public static int readOrientation(String filePath) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			// A missing tag and a failed read both yield ORIENTATION_NORMAL.
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return orientation;
	}
}
