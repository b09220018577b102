package com.tortatix.dfga.sdk;

/**
 * Where the app is served; only the oversea collector exists.
 */
public enum AccessType {
    OVERSEA
}
