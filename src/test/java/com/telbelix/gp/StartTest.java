package com.telbelix.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_lib.PlatformState;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StartTest extends AppTestBase {

    @Test
    public void startInitializesTheSdkFromTheAccountServer() throws Exception {
        start();
        assertTrue(PlatformState.getInstance().isInitialized());
        assertTrue(sent("OnInitSDKResult").isEmpty());
    }

    @Test
    public void startWithoutServerReportsInitFailure() throws Exception {
        waitOutRepeatGuard();
        device.noServer();
        game = device.launch();
        assertEquals(1, sent("OnInitSDKResult").get(0).getInt("code"));
    }

    @Test
    public void refusalWithoutAMessageReportsInitFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "{\"code\":1,\"message\":\"\",\"messageType\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            waitOutRepeatGuard();
            device.noServer();
            RequestManager.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
            game = device.launch();
            assertEquals(1, sent("OnInitSDKResult").get(0).getInt("code"));
        } finally {
            server.stop(0);
        }
    }
}
