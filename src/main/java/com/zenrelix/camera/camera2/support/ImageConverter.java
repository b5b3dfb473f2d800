package com.zenrelix.camera.camera2.support;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Copies camera2 frames into the byte layout getPreviewFormat names: NV21 (Y, then interleaved
 * V and U) for YUV_420_888, YV12 (Y, then V, then U) for YV12. Row and pixel strides are followed,
 * so padded planes come out packed.
 */
public class ImageConverter {

    public static byte[] yuv420888ToBytes(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        int offset = copyPlane(planes[0], width, height, out, 0, 1);
        // NV21: V first, then U, every other byte.
        copyPlane(planes[2], width / 2, height / 2, out, offset, 2);
        copyPlane(planes[1], width / 2, height / 2, out, offset + 1, 2);
        return out;
    }

    public static byte[] yv12ToBytes(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        int offset = copyPlane(planes[0], width, height, out, 0, 1);
        // The Image planes are always Y, U, V; YV12 stores V before U.
        offset = copyPlane(planes[2], width / 2, height / 2, out, offset, 1);
        copyPlane(planes[1], width / 2, height / 2, out, offset, 1);
        return out;
    }

    /**
     * Writes width x height samples of the plane to out, starting at offset and step bytes apart;
     * returns the offset after the last sample for step 1.
     */
    private static int copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        int pos = offset;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out[pos] = buffer.get(row * rowStride + col * pixelStride);
                pos += step;
            }
        }
        return pos;
    }
}
