/*
 * Holds the current access point's name, type and proxy Server as plain fields; nothing is checked
 * or derived, and each field stays null until its setter is called.
 */
package com.common.push.net;

/** The current access point: its name, type and proxy. */
public class APN {
    private String name;
    private String apnType;
    private Server proxyServer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApnType() {
        return apnType;
    }

    public void setApnType(String apnType) {
        this.apnType = apnType;
    }

    public Server getProxyServer() {
        return proxyServer;
    }

    public void setProxyServer(Server proxyServer) {
        this.proxyServer = proxyServer;
    }
}
