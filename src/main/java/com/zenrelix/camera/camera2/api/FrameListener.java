package com.zenrelix.camera.camera2.api;

/**
 * Receives preview frames as bytes, then onStopped when frames end.
 */
public interface FrameListener {
    void onFrame(byte[] frame);

    void onStopped();
}
