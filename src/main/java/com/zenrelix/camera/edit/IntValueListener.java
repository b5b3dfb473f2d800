/*
 * Receives an integer each time a tracked value changes.
 */
package com.zenrelix.camera.edit;

public interface IntValueListener {
    void onValueChanged(int value);
}
