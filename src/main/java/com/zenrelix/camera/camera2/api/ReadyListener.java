/*
 * Callback Camera2Controller fires once the device, format and preview size are ready.
 */
package com.zenrelix.camera.camera2.api;

public interface ReadyListener {
    void onReady();
}
