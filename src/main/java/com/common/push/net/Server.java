/*
 * Holds a host address and port. The string constructor parses the port and falls back to 80 when
 * it isn't a number, so "8080" gives 8080 and "abc" gives 80.
 */
package com.common.push.net;

/** A host address and port; a port that doesn't parse is 80. */
public class Server {
    private String address;
    private int port;

    public Server(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public Server(String address, String port) {
        this.address = address;
        try {
            this.port = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            this.port = 80;
        }
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
