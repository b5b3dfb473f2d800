/*
 * Declares a single no-argument refresh callback that implementing classes must provide.
 */
package com.zenrelix.selfie.ui.custom;

public interface Refreshable {
    void refresh();
}
