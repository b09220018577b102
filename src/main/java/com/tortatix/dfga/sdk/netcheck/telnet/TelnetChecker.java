package com.tortatix.dfga.sdk.netcheck.telnet;

import com.tortatix.dfga.sdk.netcheck.telnet.listener.TelnetListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP connect check; the listener is called before check returns.
 */
public class TelnetChecker {

    private static final int TIMEOUT = 3000;
    private static final TelnetChecker instance = new TelnetChecker();

    public static TelnetChecker getInstance() {
        return instance;
    }

    public void check(InetAddress address, String port, TelnetListener listener) {
        if (address == null) {
            listener.onResult("DNS\u89e3\u6790\u5931\u8d25,\u4e3b\u673a\u5730\u5740\u4e0d\u53ef\u8fbe");
            return;
        }
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, Integer.parseInt(port)), TIMEOUT);
            listener.onResult("success " + (System.currentTimeMillis() - start) + "ms");
        } catch (IOException e) {
            listener.onResult("fail " + e.getMessage());
        }
    }
}
