package com.talvelix.zerotal;

import org.junit.rules.ExternalResource;

import scoreserver.ScoreServer;

/**
 * Runs the score-server stand-in on a free port of this machine and points the JVM's HTTP proxy at
 * it, so the client's fixed URL reaches it unchanged.
 */
public class ScoreServerProxy extends ExternalResource {
    /** ZerotalGame's score list. */
    public static final String GAME_LIST = "00000000-0000-0000-0000-000000000000";

    public ScoreServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, which port() reads back for the proxy setting.
        server = new ScoreServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so later tests connect directly rather than through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
