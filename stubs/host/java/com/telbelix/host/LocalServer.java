// Stand-in for the servers the app talks to: one loopback HTTP server that serves the account
// server's API (AccountServer) and the analytics collector (Collector). Used by the start command
// and by the tests; not part of the app.
package com.telbelix.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LocalServer {
    public final AccountServer account = new AccountServer();
    public final Collector collector = new Collector();
    private HttpServer server;

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        account.setBaseUrl(base);
        server.createContext("/", account);
        server.createContext(Collector.PATH, collector);
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
    }
}
