package com.zenrelix.camera.edit;

/**
 * Receives filter parameter changes from the editing controls.
 */
public interface FilterParamListener {
    void setColorMatrix(float rr, float rg, float rb, float gr, float gg, float gb);
    void setSaturation(float saturation);
    void setVignette(float vignette);
    void setTemperature(float temperature);
    void setIntensity(float mix);
    void setTint(float p);
    void setSharpness(float value);
}
