// Stand-in for the Crashlytics crash-reporting kit (a service, not rebuilt): Fabric logs it.
package com.crashlytics.android;

public class Crashlytics {
}
