package com.zenrelix.camera.editor;

/**
 * Callbacks for camera lifecycle events. onError receives an integer code.
 */
public interface CameraCallbacks {
    void onPrepare();
    void onError(int err);
    void onFocus(boolean res);
    void onStop2();
    void onRelease();
}
