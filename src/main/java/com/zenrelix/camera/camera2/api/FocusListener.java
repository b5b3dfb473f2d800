/*
 * Callback reporting whether an autofocus attempt succeeded.
 */
package com.zenrelix.camera.camera2.api;

public interface FocusListener {
    void onAutoFocus(boolean success);
}
