package com.tortatix.dfga.sdk.netcheck.telnet.listener;

public interface TelnetListener {

    /**
     * The probe's outcome: "success …", "fail …", or the DNS failure text.
     */
    void onResult(String result);

    /**
     * The probe could not be made (e.g. a bad port).
     */
    void onError(String errorMsg);
}
