package com.zenrelix.camera.camera2.api;

public interface PictureCallback {
    void onPicture(byte[] frame);
}
