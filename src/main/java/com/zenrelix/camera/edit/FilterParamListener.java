/*
 * Receives image adjustment values, either all six at once through setColorMatrix or one at a time
 * through the matching setters.
 */
package com.zenrelix.camera.edit;

public interface FilterParamListener {
    void setColorMatrix(float brightness, float contrast, float saturation, float sharpen, float vibrance, float hue);
    void setContrast(float contrast);
    void setHue(float hue);
    void setSaturation(float saturation);
    void setBrightness(float brightness);
    void setSharpen(float sharpen);
    void setVibrance(float vibrance);
}
