// Stands in for a runtime-permission library's callback (Nammu-style, not on Maven Central).
package app.permissions.runtime;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
