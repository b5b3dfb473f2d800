/*
 * Receives camera preview frames as byte arrays through one method.
 */
package com.zenrelix.camera.camera2.api;

public interface PreviewFrameCallback {
    void onPreviewFrame(byte[] frame);
}
