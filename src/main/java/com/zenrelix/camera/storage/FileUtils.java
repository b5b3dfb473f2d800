/*
 * Helpers for naming, writing and registering saved images in a SelfieCam folder under the public
 * Pictures directory.
 */
package com.zenrelix.camera.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.zenrelix.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
	public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private static final String extension = compressFormat == Bitmap.CompressFormat.JPEG ? "jpeg" : "png";
	/**
	 * Filled in as prefix_millis (n).jpeg, for example Selfie_123 (0).jpeg from defaultFileName.
	 */
	private static final String filenamePattern = "%1$s_%2$d (%3$d)." + extension;
	private static final Pattern numberSuffixPattern = Pattern.compile("\\(\\d+\\)");
	
	public static void scanFile(File f) {
	    // Asks the media scanner to index the file so it appears in media queries.
	    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    scanFileIntent.setData(Uri.fromFile(f));
	    App.getAppContext().sendBroadcast(scanFileIntent);
	}
	
	public static String defaultFileName() {
	    return String.format(filenamePattern, "Selfie", System.currentTimeMillis(), 0);
	}
	
	/**
	 * Trace: a.jpeg exists and has no (n), so it becomes a(0).jpeg; if that exists, its (0)
	 * becomes (1). For Selfie_123 (0).jpeg the first pass rewrites (0) to (0), the same name, so
	 * the first new name tried is (1). The pattern is matched against the whole absolute path, and
	 * the loop stops at the first name that does not exist.
	 */
	public static File uniqueFile(File f) {
        int attempt = 0;
        while (f.exists()) {
            String filename = f.getAbsolutePath();
            Matcher matcher = numberSuffixPattern.matcher(filename);
            if (matcher.find()) {                	
            	String totalSuffix = matcher.group();
            	f = new File(f.getAbsolutePath().replace(totalSuffix,  String.format("(%d)", attempt)));
            } else {
            	int extensionPos = filename.lastIndexOf(".");
            	String extension = filename.substring(extensionPos, filename.length());
            	String newName = filename.replace(extension, "") + String.format("(%d)", attempt) + extension;
            	f = new File(newName);
            }
            attempt++;
        }
        return f;
    }
	
	private static File getAlbumDirectory() {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(pictures.getAbsolutePath() + "/SelfieCam");
	}
	
	public static void saveBitmap(Bitmap bitmap, File file) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(FileUtils.compressFormat, 100 /*ignored for PNG*/, bos);
		byte[] bitmapdata = bos.toByteArray();  
		
		// The stream is closed even when writing fails.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(bitmapdata);
			fos.flush();
		} catch (IOException e) {
			// Write errors are printed and swallowed; the caller gets no signal.
			e.printStackTrace();
		}
	}
	
	public static File ensureAlbumDirectory(){
		File albumDir = getAlbumDirectory();
		// The result of mkdirs is ignored; it is false both when the folder already exists and
		// when creation fails, and the path is returned either way.
		albumDir.mkdirs();
		return albumDir;
	}
	
	/**
	 * The extracted extension includes its dot, for example ".png", keeps its case, and replace
	 * swaps every occurrence of it. A name with no dot makes substring throw.
	 */
	public static String toJpegName(String filename) {
		String currentExtension = filename.substring(filename.lastIndexOf("."));
		if (!currentExtension.equals("jpeg")){
			return filename.replace(currentExtension, ".jpeg");
		}
		return filename;
	}
}
