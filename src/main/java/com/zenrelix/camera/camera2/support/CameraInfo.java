package com.zenrelix.camera.camera2.support;

import java.io.Serializable;

/**
 * The camera values a capture is stamped with (ExifHelper writes them). Serializable, because it
 * travels as the "exif_params" intent extra.
 */
public class CameraInfo implements Serializable {
    private final String exposureTime;
    private final String focalLength;
    private final String whiteBalance;
    private final String flash;

    public CameraInfo(String exposureTime, String focalLength, String whiteBalance, String flash) {
        this.exposureTime = exposureTime;
        this.focalLength = focalLength;
        this.whiteBalance = whiteBalance;
        this.flash = flash;
    }

    public String getExposureTime() { return exposureTime; }
    public String getFocalLength() { return focalLength; }
    public String getWhiteBalance() { return whiteBalance; }
    public String getFlash() { return flash; }
}
