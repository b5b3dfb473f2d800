/*
 * Writes a JPEG into the album folder on an AsyncTask worker thread and returns its file URI, or
 * null when writing fails. Either raw camera bytes or a bitmap can be given; the bitmap is encoded
 * only inside saveImage. After writing, EXIF tags are added and the media scanner is told.
 */
package com.zenrelix.camera.storage;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.imaging.BitmapUtils;
import com.zenrelix.camera.imaging.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

public class SaveImageTask extends AsyncTask<Void, Void, URI> {
    
    private String fileName;
    private CameraInfo captureSettings;
    private Bitmap bitmap;
    private byte[] data;
    
    private boolean exactName;
    
    @Override
    protected URI doInBackground(Void... params) {
        return saveImage(params);
    }

    protected SaveImageTask(byte[] bytes, boolean processed, CameraInfo settings) {
    	// When the watermark preference is on, processed bytes are decoded and re-encoded here, on
    	// the thread that builds the task; otherwise the array is kept as given.
    	if (Prefs.isWatermark() && processed) {
	    		Bitmap bitmap = BitmapUtils.decodeBytes(bytes); 
	    		this.data = BitmapUtils.toJpegBytes(bitmap);
	    		bitmap.recycle();
    	} else {
    		this.data = bytes;
    	}
    	
    	this.captureSettings = settings;
    }
    
    protected SaveImageTask(Bitmap bitmap, String filename, boolean exact) {
        this(bitmap, filename, null);
        
        this.exactName = exact;
        // With the settings cleared, no camera tags are written for this save.
        this.captureSettings = null;
    }
    
    protected SaveImageTask(Bitmap bitmap, String filename, CameraInfo settings) {
        this.bitmap = bitmap;
        this.fileName = filename;
        this.captureSettings = settings;
    }
    
    protected URI saveImage(Void... params) {
    	if (data == null) {
    		data = BitmapUtils.toJpegBytes(bitmap);
    	}
    	
        File targetFile;
		try {
			File albumDir = FileUtils.ensureAlbumDirectory();

			// The bytes constructor sets no name, so it always gets the default name.
			if (fileName == null) {
				fileName = FileUtils.defaultFileName();
			} else {
			    fileName = FileUtils.toJpegName(fileName);
			}
			
			targetFile = new File(albumDir, fileName);
			// With exactName the name is used as is, and an existing file of that name is
			// overwritten.
			if (!exactName) {
			    targetFile = FileUtils.uniqueFile(targetFile);
			}
			// The stream is closed even when writing fails.
			try (FileOutputStream outFile = new FileOutputStream(targetFile)) {
				outFile.write(data);
				outFile.flush();
			}
				
			// EXIF is added only after the stream is closed, since ExifInterface rewrites the file
			// at that path; its own errors are swallowed, so the URI is still returned.
			ExifHelper.writeMetadata(targetFile, captureSettings);
			Logger.log("SaveImageTask", "onPictureTaken - wrote bytes: " + data.length + " to " + targetFile.getAbsolutePath());
			FileUtils.scanFile(targetFile);
				
			return targetFile.toURI();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return null;
    }
}
