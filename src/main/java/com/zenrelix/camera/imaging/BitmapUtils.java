/*
 * Decodes images from files, URIs and byte arrays, shrinks them so the longer side fits the GL
 * limit reported by DisplayUtils, rescales them through a Matrix, encodes them back to bytes and
 * stamps a resource watermark in the corner. File and URI decoding share one path that decodes at
 * full native resolution and then passes the result to limitSize. Byte decoding instead produces a
 * mutable bitmap, so addWatermark can draw on it in place.
 */
package com.zenrelix.camera.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;

import com.zenrelix.App;
import com.zenrelix.camera.storage.FileUtils;
import com.zenrelix.selfie.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;

/**
 * Static helper methods for {@link android.graphics.Bitmap}s.
 */
public class BitmapUtils {

  /**
   * Appends the scale to whatever the caller's matrix already holds and changes that matrix in
   * place, so pass a fresh Matrix if no earlier transform is wanted. Scaling 1000x500 to 500x250
   * posts 0.5 on both axes.
   */
  public static Bitmap scale(Bitmap source, int width, int height, boolean filter, Matrix matrix) {
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();

    float scaleX = (float) width / sourceWidth;
    float scaleY = (float) height / sourceHeight;
    matrix.postScale(scaleX, scaleY);
    return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, filter);
  }

  public static Bitmap decodeFile(File file) {
    return decodePath(file.getAbsolutePath());
  }

  /**
   * Only the path part of the URI is used, so it must point at a local file.
   */
  public static Bitmap decodeUri(URI uri) {
    return decodePath(uri.getPath());
  }

  private static Bitmap decodePath(final String path) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

    // Sample size 1 and disabled density scaling (inScaled false, both densities 0) keep the
    // decoded pixels at the file's own size, so limitSize does the only shrinking.
    options.inSampleSize = 1;
    options.inDither = false;

    // inPremultiplied exists only from API 19, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      options.inPremultiplied = true;
    }

    options.inScaled = false;
    options.inDensity = 0;
    options.inTargetDensity = 0;

    // decodeFile returns null for a missing or undecodable file, and limitSize passes that null
    // straight through.
    final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    return limitSize(bitmap);
  }

  public static Bitmap limitSize(final Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }

    final int width = bitmap.getWidth();
    final int height = bitmap.getHeight();
    final int maxSize = width > height ? width : height;
    // Keep the longer side within the GL texture limit
    int maxTextureSize = maxSize;
    // Each getMaxTextureSize call opens and terminates an EGL display and logs, and this path can
    // call it twice.
    if (maxTextureSize >= DisplayUtils.getMaxTextureSize()) {
      maxTextureSize = DisplayUtils.getMaxTextureSize();
    }
    final int maxBitmapSize = Math.max(width, height);

    // Example: 4000x3000 with a 2048 limit takes the width branch, giving 2048 wide and 3000 *
    // (2048 / 4000) = 1536 high. A bitmap already within the limit is returned as the same object.
    if (maxBitmapSize > maxTextureSize) {
      final float scaledWidth;
      final float scaledHeight;
      if (maxBitmapSize == width) {
        scaledWidth = maxTextureSize;
        scaledHeight = height * (scaledWidth / width);
      } else {
        scaledHeight = maxTextureSize;
        scaledWidth = width * (scaledHeight / height);
      }
      return Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight,
          false);
    }

    return bitmap;
  }

  public static byte[] toJpegBytes(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // Encodes at quality 100 in whatever format FileUtils.compressFormat holds, and buffers the
    // whole encoded image in memory.
    bitmap.compress(FileUtils.compressFormat, 100, stream);
    return stream.toByteArray();
  }

  public static Bitmap decodeBytes(byte[] data) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // Mutable so the Canvas in addWatermark can draw directly into the decoded bitmap.
      options.inMutable = true;
      return addWatermark(BitmapFactory
              .decodeByteArray(data, 0, data.length, options));
  }

  /**
   * The target must be mutable, since it is drawn on and returned as the same object. The
   * watermark side is 15% of the shorter side, inset from the bottom-right corner by 5% of each
   * dimension. For 4000x3000 that gives a 450 px square drawn at (3350, 2400). The scaled
   * watermark copy is recycled after drawing.
   */
  public static Bitmap addWatermark(final Bitmap targetBitmap) {
      int minDim = Math.min(targetBitmap.getWidth(), targetBitmap.getHeight());
      int wmSize = (int) (minDim * 0.15f);

      Bitmap watermarkBitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.watermark_y);
      watermarkBitmap = Bitmap.createScaledBitmap(watermarkBitmap, wmSize, wmSize, true);
      final Canvas canvas = new Canvas(targetBitmap);
      canvas.drawBitmap(watermarkBitmap,
              targetBitmap.getWidth() - watermarkBitmap.getWidth() - (targetBitmap.getWidth() * 0.05f),
              targetBitmap.getHeight() - watermarkBitmap.getHeight() - targetBitmap.getHeight() * 0.05f, null);
      watermarkBitmap.recycle();
      return targetBitmap;
  }

}
