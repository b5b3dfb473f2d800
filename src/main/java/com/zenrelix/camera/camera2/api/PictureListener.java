package com.zenrelix.camera.camera2.api;

/**
 * Receives a taken picture as JPEG bytes through onPictureTaken, after onShutter.
 */
public interface PictureListener {
    void onPictureTaken(byte[] jpeg);

    void onShutter();
}
