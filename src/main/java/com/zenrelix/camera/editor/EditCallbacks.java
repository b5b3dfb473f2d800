package com.zenrelix.camera.editor;

/**
 * Callbacks for the edit actions. onShare receives the share target.
 */
public interface EditCallbacks {
    void onRevert();
    void onShare(int target);
    void onSave(boolean overWrite);
    void onRedo();
    void onUndo();
}
