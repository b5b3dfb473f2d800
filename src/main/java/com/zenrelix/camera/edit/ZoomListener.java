/*
 * Receives the new zoom factor whenever the zoom level changes.
 */
package com.zenrelix.camera.edit;

public interface ZoomListener {
    void onZoom(float zoom);
}
