/*
 * Chooses the CameraApi implementation: Camera2Controller when isCamera2Supported is true,
 * otherwise LegacyCamera. Because isCamera2Supported returns false, create always returns a
 * LegacyCamera.
 */
package com.zenrelix.camera.camera2.api;

import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.Camera2Controller;
import com.zenrelix.camera.camera2.LegacyCamera;

public class CameraFactory {
    public static CameraApi create() {
        CameraApi cameraApi;
        if (isCamera2Supported()) {
            Logger.log("CameraFactory", "Creating camera2");
            cameraApi = new Camera2Controller();
        } else {
            Logger.log("CameraFactory", "Creating camera1");
            cameraApi = new LegacyCamera();
        }
        return cameraApi;
    }

    public static boolean isCamera2Supported() {
        return false;
    }
}
