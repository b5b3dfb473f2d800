/*
 * Signals that a filter or rendering step has finished its work.
 */
package com.zenrelix.camera.edit;

public interface DoneCallback {
    void onDone();
}
