package com.tortatix.dfga.sdk.constant;

public enum ClientMode {
    CLIENT,
    MONITOR,
    CLIENT_AND_MONITOR
}
