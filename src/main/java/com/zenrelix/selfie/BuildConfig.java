package com.zenrelix.selfie;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
